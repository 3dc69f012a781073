// libsoundcast: casts a song's id and position as binary FSK at 48 kHz, 480 samples a bit, 18000 Hz for 0
// and 19000 Hz for 1, in 48-bit packets, most significant bit first: 0xA5, the id (16 bits), the position
// in tenths of a second (16 bits), and the XOR of those four bytes.
#include <jni.h>
#include <cmath>

static const int RATE = 48000, BIT = 480, PACKET = 48 * BIT;
static int songId, offset; // offset: the sample within the current packet
static long sent;          // samples since the position was set
static double position;
static unsigned char packet[6];

static double nextSample() {
    if (offset == 0) {
        int tenths = (int) std::lround((position + (double) sent / RATE) * 10);
        packet[0] = 0xA5;
        packet[1] = songId >> 8;
        packet[2] = songId;
        packet[3] = tenths >> 8;
        packet[4] = tenths;
        packet[5] = packet[0] ^ packet[1] ^ packet[2] ^ packet[3] ^ packet[4];
    }
    int bit = offset / BIT, frequency = (packet[bit / 8] >> (7 - bit % 8) & 1) ? 19000 : 18000;
    // A bit holds whole cycles of either tone, so the phase runs on from bit to bit.
    double sample = std::sin(2 * M_PI * frequency * (offset % BIT) / RATE);
    offset = (offset + 1) % PACKET;
    sent++;
    return sample;
}

extern "C" {

JNIEXPORT void JNICALL Java_com_alnoza_soundcast_MainSoundCast_soundcastSetData(JNIEnv *, jobject, jint id, jdouble time) {
    songId = id;
    position = time;
    sent = offset = 0;
}

JNIEXPORT void JNICALL Java_com_alnoza_soundcast_MainSoundCast_soundcastinit(JNIEnv *env, jobject self) {
    Java_com_alnoza_soundcast_MainSoundCast_soundcastSetData(env, self, 0, 0);
}

JNIEXPORT jfloatArray JNICALL Java_com_alnoza_soundcast_MainSoundCast_finalsenddata(JNIEnv *env, jobject, jint frameSize) {
    jfloatArray result = env->NewFloatArray(frameSize);
    jfloat *samples = env->GetFloatArrayElements(result, nullptr);
    for (int i = 0; i < frameSize; i++) samples[i] = nextSample();
    env->ReleaseFloatArrayElements(result, samples, 0);
    return result;
}

JNIEXPORT jdoubleArray JNICALL Java_com_alnoza_soundcast_MainSoundCast_soundcastAudioWrite(JNIEnv *env, jobject, jint frameSize, jdoubleArray inputdata) {
    jdoubleArray result = env->NewDoubleArray(frameSize);
    jdouble *samples = env->GetDoubleArrayElements(result, nullptr);
    env->GetDoubleArrayRegion(inputdata, 0, frameSize, samples);
    for (int i = 0; i < frameSize; i++) samples[i] += nextSample();
    env->ReleaseDoubleArrayElements(result, samples, 0);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_alnoza_soundcast_MainSoundCast_stringFromJNI(JNIEnv *env, jobject) {
    return env->NewStringUTF("soundcast 1.0");
}

}

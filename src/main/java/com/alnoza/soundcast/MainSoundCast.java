package com.alnoza.soundcast;

public class MainSoundCast {
    static {
        // Runs once when the class loads; every native method below depends on this library.
        System.loadLibrary("soundcast");
    }

    public native void soundcastSetData(int id, double time); // 데이터 삽입

    public native float[] finalsenddata(int frameSize); // frameSize 만큼의 재생 데이터 float 배열로 반환

    public native String stringFromJNI();

    public native void soundcastinit();

    public native double[] soundcastAudioWrite (int frameSize, double[] inputdata);
}

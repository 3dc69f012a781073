/*
 * Connects Flutter's "com.alnoza.soundcast" method channel to the native MainSoundCast library and
 * plays its output through an Android AudioTrack. Dart calls pass a song id and start time to
 * native code, then start an AudioThread that repeatedly pulls float sample blocks from native
 * code and writes them to a 48 kHz mono track until it is interrupted. The channel handler and the
 * worker thread share the nt and audioTrack fields. An "events" stream channel only records its
 * listeners and posts a delayed runnable for each.
 */
package com.alnoza.unipop;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alnoza.soundcast.MainSoundCast;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FlutterActivity {

    /**
     * The most recently started worker thread; play and replay calls replace it, and stop, clear
     * and destroy interrupt it.
     */
    AudioThread nt;
    MainSoundCast mainSoundCast = new MainSoundCast();


    private EventChannel flutterchannel;
    Message flutter_msg;


    /**
     * Keyed by the listener object Flutter passes to onListen; onCancel removes the entry, and the
     * runnable checks for it.
     */
    private Map<Object, Runnable> listeners =
            new HashMap<>();

    /**
     * The worker creates this on its first run, and later threads reuse it. getstopaudio releases
     * it and sets it to null, so the next thread builds a new one.
     */
    AudioTrack audioTrack;


    /**
     * Built at field initialisation on the activity's thread, so the delayed runnables from
     * startListening run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            flutter_msg = msg;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(), "com.alnoza.soundcast");
        //set 매소드 첸널 핸드러
        channel.setMethodCallHandler(this.main_handler);

        flutterchannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "events");

        flutterchannel.setStreamHandler(new EventChannel.StreamHandler() { // 이 부분에서 리스너가 입력됨.
                    @Override
                    public void onListen(Object listener, EventChannel.EventSink eventSink) {
                        startListening(listener, eventSink);
                    }

                    @Override
                    public void onCancel(Object listener) {
                        cancelListening(listener);
                    }
                }
        );
        super.configureFlutterEngine(flutterEngine);
    }
    void startListening(Object listener, EventChannel.EventSink eventSink) {
        // Runs once, 1 second after the listener is registered; currently sends nothing to Flutter.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listeners.containsKey(listener)) {
                }
            }
        };
        listeners.put(listener, runnable);
        handler.postDelayed(runnable, 1000);
    }
    void cancelListening(Object listener) {
        listeners.remove(listener);
    }



    /**
     * Picks the action by method name. An unknown name gets notImplemented and returns early so it
     * is not also answered with success. Every known name replies success(null), even when an
     * expected argument is absent.
     */
    private MethodChannel.MethodCallHandler main_handler = (MethodCall call, MethodChannel.Result result) -> {


        if (call.method.equals("soundcastplaystart")) {
            if (call.argument("first_songid") != null) {
                int songid = call.argument("first_songid"); // 곡의 아이디 //

                mainSoundCast.soundcastSetData(songid, 0);

            }

            // Each call starts another thread, which stops the one that nt held (see AudioThread()).
            nt = new AudioThread();
            nt.start();


        } else if (call.method.equals("soundcastinit")) {
            mainSoundCast.soundcastinit();

        } else if (call.method.equals("videoallclear")) {

            if (nt != null){
                if (audioTrack != null) {
                    // The track is stopped but not released or cleared, so a later start reuses it
                    // through the null check in run.
                    audioTrack.stop();
                }
                nt.interrupt();
            }



        } else if (call.method.equals("noplaycurrenttime")) {

            // 입력되는 아이디
            if (call.argument("milliseconds") != null) {
                // The milliseconds value arrives as a string, so a non-numeric value makes
                // parseInt throw. songid is unboxed to int, so a missing songid throws.
                int milliseconds = Integer.parseInt(call.argument("milliseconds"));
                int songid = call.argument("songid");


                // 초 단위로 바꾼 뒤 0.1초 단위로 반올림
                double seconds = milliseconds / 1000.0;
                // Example: 12345 ms gives 12.345 s, Math.round(123.45) gives 123, and the result
                // is 12.3 s.
                seconds = Math.round(seconds * 10) / 10.0;
                // 중간 재생 시간을 변경 하고 싶을 때
                mainSoundCast.soundcastSetData(songid, seconds);

            }
        } else if (call.method.equals("getstopaudio")) {
            if (audioTrack != null) {
                audioTrack.pause();
                audioTrack.flush();
                // After release the track can't be reused, so setting it to null makes the next
                // AudioThread build a new one.
                audioTrack.release();
                audioTrack = null;

                nt.interrupt();
            }
        } else if (call.method.equals("getreplayaudio")) {
            nt = new AudioThread();
            nt.start();

        } else {

            result.notImplemented();
            return;
        }
        result.success(null);

    };


    class AudioThread extends Thread {
        AudioThread() {
            if (nt != null) nt.interrupt(); // only one thread drains the signal into the track
        }

        public void run() {

            try {
                if (audioTrack == null) {
                    // The minimum buffer for 48 kHz mono float output is used as the track's
                    // buffer size.
                    int buffSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_FLOAT);
                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_FLOAT, buffSize, AudioTrack.MODE_STREAM);
                }

                audioTrack.setVolume(0.07f);

                audioTrack.play();
                int buffSize = 2048; // 한번에 끊어서 송출하는

                // The interrupt flag is checked only between blocks. At 48000 Hz, each 2048-sample
                // block lasts about 42.7 ms.
                while(!Thread.currentThread().isInterrupted()){

                    float[] samples = mainSoundCast.finalsenddata(buffSize);
                    // WRITE_BLOCKING paces the loop to the playback rate. samples.length is used,
                    // so whatever length native code returns is written.
                    audioTrack.write(samples, 0, samples.length, AudioTrack.WRITE_BLOCKING);

                }

            } catch (Exception e) { e.getMessage(); }

        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker is interrupted before the track is released.
        if (nt != null) nt.interrupt();
        if (audioTrack != null) audioTrack.release();
    }

}

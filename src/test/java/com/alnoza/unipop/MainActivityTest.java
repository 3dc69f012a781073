/*
 * Drives MainActivity's com.alnoza.soundcast channel without Dart. The stub messenger keeps
 * registered handlers in a map, and the test passes itself as the Result, so success and
 * notImplemented only set back. A single test steps through the methods in order, and each step
 * depends on the audio thread and AudioTrack that earlier steps left behind. Queued packets are
 * read back with MainSoundCastTest.decode.
 */
package com.alnoza.unipop;

import static org.junit.Assert.*;

import android.media.AudioTrack;

import com.alnoza.soundcast.MainSoundCastTest;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest implements MethodChannel.Result {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Map<String, Object> handlers = activity.getFlutterEngine().getDartExecutor().handlers;
    String back;

    public void success(Object result) { back = "success"; }

    public void notImplemented() { back = "notImplemented"; }

    void call(String method, Map<String, Object> arguments) throws InterruptedException {
        // Stays nothing if the handler neither answers nor throws; a RuntimeException's text
        // replaces it.
        back = "nothing";
        try {
            ((MethodChannel.MethodCallHandler) handlers.get("com.alnoza.soundcast"))
                    .onMethodCall(new MethodCall(method, arguments), this);
        } catch (RuntimeException e) {
            back = e.toString();
        }
        AudioTrack track;
        // Waits until the audio thread has ended or a track is playing, so the next step sees the
        // state this call set up; the test's 60-second timeout ends a wait that never finishes.
        while (activity.nt.isAlive() && ((track = activity.audioTrack) == null
                || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)) {
            Thread.sleep(10);
        }
        track = activity.audioTrack;
        System.out.println(method + " " + arguments + " -> " + back + "; play state: "
                + (track == null ? "none" : track.getPlayState()) + "; thread runs: " + activity.nt.isAlive());
    }

    @Test(timeout = 60000)
    public void soundcastChannelPlaysSeeksStopsAndClears() throws Exception {
        call("soundcastplaystart", Map.of("first_songid", 7));
        MainActivity.AudioThread first = activity.nt;
        activity.audioTrack.pause(); // the next call waits for its own play()
        call("soundcastplaystart", Map.of("first_songid", 8));
        // Returns only once the second start has ended the first AudioThread.
        first.join();
        AudioTrack track = activity.audioTrack;
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());

        call("getstopaudio", null);
        assertNull(activity.audioTrack);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());

        call("noplaycurrenttime", Map.of("milliseconds", "12345", "songid", 9));
        // Song id 9 and 12345 ms yield a packet whose byte 4 is 123 and whose last byte is the XOR
        // of the first five.
        assertArrayEquals(new int[] {0xA5, 0, 9, 0, 123, 0xA5 ^ 9 ^ 123},
                MainSoundCastTest.decode(activity.mainSoundCast.finalsenddata(23040), 0));
        call("soundcastinit", null);
        assertEquals("success", back);
        assertArrayEquals(new int[] {0xA5, 0, 0, 0, 5, 0xA5 ^ 5}, MainSoundCastTest.decode(activity.mainSoundCast.finalsenddata(46080), 23040));
        call("noplaycurrenttime", Map.of("milliseconds", "soon", "songid", 9));
        // The parse failure is thrown out of the handler and caught by call, not reported as a
        // result.
        assertTrue(back.startsWith("java.lang.NumberFormatException"));

        call("getreplayaudio", null);
        track = activity.audioTrack;
        call("videoallclear", null);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());

        call("soundcastpause", null);
        assertEquals("notImplemented", back);

        EventChannel.StreamHandler events = (EventChannel.StreamHandler) handlers.get("events");
        // These calls only have to not throw; the sink passed is null.
        events.onListen("listener", null);
        events.onCancel("listener");

        call("getreplayaudio", null);
        activity.onDestroy();
        activity.nt.join();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }
}

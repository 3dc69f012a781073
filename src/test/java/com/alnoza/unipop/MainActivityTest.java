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
public class MainActivityTest {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Map<String, Object> handlers = activity.getFlutterEngine().getDartExecutor().handlers;
    String back;

    void call(String method, Map<String, Object> arguments) throws InterruptedException {
        back = "nothing";
        try {
            ((MethodChannel.MethodCallHandler) handlers.get("com.alnoza.soundcast"))
                    .onMethodCall(new MethodCall(method, arguments), () -> back = "notImplemented");
        } catch (RuntimeException e) {
            back = e.toString();
        }
        AudioTrack track;
        while (activity.nt.isAlive() && ((track = activity.audioTrack) == null
                || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)) {
            Thread.sleep(10); // until the thread plays or has ended
        }
        track = activity.audioTrack;
        System.out.println(method + " " + arguments + " -> " + back + "; track play state: "
                + (track == null ? "none" : track.getPlayState()) + "; AudioThread runs: " + activity.nt.isAlive());
    }

    @Test
    public void soundcastChannelPlaysSeeksStopsAndClears() throws Exception {
        call("soundcastplaystart", Map.of("first_songid", 7));
        MainActivity.AudioThread first = activity.nt;
        call("soundcastplaystart", Map.of("first_songid", 8));
        first.join(5000);
        assertFalse(first.isAlive());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, activity.audioTrack.getPlayState());

        call("getstopaudio", null);
        assertFalse(activity.nt.isAlive());
        assertNull(activity.audioTrack);

        call("noplaycurrenttime", Map.of("milliseconds", "12345", "songid", 9));
        assertArrayEquals(new int[] {0xA5, 0, 9, 0, 123, 0xA5 ^ 9 ^ 123},
                MainSoundCastTest.decode(activity.mainSoundCast.finalsenddata(23040), 0));
        call("soundcastinit", null);
        assertArrayEquals(new int[] {0xA5, 0, 0, 0, 0, 0xA5}, MainSoundCastTest.decode(activity.mainSoundCast.finalsenddata(23040), 0));
        call("noplaycurrenttime", Map.of("milliseconds", "soon", "songid", 9));
        assertTrue(back.startsWith("java.lang.NumberFormatException"));

        call("getreplayaudio", null);
        AudioTrack track = activity.audioTrack;
        call("videoallclear", null);
        assertFalse(activity.nt.isAlive());
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());

        call("soundcastpause", null);
        assertEquals("notImplemented", back);

        EventChannel.StreamHandler events = (EventChannel.StreamHandler) handlers.get("events");
        events.onListen("listener", null);
        events.onCancel("listener");
        System.out.println("events: onListen, onCancel -> nothing");
    }
}

/*
 * Reads back MainSoundCast's tone-coded packets and checks that its mixing carries a packet on
 * across calls. decode, which the unipop activity test also uses, judges each 480-sample bit by
 * which of two tones, 19000 or 18000 Hz, is stronger.
 */
package com.alnoza.soundcast;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSoundCastTest {
    final MainSoundCast cast = new MainSoundCast();

    /** The six bytes of the packet that starts at from: per bit, which tone is stronger. */
    public static int[] decode(float[] samples, int from) {
        int[] bytes = new int[6];
        for (int bit = 0; bit < 48; bit++) {
            int start = from + bit * 480;
            // Each byte fills from its highest bit down, so the 48 bits give the six bytes in
            // order.
            bytes[bit / 8] = bytes[bit / 8] << 1 | (power(samples, start, 19000) > power(samples, start, 18000) ? 1 : 0);
        }
        return bytes;
    }

    static double power(float[] samples, int from, int frequency) {
        double re = 0, im = 0;
        for (int i = 0; i < 480; i++) {
            double angle = 2 * Math.PI * frequency * i / 48000;
            re += samples[from + i] * Math.cos(angle);
            im += samples[from + i] * Math.sin(angle);
        }
        return re * re + im * im;
    }

    @Test
    public void audioWriteAddsTheSignalToItsInputAndGoesOnFromTheLastCall() {
        double[] input = new double[600];
        for (int i = 0; i < input.length; i++) input[i] = i / 600.0;
        cast.soundcastSetData(7, 1.5);
        float[] signal = cast.finalsenddata(1000);
        // The same data is started again and stopped after 400 samples, so the 600 mixed samples
        // must be the input plus samples 400 to 999 of the first run.
        cast.soundcastSetData(7, 1.5);
        cast.finalsenddata(400);
        double[] mixed = cast.soundcastAudioWrite(600, input);
        for (int i = 0; i < input.length; i++) assertEquals(input[i] + signal[400 + i], mixed[i], 1e-6);
    }
}

/*
 * Installs a process-wide RxJava error handler when the Flutter engine is configured, so errors
 * RxJava cannot deliver to a subscriber reach handleUndeliverableException, which logs wrapped
 * BLE-library failures and rethrows everything else.
 */
package alnoza.lightstick.blackpink.blackpink_lightstick_v2;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.exceptions.UndeliverableException;

public class MainActivity extends FlutterActivity {

    private static void handleUndeliverableException(Throwable e) {

        // Only a BleException wrapped as UndeliverableException is swallowed; every other
        // error is rethrown below.
        if ((e instanceof UndeliverableException) && (e.getCause() instanceof com.polidea.rxandroidble2.exceptions.BleException)) {
            System.out.println(2640);
            System.out.println("Caught UndeliverableException from flutter_reactive_ble.");
            System.out.println(2640);
        } else {
            // Rethrowing the wrapped error means unexpected failures still surface rather than
            // being silently dropped by the handler.
            throw new RuntimeException(
                    "Unexpected Throwable in RxJavaPlugins error handler", e);
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // setErrorHandler replaces any handler set earlier, for the whole process, not just this
        // activity.
        RxJavaPlugins.setErrorHandler(MainActivity::handleUndeliverableException);
    }

}

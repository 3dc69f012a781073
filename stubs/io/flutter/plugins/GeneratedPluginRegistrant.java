// Stand-in for the class that Flutter's tool generates from the app's plugins; none is here.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    /**
     * Registers nothing; the generated class adds each plugin to the engine.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}

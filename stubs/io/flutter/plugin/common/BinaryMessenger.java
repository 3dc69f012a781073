// Stand-in for Flutter's BinaryMessenger: keeps each channel's handler by the channel's name.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A class with a public map here; Flutter's BinaryMessenger is an interface that sends messages.
 */
public class BinaryMessenger {
    public final Map<String, Object> handlers = new HashMap<>();
}

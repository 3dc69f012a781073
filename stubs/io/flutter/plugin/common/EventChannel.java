// Stand-in for Flutter's EventChannel.
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.handlers.put(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object listener, EventSink eventSink);
        void onCancel(Object listener);
    }

    /**
     * No methods, unlike Flutter's sink with success, error and endOfStream.
     */
    public interface EventSink {
    }
}

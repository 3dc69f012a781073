// Stand-in for Flutter's DartExecutor: no Dart runs.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor extends BinaryMessenger {
    /**
     * Returns itself; Flutter's returns a separate messenger wrapping the executor.
     */
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }
}

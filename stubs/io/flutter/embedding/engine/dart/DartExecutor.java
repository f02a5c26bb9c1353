// Stand-in for Flutter's DartExecutor: gives the messenger between the Dart side and this code.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return this.binaryMessenger;
    }
}

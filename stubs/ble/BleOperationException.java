// Stand-in for the error of the flutter_reactive_ble plugin.
package ble;

public class BleOperationException extends RuntimeException {
    public BleOperationException(String message) {
        super(message);
    }
}

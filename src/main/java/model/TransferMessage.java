/*
 * Keeps only the numeric type and device name of a discovery message. A non-numeric type or fewer
 * than three parts makes the constructor throw.
 */
package model;

/** A discovery message "type:time:deviceName:deviceType:extra". */
public class TransferMessage {
    public final int type;
    public final String deviceName;

    public TransferMessage(String message) {
        String[] parts = message.split(":", 5);
        this.type = Integer.parseInt(parts[0]);
        this.deviceName = parts[2];
    }
}

/*
 * Receiver of transfer speed updates, given in bytes per second.
 */
package ui;

public interface TransferProgressView {
    void updateSpeed(long bytesPerSecond);
}

/*
 * A nearby device in the send list, given by its display name and IP address string.
 */
package model;

public class Device {
    public final String name;
    public final String ip;

    public Device(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}

/*
 * Holds four device fields and renders them as a query string in the order timestamp, uuid, osver,
 * device.
 */
package com.raltaria.utils.dac;

public class DacInfo {
    public String timestamp;
    public String device;
    public String uuid;
    public String osver;
    
    public String buildQuery() {
        return String.format("timestamp=%s&uuid=%s&osver=%s&device=%s", 
                timestamp, uuid, osver, device);
    }
}

/*
 * Describes one saved network by SSID, key management value and pre-shared key, kept in
 * package-private fields behind getters and setters.
 */
package com.raltaria.setting.models;

/*
 * Network Struct
 */

public class SavedNetModel {

    String ssid;
    /**
     * Defaults to 0 and is a plain int; nothing here checks its range.
     */
    int key_mgmt;
    String psk;
    
    public String getPsk() {
      return psk;
    }

    public String getSsid() {
      return ssid;
    }

    public int getkey_mgmt(){
      return key_mgmt;
    }

    public void setPsk(String psk) {
      this.psk = psk;
    }

    public void setSsid(String ssid) {
      this.ssid = ssid;
    }

    public void setkey_mgmt(int key_mgmt){
       this.key_mgmt = key_mgmt;
    }

    @Override
    public String toString() {
      return "SavedNetModel [ssid=" + ssid + ", key_mgmt=" + key_mgmt + ", psk=" + psk + "]";
    }
}

/*
 * Wraps a cloud save in the form "CW" + version + "|" + payload, and parses that form back.
 */
package com.talbevan.clicker;

public class CloudData {

    int version = 0;
    String payload = null;

    public CloudData(int version, String payload) {
        this.version = version;
        this.payload = payload;
    }

    /**
     * "CW80|abc" gives version 80 and payload "abc". A missing prefix or bar, a bad number or a
     * too-short string leaves version 0, which isValid() rejects.
     */
    public CloudData(String data) {
        try {
            if ("CW".equals(data.substring(0, 2))) {
                int s = data.indexOf("|");
                version = Integer.parseInt(data.substring(2, s));
                payload = data.substring(s + 1);
            }
        } catch (Exception e) {
            payload = null;
            version = 0;
        }
    }

    public boolean isValid() {
        return version > 0;
    }

    public int getVersion() {
        return version;
    }

    public String getPayload() {
        return payload;
    }

    public String encode() {
        return "CW" + version + "|" + payload;
    }
}

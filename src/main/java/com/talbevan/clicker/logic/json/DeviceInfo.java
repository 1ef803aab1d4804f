/*
 * Captures build id, Android id, referrer and OS version at construction. Only the Android id is
 * readable, and Friends compares it against its saved copy.
 */
package com.talbevan.clicker.logic.json;

public class DeviceInfo {
	int buildId;
	String androidId;
	String referrer;
	int osVersion;
	public DeviceInfo(int buildId, String androidId, String referrer, int osVersion) {
		super();
		this.buildId = buildId;
		this.androidId = androidId;
		this.referrer = referrer;
		this.osVersion = osVersion;
	}

    public String getAndroidId() {
        return androidId;
    }
}

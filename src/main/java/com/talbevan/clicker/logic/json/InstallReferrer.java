/*
 * Pairs androidId with a referrer string, both set once by the constructor, with no accessors.
 */
package com.talbevan.clicker.logic.json;

public class InstallReferrer {
	String referrer;
	String androidId;
	public InstallReferrer(String androidId, String referrer) {
		super();
		this.androidId = androidId;
		this.referrer = referrer;
	}
}

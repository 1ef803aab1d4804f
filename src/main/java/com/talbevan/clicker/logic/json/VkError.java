/*
 * Bundles androidId, vkUserId and an error message in public fields set by the constructor.
 */
package com.talbevan.clicker.logic.json;

public class VkError {
	public VkError(String androidId, long vkUserId, String error) {
		super();
		this.androidId = androidId;
		this.vkUserId = vkUserId;
		this.error = error;
	}
	public String androidId;
	public long vkUserId;
	public String error;
}

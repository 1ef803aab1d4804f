/*
 * Tracks one session's posting activity: incPostCount always bumps postCount, bumps postNewCount
 * only when isNew, and appends the post id to postList. reset clears the counters, the list,
 * captcha and login, but keeps vkUserId.
 */
package com.talbevan.clicker.logic.json;

import java.util.ArrayList;
import java.util.List;

public class VKStat {
	private long vkUserId = 0;
	private boolean login = false;
	public int postCount = 0;
	public int postNewCount = 0;
	private int captcha = 0;
	public List<Long> postList = new ArrayList<Long>();
	public long getVkUserId() {
		return vkUserId;
	}
	public void incCaptcha() {
		captcha++;}
	public void incPostCount(long postId, boolean isNew) {
		postCount++;
		if (isNew) {
			postNewCount++;}
		postList.add(postId);
	}
	public boolean isLogin() {
		return login;
	}
	public void reset() {
		postCount = 0;
		postNewCount = 0;
		login = false;
		captcha = 0;
		postList.clear();
	}
	public void setLogin(boolean loginVK) {
		this.login = loginVK;
	}
	public void setVkUserId(long vkUserId) {
		this.vkUserId = vkUserId;
	}
}

/*
 * Saved record of one effect by id with a nullable time; GameState.setMagic writes null when the
 * effect is ready, and its start time otherwise.
 */
package com.talbevan.clicker.logic.json;

public class MagicData {
	public MagicData() {
		super();
	}
	public MagicData(Integer id, Long time) {
		super();
		this.id = id;
		this.time = time;
	}
	public int getId() {
		return id;
	}
	public Long getTime() {
		return time;
	}
	public void setId(int magicId) {
		id = magicId;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	Integer id;
	Long time;
}

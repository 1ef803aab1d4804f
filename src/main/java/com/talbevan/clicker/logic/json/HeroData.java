/*
 * Saved record of one hero: its id, its level and the list up, which starts empty and is set here
 * only through the three-argument constructor.
 */
package com.talbevan.clicker.logic.json;

import java.util.ArrayList;
import java.util.List;

public class HeroData {
	public HeroData() {
		super();
	}
	public HeroData(int id, int level, List<Integer> up) {
		super();
		this.id = id;
		this.level = level;
		this.up = up;
	}
	public int getId() {
		return id;
	}
	public int getLevel() {
		return level;
	}
	public List<Integer> getUp() {
		return up;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	private int id;
	private int level;
	List<Integer> up = new ArrayList<Integer>();
}

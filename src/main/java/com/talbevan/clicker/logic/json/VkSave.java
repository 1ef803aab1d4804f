/*
 * Holds a string-to-string ArrayMap and two hero levels, all public and starting empty or zero.
 */
package com.talbevan.clicker.logic.json;

import com.badlogic.gdx.utils.ArrayMap;

public class VkSave {
	public ArrayMap<String, String> map = new ArrayMap<String, String>();
	public int heroLevel1 = 0;
	public int heroLevel2 = 0;
	public VkSave() {super();}
}

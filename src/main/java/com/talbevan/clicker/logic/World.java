/*
 * Keeps a table of nine worlds built when the class loads, looked up by number from 1. Each
 * world's hero label can be replaced from the heroes' MAGIC upgrades.
 */
package com.talbevan.clicker.logic;

import com.talbevan.clicker.text.TextKey;

public class World {

	int number;
	String name, description;
	String heroName = "Hero";
	static World[] WORLDS;

	static {
		createWorlds();
	}

	public World(int number, String name, String desc) {
		this.number = number;
		this.name = name;
		this.description = desc;
	}

	public static World getWorld(int number) {
		// Valid numbers are 1 to 9; others throw ArrayIndexOutOfBoundsException.
		return WORLDS[number - 1];
	}

	public static void applyMagicDescriptions(Hero[] gameHeroes, int tier) {
		for (Hero h : gameHeroes) {
			for (UpgradeItem item : h.getUpgrades()) {
				if (item.getKind() == UpgradeType.MAGIC) {
					// A MAGIC upgrade's power picks the world, so power 3 writes world 3; a later
					// upgrade for the same world overwrites the earlier text.
					int world = (int) item.getPower() - 1;
					WORLDS[world].setHeroName(TextKey.UNLOCK_MAGIC_DESCRIPTION.formatArgs(h.getName(tier),
						item.getSlot()));
				}
			}
		}
	}

	public static void createWorlds() {
		WORLDS = new World[9];
		for (int i = 0; i < 9; ++i) {
			int index = i + 1;
			WORLDS[i] = new World(index,
				TextKey.getMagic(index),
				TextKey.getMagicDescription(index));
		}
	}
	public int getNumber() {
		return number;
	}

	public void setHeroName(String heroName) {
		this.heroName = heroName;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getHeroName() {
		return heroName;
	}

}

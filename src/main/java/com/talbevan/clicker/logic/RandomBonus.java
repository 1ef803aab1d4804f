/*
 * Awards seeded random bonuses as the player passes blocks of five levels from MIN_LEVEL on. Rolls
 * draw from a Random built from the stored seed, so the same seed, call sequence and ATMAN factor
 * repeat the same outcomes. Missed odds carry forward into the next roll, and total sums every
 * bonus advanceTo returns.
 */
package com.talbevan.clicker.logic;

import java.util.Random;

public class RandomBonus {
	
	public static int MIN_LEVEL = 50, MAX_LEVEL = 105, BONUS_STEP = 4;
	public static double BASE_CHANCE = 0.25;

	private int lastChecked = 0;
	private long seed;
	private Random random;
	private double chance;
	private int total = 0;
	private boolean active;

	public RandomBonus(long seed) {
		this.seed = seed;
		this.random = new Random(seed);
		lastChecked  = (MIN_LEVEL - 1) / 5;
		chance = BASE_CHANCE * AncientType.ATMAN.getInfo().getBonusFactor();
		refresh();
	}

	public static long newSeed() {
		return (long)(Math.random() * Long.MAX_VALUE);
	}

	public int getTotal() {
		return total;
	}

	public int bonusFor(int level) {
		if (level < MIN_LEVEL) return 0;
		if (level < MAX_LEVEL) return 1;
		// From MAX_LEVEL on, the bonus is ((level − 80) / 25)^1.3 truncated: 105 gives 1, 130
		// gives 2 and 180 gives 6.
		return (int)Math.pow((level - 80f) / 25f, 1.3f);
	}

	// Rolls once for every block of five levels passed since the last call
	public int advanceTo(int level, long diff) {
		int bonus = 0;
		// A one-off BONUS_STEP bonus when diff is exactly 1 and MIN_LEVEL is first reached; it
		// also marks block 10 as checked, so level 50 itself gets no roll.
		if (diff == 1 && level >= MIN_LEVEL && lastChecked < MIN_LEVEL / 5) {
			bonus += BONUS_STEP;
			lastChecked = MIN_LEVEL / 5;
		}

		int newLevel = level / 5;
		if (newLevel > lastChecked) {
			for (int j = lastChecked + 1; j <= newLevel; ++j) {
				if (isEligible(level)) {
					bonus += bonusFor(j * 5);
				}
				refresh();
			}
			lastChecked = newLevel;
		}
		total += bonus;
		return bonus;
	}

	public void setSeed(long seed) {
		this.seed = seed;
		reset();
	}

	public void refresh() {
		active = rollChance();
	}

	public boolean isEligible(int level) {
		return level >= MIN_LEVEL? active: false;
	}

	// Missed rolls raise the chance of the next one
	public boolean rollChance() {
		double newChance = BASE_CHANCE * AncientType.ATMAN.getInfo().getBonusFactor();

		if (chance == 0) {
			chance = newChance;
			return false;
		}

		if (chance == 1) {
			chance = newChance;
			return true;
		}
		if (random.nextDouble() <= chance) {
			// With a factor of 1 the chance starts at 0.25, and misses raise it to 0.5, 0.75, then
			// 1, which always hits. A hit at 0.25 drops it to −0.5, giving three sure misses
			// before it resets to 0.25.
			chance = newChance + chance - 1;
			return true;
		}
		chance += newChance;
		return false;
	}

	public void reset() {
		random = new Random(seed);
		total = 0;
		lastChecked  = (MIN_LEVEL - 1) / 5;
		chance = BASE_CHANCE * AncientType.ATMAN.getInfo().getBonusFactor();
		refresh();
	}

	public long getSeed() {
		return seed;
	}

	public void reseed() {
		seed = newSeed();
		reset();
	}

}

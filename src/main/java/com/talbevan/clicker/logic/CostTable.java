/*
 * Precomputes cost and damage tables for levels counted from 1. Each cost is 10 × 1.57^i plus 8 ×
 * i, and every fifth level costs ten times as much. Each damage value is a fixed fraction of its
 * level's cost. Asking for a level beyond the table rebuilds both arrays at that size.
 */
package com.talbevan.clicker.logic;

public class CostTable {

	BigNumber[] costs;
	BigNumber[] dpsValues;
	public int count = 200;
	BigNumber startCost = new BigNumber("8");
	double costGrowth = 1.57;
	double bonusMultiplier = 10;
	double dpsGrowth = 0.07407407407407407;

	public CostTable(int count) {
		this.count = count; 
		buildCosts();
		buildDps();
	}

	private void buildDps() {
		dpsValues = new BigNumber[count];
		for (int i = 0; i < count; ++i) {
			dpsValues[i] = new BigNumber(costs[i]);
			dpsValues[i].multiply(dpsGrowth);
			dpsValues[i].mantissa = Math.ceil(dpsValues[i].mantissa);
			dpsValues[i].normalize();
		}
	}

	private void buildCosts() {
		costs = new BigNumber[count];
		// Index 1 gives 10 × 1.57 + 8 = 23.7 before rounding; index 4 (level 5) gives about 92.76,
		// then times 10.
		BigNumber cost = new BigNumber("10");
		BigNumber additive = new BigNumber("0");
		for (int i = 0; i < count; ++i) {
			costs[i] = new BigNumber(cost);
			costs[i].add(additive);
			if (isBonusLevel(i + 1)) {
				costs[i].multiply(bonusMultiplier);
			}
			costs[i].mantissa = Math.ceil(costs[i].mantissa);
			costs[i].normalize();
			cost.multiply(costGrowth);
			additive.add(startCost);
		}
	}

	// Every fifth level costs more
	private boolean isBonusLevel(int i) {
		return i % 5 == 0;
	}

	private void resize(int level) {
		count = level;
		buildCosts();
		buildDps();
	}

	public BigNumber getCost(int level) {
		// Levels start at 1, so a level below 1 indexes out of range.
		if (level > count) resize(level);
		return costs[level - 1];
	}

	public BigNumber getDps(int level) {
		if (level > count) resize(level);
		return dpsValues[level - 1];
	}

}

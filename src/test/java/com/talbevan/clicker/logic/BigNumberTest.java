package com.talbevan.clicker.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigNumberTest {

	private static BigNumber n(String text) {
		return new BigNumber(text);
	}

	@Test
	public void parsesEverySuffixOfTheLadderAndWritesItBack() {
		// The suffix at index i stands for exponent i + 1, each step a factor of 1000.
		String ladder = "KMBTqQsSONdUD!@#$%&";
		for (int i = 0; i < ladder.length(); i++) {
			BigNumber c = n("8759.5" + ladder.charAt(i));
			assertEquals(i + 1, c.getExponent());
			assertEquals("8759.5" + ladder.charAt(i), c.toString());
			// format drops the fraction once a suffix is shown.
			assertEquals("8759" + ladder.charAt(i), c.format());
			// Parsing toString gives back an equal number.
			assertEquals(0, c.compareTo(n(c.toString())));
		}
		assertEquals("321$", n("321$").toString());
		// "&" is step 19, so 100& is 100 × 1000^19 = 1e59; the wide delta allows for double error.
		assertEquals(1.0E59, n("100&").toDouble(), 1E45);
		// past the last suffix the mantissa grows in front of "&"
		assertEquals("100000&", n("100&").multiply(1000).toString());
		// up to five digits stand before a suffix, at the lowest step that allows
		assertEquals("16000K", n("16M").toString());
		// Six digits is one too many, so the value moves to K.
		assertEquals("100K", n("100000").toString());
		// Five digits still fit without a suffix.
		assertEquals("42400", n("42400").toString());
		assertEquals(2_700_000L, n("2700K").toLong());
		assertEquals("0", n("0").toString());
	}

	@Test
	public void formatsShortForDisplay() {
		assertEquals("1500", n("1.5K").format());
		assertEquals("0.5", new BigNumber(0.5).format());
		// Without a suffix, format keeps two decimals.
		assertEquals("1.23", new BigNumber(1.2345).format());
		// format truncates, so 999.999K does not become 1000K or 1M.
		assertEquals("999K", n("999999").format());
		// 0.023 × 1000 shows as 23 with no float tail.
		assertEquals("23", new BigNumber(0.023).multiply(1000).format());
	}

	@Test
	public void addsAndSubtractsAcrossSteps() {
		// 1 000 000 + 500 needs seven digits, so it is written as 1000.5K.
		assertEquals("1000.5K", n("1M").add(n("500")).toString());
		assertEquals("1500", n("500").add(n("1K")).toString());
		// The result drops back below a suffix once it fits in five digits.
		assertEquals("99999", n("100K").subtract(n("1")).toString());
		// float noise (10 - 3.03 = 6.970000000000001) shows neither on the HP label nor in saves
		assertEquals("6.97", n("10").subtract(new BigNumber(3.03)).toString());
		// Chained steps must land on exactly zero.
		assertTrue(n("200K").subtract(n("150000")).subtract(n("50K")).isZero());
		// HP never goes below zero, so an overkill still reads as a kill
		assertTrue(n("10").subtract(n("1M")).isZero());
		// Subtracting just one more than the value also stops at zero.
		assertTrue(n("10").subtract(n("11")).isZero());
		// a number 10^18 times smaller no longer changes the sum
		assertEquals("1000T", n("1q").add(n("0.001")).toString());
	}

	@Test
	public void multipliesAndDividesWithNormalizedMantissa() {
		assertEquals("1570K", n("1K").multiply(1570).toString());
		// 5e6 × 5e11 = 2.5e18, which is 2500 at the q step (1e15).
		assertEquals("2500q", n("5M").times(n("500B")).toString());
		assertEquals("20", n("10K").divide(n("500")).toString());
		assertEquals("0.5", n("1").divide(2.0).toString());
		assertEquals("999", n("999K").divide(1000.0).toString());
		// floor drops the .456 left after dividing.
		assertEquals("123", n("123.456K").divide(1000.0).floor().toString());
		// round takes .5 up.
		assertEquals("1235", n("1234.5").round().toString());
		// rounding to whole units leaves numbers far past a long untouched
		assertEquals("12345.4q", n("12345.4q").round().toString());
		BigNumber derived = new BigNumber("4").setMultiplier(2);
		assertEquals("8", derived.toString());
		// The 1.5 takes 8 to 12.
		assertEquals("12", derived.addMultiplier(1.5).toString());
		// Base 4 × level 10 × multiplier 2 = 80.
		assertEquals("80", new BigNumber().setBase(n("4")).setLevel(10).setMultiplier(2).toString());
	}

	@Test
	public void comparesByStepThenMantissa() {
		assertTrue(n("1K").isAtLeast(n("999")));
		assertTrue(n("1K").isAtLeast(n("1000")));
		assertFalse(n("1K").isGreaterThan(n("1000")));
		assertTrue(n("1.01K").isGreaterThan(n("1K")));
		// 999T is less than 1000T, which is 1q.
		assertFalse(n("999T").isAtLeast(n("1q")));
	}

	@Test
	public void levelTablesGrowByOneHalfAndBossesCostTenTimes() {
		assertEquals("10", BigNumber.hpForLevel(1).toString());
		assertEquals("24", BigNumber.hpForLevel(2).toString());
		// level 5: ceil((10 * 1.57^4 + 32) * 10)
		assertEquals(String.valueOf((long) Math.ceil((10 * Math.pow(1.57, 4) + 32) * 10)),
				BigNumber.hpForLevel(5).toString());
		assertEquals("1", BigNumber.goldForLevel(1).toString());
		// ceil(24 / 13.5) = ceil(1.78) = 2; level 1 gives ceil(10 / 13.5) = 1.
		assertEquals("2", BigNumber.goldForLevel(2).toString());
		// gold is the HP over 13.5, rounded up
		assertEquals(Math.ceil(BigNumber.hpForLevel(7).toDouble() / 13.5),
				BigNumber.goldForLevel(7).toDouble(), 1E-9);
		// the table grows on demand far past its first 200 levels
		BigNumber hp300 = BigNumber.hpForLevel(300);
		// The final + 1 is the boss factor ten, since level 300 is a multiple of 5.
		assertEquals(Math.log10(10) + 299 * Math.log10(1.57) + 1, Math.log10(hp300.toDouble()), 0.01);
		// Both neighbours are non-boss levels and are compared with each other, not with the boss
		// between them.
		assertTrue(BigNumber.hpForLevel(301).isGreaterThan(BigNumber.hpForLevel(299)));
	}
}

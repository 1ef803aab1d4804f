package com.talbevan.clicker.logic;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The game's big number: a mantissa and an exponent counting steps of 1000, written with one suffix
 * per step (K, M, B, T, q, Q, s, S, O, N, d, U, D, !, @, #, $, %, &), e.g. "8759Q" or "42400". The
 * mantissa is kept below 100000 at the lowest exponent that allows, so up to five digits stand
 * before the suffix. Arithmetic changes the number in place and returns it. A number may also be
 * derived as base x level x multiplier (setBase, setLevel, setMultiplier), recomputed by refresh.
 */
public class BigNumber {

	static final String SUFFIXES = "KMBTqQsSONdUD!@#$%&";
	/**
	 * After normalize, 0 <= mantissa < 100000, and mantissa >= 100 whenever the exponent is above
	 * 0. For example, 42400 stays at exponent 0, while 150000 becomes 150 at exponent 1 ("150K").
	 */
	static final double LIMIT = 100000;
	private static final CostTable LEVELS = new CostTable(200);

	double mantissa;
	int exponent;

	/**
	 * base, level and multiplier are never copied by set or the copy constructor; those copy the
	 * value only.
	 */
	private BigNumber base;
	private int level = 1;
	private double multiplier = 1;

	public BigNumber() {
	}

	public BigNumber(String text) {
		parse(text);
	}

	public BigNumber(double value) {
		setValue(value);
	}

	/**
	 * Copies the value only, not base, level or multiplier.
	 */
	public BigNumber(BigNumber other) {
		set(other);
	}

	/**
	 * Monster HP of a level (1-based): ceil(10 * 1.57^(level-1) + 8 * (level-1)), x10 on boss levels.
	 */
	public static BigNumber hpForLevel(int level) {
		return new BigNumber(LEVELS.getCost(level));
	}

	/**
	 * Gold for a kill on a level: the level HP divided by 13.5, rounded up.
	 */
	public static BigNumber goldForLevel(int level) {
		return new BigNumber(LEVELS.getDps(level));
	}

	public BigNumber set(BigNumber other) {
		mantissa = other.mantissa;
		exponent = other.exponent;
		return this;
	}

	public BigNumber setValue(BigNumber other) {
		return set(other);
	}

	public BigNumber setValue(double value) {
		mantissa = value;
		exponent = 0;
		return normalize();
	}

	/**
	 * Reads a number with an optional suffix, such as "100", "1.5K" or "321$".
	 */
	public BigNumber parse(String text) {
		text = text.trim();
		// An empty text, an unknown suffix or a non-number makes parseDouble throw
		// NumberFormatException. "1.5K" reads as 1.5 at exponent 1, which normalize turns into
		// 1500 at exponent 0.
		int step = text.isEmpty() ? -1 : SUFFIXES.indexOf(text.charAt(text.length() - 1));
		if (step >= 0)
			text = text.substring(0, text.length() - 1);
		mantissa = Double.parseDouble(text);
		exponent = step + 1;
		return normalize();
	}

	/**
	 * Brings the mantissa below LIMIT at the lowest exponent that allows. Negative results become 0.
	 */
	public BigNumber normalize() {
		// The negated test also turns NaN into 0.
		if (!(mantissa > 0)) {
			mantissa = 0;
			exponent = 0;
			return this;
		}
		// An infinite mantissa would stay infinite when divided, so it is left as it is rather
		// than looping forever.
		while (mantissa >= LIMIT && !Double.isInfinite(mantissa)) {
			mantissa /= 1000;
			exponent++;
		}
		// A negative exponent, as divide(BigNumber) can leave, is folded into the mantissa. For
		// example, 5 at exponent -1 becomes 0.005.
		while (exponent < 0) {
			mantissa /= 1000;
			exponent++;
		}
		while (exponent > 0 && mantissa * 1000 < LIMIT) {
			mantissa *= 1000;
			exponent--;
		}
		return this;
	}

	private static double pow1000(int steps) {
		return Math.pow(1000, steps);
	}

	public BigNumber add(BigNumber other) {
		if (other.exponent > exponent) {
			// The smaller number is scaled down to the larger exponent, so one many steps smaller
			// adds almost nothing.
			mantissa = mantissa / pow1000(other.exponent - exponent) + other.mantissa;
			exponent = other.exponent;
		} else {
			mantissa += other.mantissa / pow1000(exponent - other.exponent);
		}
		return normalize();
	}

	public BigNumber subtract(BigNumber other) {
		if (other.exponent > exponent) {
			// A number with a higher exponent is larger once normalized, so the result is clamped
			// to 0. An equal-exponent result below 0 is clamped by normalize, so subtract never
			// goes negative.
			mantissa = 0;
			exponent = 0;
			return this;
		}
		mantissa -= other.mantissa / pow1000(exponent - other.exponent);
		return normalize();
	}

	public BigNumber multiply(double factor) {
		mantissa *= factor;
		return normalize();
	}

	public BigNumber times(BigNumber other) {
		mantissa *= other.mantissa;
		exponent += other.exponent;
		return normalize();
	}

	public BigNumber divide(double divisor) {
		mantissa /= divisor;
		return normalize();
	}

	public BigNumber divide(BigNumber divisor) {
		// A zero divisor gives Infinity, which normalize keeps, or NaN for 0 / 0, which becomes 0.
		mantissa /= divisor.mantissa;
		exponent -= divisor.exponent;
		return normalize();
	}

	public BigNumber divideBy(BigNumber divisor) {
		return divide(divisor);
	}

	public BigNumber floor() {
		// Rounds down to whole units. From exponent 6 on, a value of at least 1e20 is past
		// double's whole-unit precision, so it is left alone.
		if (exponent < 6)
			mantissa = Math.floor(mantissa * pow1000(exponent)) / pow1000(exponent);
		return this;
	}

	public BigNumber round() {
		if (exponent < 6)
			mantissa = Math.floor(mantissa * pow1000(exponent) + 0.5) / pow1000(exponent);
		return normalize();
	}

	public BigNumber setBase(BigNumber base) {
		this.base = base;
		return refresh();
	}

	public BigNumber setLevel(int level) {
		this.level = level;
		return refresh();
	}

	/**
	 * A number with no base keeps its present value as the base the multiplier applies to.
	 */
	public BigNumber setMultiplier(double multiplier) {
		// The base is captured once, so later multipliers replace the earlier one instead of
		// stacking. With 100, setMultiplier(2) gives 200, and then setMultiplier(3) gives 300, not
		// 600.
		if (base == null)
			base = new BigNumber(this);
		this.multiplier = multiplier;
		return refresh();
	}

	public BigNumber addMultiplier(double factor) {
		return setMultiplier(multiplier * factor);
	}

	/**
	 * Recomputes base x level x multiplier; a number with no base is left as it is.
	 */
	public BigNumber refresh() {
		// Level 0 or a multiplier of 0 makes the number 0.
		if (base != null)
			set(base).multiply(level * multiplier);
		return this;
	}

	public int compareTo(BigNumber other) {
		// Comparing exponents first is valid only for normalized numbers. 100K (100 at exponent 1)
		// is above 99999 at exponent 0.
		if (exponent != other.exponent)
			return exponent > other.exponent ? 1 : -1;
		return Double.compare(mantissa, other.mantissa);
	}

	public boolean isAtLeast(BigNumber other) {
		return compareTo(other) >= 0;
	}

	public boolean covers(BigNumber other) {
		return isAtLeast(other);
	}

	public boolean isGreaterThan(BigNumber other) {
		return compareTo(other) > 0;
	}

	public boolean exceeds(BigNumber other) {
		return isGreaterThan(other);
	}

	public boolean isZero() {
		return mantissa == 0;
	}

	public double getValue() {
		return mantissa;
	}

	public int getExponent() {
		return exponent;
	}

	public double toDouble() {
		return mantissa * pow1000(exponent);
	}

	public long toLong() {
		// The cast saturates at Long.MAX_VALUE for values beyond a long.
		return (long) toDouble();
	}

	public long getCurrent() {
		return toLong();
	}

	/**
	 * The mantissa to two decimals with the suffix, e.g. "8759.5Q" or "6.97"; parse reads it back.
	 * Numbers past the last suffix keep a larger mantissa before "&".
	 */
	@Override
	public String toString() {
		// HALF_UP to two decimals, so parse(toString()) may differ by up to 0.005 in the mantissa.
		return text(BigDecimal.valueOf(shownMantissa()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros());
	}

	/**
	 * Short form for display, rounded down: whole numbers from 100 on, else up to two decimals, e.g.
	 * "8759Q", "24", "1.5".
	 */
	public String format() {
		// The tiny raise keeps float noise such as 403.99999 (a float factor) from showing as 403.
		double m = shownMantissa() * (1 + 1e-6);
		// The decimals follow the shown mantissa: 1.5 gives "1.5", 24.37 gives "24.3" and 403.9
		// gives "403".
		int decimals = m < 10 ? 2 : m < 100 ? 1 : 0;
		return text(BigDecimal.valueOf(m).setScale(decimals, RoundingMode.FLOOR).stripTrailingZeros());
	}

	private double shownMantissa() {
		// Steps beyond the 19 suffixes are multiplied into the mantissa. At exponent 21, two steps
		// fold in, a factor of 1000000 before "&".
		return mantissa * pow1000(exponent - Math.min(exponent, SUFFIXES.length()));
	}

	private String text(BigDecimal m) {
		int steps = Math.min(exponent, SUFFIXES.length());
		return m.toPlainString() + (steps == 0 ? "" : String.valueOf(SUFFIXES.charAt(steps - 1)));
	}

	public String toText() {
		return format();
	}

	public String getText() {
		return format();
	}

	public String getLabel() {
		return format();
	}

	public String getAward() {
		return format();
	}

	public String getDisplayName() {
		return format();
	}

	public String getAmountText() {
		return format();
	}

	/**
	 * A shop reward with no gold amount pays out in orbs (souls) instead.
	 */
	public boolean givesOrbs() {
		return isZero();
	}
}

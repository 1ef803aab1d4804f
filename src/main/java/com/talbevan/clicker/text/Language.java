/*
 * Supported languages, each with a locale code, a display name and the letters its alphabet needs.
 * fromCode finds a language by code and falls back to ENGLISH for any unmatched code, null
 * included, because equals(null) is false. allCharacters and charsFor gather characters into a
 * HashSet, so repeats appear once, and join them into a string for font generation. The order of
 * that string follows the set's iteration, not the input order.
 */
package com.talbevan.clicker.text;

import java.util.HashSet;
import java.util.Set;

public enum Language {



	ENGLISH("en",   "english",   "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz"),
	GERMAN("de",    "german",    "Aa\u00c4\u00e4BbCcDdEe\u00c9\u00e9FfGgHhIiJjKkLlMmNnOo\u00d6\u00f6PpQqRrSs\u00dfTtUu\u00dc\u00fcVvWwXxYyZz"),
	SPANISH("es",   "spanish",   "Aa\u00c1\u00e1BbCcDdEe\u00c9\u00e9FfGgHhIi\u00cd\u00edJjKkLlMmNn\u00d1\u00f1Oo\u00d3\u00f3PpQqRrSsTtUu\u00da\u00fa\u00dc\u00fcVvWwXxYyZz"),
	FRENCH("fr",    "french",    "Aa\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6BbCc\u00c7\u00e7DdEe\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00ebFfGgHhIi\u00ce\u00ee\u00cf\u00efJjKkLlMm\u00d1\u00f1Oo\u00d4\u00f4\u0152\u0153PpQqRrSsTtUu\u00d9\u00f9\u00db\u00fbVvWwXxYy\u0178\u00ffZz"),
	ITALIAN("it",   "italian",   "Aa\u00c0\u00e0BbCcDdEe\u00c9\u00e9\u00c8\u00e8FfGgHhIi\u00cd\u00ed\u00cc\u00ec\u00cf\u00efJjKkLlMmNnOo\u00d3\u00f3\u00d2\u00f2PpQqRrSsTtUu\u00da\u00fa\u00d9\u00f9VvWwXxYyZz"),
	PORTUGUESE("pt","portuguese","Aa\u00c1\u00e1\u00c0\u00e0\u00c2\u00e2\u00c3\u00e3BbCc\u00c7\u00e7DdEe\u00c9\u00e9\u00ca\u00eaFfGgHhIi\u00cd\u00edJjKkLlMmNnOo\u00d3\u00f3\u00d4\u00f4\u00d5\u00f5PpQqRrSsTtUu\u00da\u00fa\u00dc\u00fcVvWwXxYyZz"),
	POLISH("pl",    "polish",    "Aa\u0104\u0105BbCc\u0106\u0107DdEe\u0118\u0119FfGgHhIiJjKkLl\u0141\u0142MmNn\u0143\u0144Oo\u00d3\u00f3PpQqRrSs\u015a\u015bTtUuVvWwXxYyZz\u0179\u017a\u017b\u017c"),
	RUSSIAN("ru",   "russian",   "АаБбВвГгДдЕеЁёЖжЗзИиЙйКкЛлМмНнОоПпРрСсТтУуФфХхЦцЧчШшЩщЪъЫыЬьЭэЮюЯя");



	public  final String code;
	public final String alphabet;
	public final String displayName;

	/**
	 * Arguments come as code, display name, alphabet, which is the order the constants above use.
	 */
	Language(String code, String displayName, String alphabet) {
		this.code = code;
		this.displayName = displayName;
		this.alphabet = alphabet;
	}

	public static Language fromCode(String code) {
		for (Language language : values())
			if (language.code.equals(code)) return language;
		return ENGLISH;
	}

	public static String allCharacters() {

		// The initial capacity is only a sizing hint; the set grows past it if needed.
		Set<Character> characters = new HashSet<Character>(111 * 7);

		addChars(characters, "0123456789"); // Numbers
		addChars(characters, "!@#$%^&*()[]{}\\|;:'\"/?+-*=_`~<>.,");

		// Letters shared by several alphabets, such as the Latin ones, end up stored once.
		for (Language language : values()) {
			addChars(characters, language.alphabet);
		}

		StringBuilder allChars = new StringBuilder(characters.size());
		for (Character character : characters)
			allChars.append((char)character);
		return allChars.toString();
	}

	/**
	 * Adds each char of the string; the set ignores ones already present.
	 */
	private static void addChars(Set<Character> characters, String charsStr) {
		for (int i = 0; i < charsStr.length(); i++)
			characters.add(charsStr.charAt(i));
	}
    private static final String KEYS = "KMBTqQsSONdUD";
    private static final String NUMBERS = "1234567890";
    private static final String SIGNS = "!@#$%^&*/()[]:;.,?-+_=><'";

    /**
     * A narrower set than allCharacters: the chosen language's letters, digits, KEYS and SIGNS,
     * plus English letters. The English letters are included even when an unknown code falls back
     * to ENGLISH.
     */
    public static String charsFor(String language) {
        Set<Character> chars = new HashSet<Character>(100);
        addChars(chars, fromCode(language).alphabet);
        addChars(chars, NUMBERS);
        addChars(chars, KEYS + SIGNS);
        addChars(chars, Language.ENGLISH.alphabet);

        com.badlogic.gdx.utils.StringBuilder charset = new com.badlogic.gdx.utils.StringBuilder(chars.size());
        for (Character c : chars) charset.append((char) c);
        return charset.toString();
    }

}

/*
 * Constants shared by the transliterator stage, its settings and its service.
 */
package com.g1.component.datasight.transliterator;

import java.util.Arrays;
import java.util.List;

public class TransliteratorConstant {

    /**
     * Ids returned by TransliteratorService.getList; execute does not check ids against this list
     * and hands any non-custom id to ICU.
     */
    static final List<String> BUILT_IN_TRANSLITERATORS = Arrays.asList("Any-Arabic", "Any-Cyrillic", "Any-Greek", "Any-Gujarati",
            "Any-Gurmukhi", "Any-Hangul", "Any-Hiragana", "Any-Latin", "Any-Tamil", "Any-Telugu", "Any-Thai", "Arabic-Latin", "Cyrillic-Latin",
            "Devanagari-Latin", "Fullwidth-Halfwidth", "Greek-Latin", "Gurmukhi-Latin", "Halfwidth-Fullwidth", "Han-Latin",
            "Hangul-Latin", "Hiragana-Katakana", "Kannada-Latin", "Katakana-Hiragana", "Katakana-Latin", "Latin-Arabic", "Latin-Cyrillic",
            "Latin-Devanagari", "Latin-Greek", "Latin-Gujarati", "Latin-Gurmukhi", "Latin-Hangul", "Latin-Kannada", "Latin-Katakana",
            "Latin-Malayalam", "Latin-Oriya", "Latin-Tamil", "Latin-Telugu", "Latin-Thai", "Malayalam-Latin", "Oriya-Latin",
            "Simplified-Traditional", "Tamil-Latin", "Telugu-Latin", "Thai-Latin", "Traditional-Simplified");

	/**
	 * Ids routed to CustomTransliterator instead of ICU; with this list empty,
	 * isCustomTransliterator is false for every id.
	 */
	static final List<String> CUSTOM_TRANSLITERATORS = Arrays.asList(new String[0]);

	static final String REMOVE_ACCENT_MARKS_FLAG = "removeAccentMarksFlag";
	
	static final String TRANSLITERATE_INPUT_FIELDS = "TransliterateInputFields";

    static final String DEFAULT_TRANSLITERATOR_ID = "DefaultTransliteratorID";

    static final String PROPERTY = "property";

    static final String KEY = "key";

	/**
	 * ICU compound transform that decomposes to NFD, deletes nonspacing marks and recomposes to
	 * NFC, so "é" becomes "e".
	 */
	static final String TRANSFORM_FOR_NON_ACCENTED_OUTPUT = "NFD; [:Nonspacing Mark:] Remove; NFC;";

}

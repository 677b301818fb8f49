package com.mitato.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.mitato.config.LocaleParser.LANGUAGE;

/** The language index and code mapping that the server's language id, the asset name and the PayPal locale rest on. */
public class LocaleParserTest {
	@Test
	public void languageCodeAndIndexMapBothWays() {
		assertEquals(5, LANGUAGE.ParseString2Index("sv"));
		assertEquals("hr", LANGUAGE.ParseIndex2String(14));
		assertEquals(LANGUAGE.JAPANESE, LANGUAGE.ParseString2Language("ja"));
	}

	@Test
	public void unknownCodesAndIndicesFallBackToEnglish() {
		assertEquals(0, LANGUAGE.ParseString2Index("SV"));
		assertEquals(0, LANGUAGE.ParseString2Index("it"));
		assertEquals("en", LANGUAGE.ITALIAN.GetString());
		assertEquals(LANGUAGE.ENGLISH, LANGUAGE.ParseIndex2Language(16));
	}
}

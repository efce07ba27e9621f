/*
 * Pins the text helpers of Utils with direct input and output pairs. They cover float formatting
 * to two or three decimals, splitting on a separator with or without keeping empty fields, and
 * reading a named value from a command-line array.
 */
package ro.ixsanix.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Number texts and string splitting that the programs' screens and imports rest on. */
class UtilsTest {
	@Test
	void numberTextsRoundHalfUpAndDropOrKeepZeros() {
		// getString2Decimals drops trailing zeros, and the point when nothing follows it. The
		// expected outputs for 2.675f and -1.005f show halves rounding away from zero.
		assertEquals("12.5", Utils.getString2Decimals(12.5f));
		assertEquals("3", Utils.getString2Decimals(3f));
		assertEquals("2.68", Utils.getString2Decimals(2.675f));
		assertEquals("-1.01", Utils.getString2Decimals(-1.005f));
		// The NoTrunc form always keeps two decimals, zero included.
		assertEquals("12.50", Utils.getString2DecimalsNoTrunc(12.5f));
		assertEquals("0.00", Utils.getString2DecimalsNoTrunc(0f));
		assertEquals("1.25", Utils.getString3Decimals(1.2500f));
		assertEquals("0.333", Utils.getString3Decimals(1f / 3));
	}

	@Test
	void splitStringDropsEmptyPiecesAndTrims() {
		// Pieces are trimmed, and empty ones, whether between two commas or after the last, are
		// left out.
		assertEquals(Arrays.asList("Mic dejun", "Pranz", "Cina"), Utils.splitString("Mic dejun, Pranz,,Cina,", ','));
		assertEquals(Arrays.asList("2", "5"), Utils.splitString("2-5", '-'));
		assertEquals(Arrays.asList("12"), Utils.splitString("12", ','));
	}

	@Test
	void splitKeepStructureKeepsEveryColumn() {
		// Every field is kept here, even an empty one. The third argument is trimmed from both
		// sides of each field, and an empty input gives one empty field.
		assertEquals(Arrays.asList("SC Alfa SRL", "", "J40/1", ""), Utils.splitStringKeepStructure(" SC Alfa SRL | |J40/1|", '|', ' '));
		assertEquals(Arrays.asList(""), Utils.splitStringKeepStructure("", '|', ' '));
	}

	@Test
	void commandLineValueFollowsItsName() {
		// A name at the end with no value after it yields an empty string, and an absent name
		// yields the default.
		String[] args = {"-secondaryEcrType", "datecs.Other", "-secondaryEcrSectii"};
		assertEquals("datecs.Other", Utils.getCmdlineValue("-secondaryEcrType", args, "datecs.Generic"));
		assertEquals("", Utils.getCmdlineValue("-secondaryEcrSectii", args, ""));
		assertEquals("x", Utils.getCmdlineValue("-lipsa", args, "x"));
	}
}

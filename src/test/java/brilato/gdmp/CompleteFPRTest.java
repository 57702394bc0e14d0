/*
 * Checks the complete-FPR command through the example host, and its handler directly on parsed
 * relations, expecting each missing cell to become the mean over the other alternatives k of p_ik
 * + p_kj, minus 0.5.
 */
package brilato.gdmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.fpr.FPR;
import brilato.fpr.command.CompleteFPRHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Completing the selected fuzzy preference relation.
 */
class CompleteFPRTest extends ExampleTestBase {

	private static final String COMPLETE = "brilato.gdmp.command.complete_fpr";

	@Test
	void completeSelectedFPR() throws Exception {
		GDMP gdmp = open("fpr.gdmp", Files.readString(Path.of("example/fpr.gdmp")));
		run("select expert Ann", "select criterion cost");
		assertTrue(run(COMPLETE).contains("result: true"));
		List<List<Double>> p = gdmp.getPreference("Ann", "cost").getValues();
		// With three alternatives only one intermediate exists, so each estimate is a plain sum of
		// two known cells minus 0.5.
		assertEquals(0.7 + 0.6 - 0.5, p.get(0).get(2), 1e-9);
		assertEquals(0.4 + 0.3 - 0.5, p.get(2).get(0), 1e-9);
		// In doubles 0.7 + 0.6 - 0.5 is 0.7999999999999998, so the printed matrix starts with
		// 0.799.
		assertTrue(run("show").contains("[[0.5,0.7,0.799"));
		assertTrue(run(COMPLETE).contains("can execute: false"));
	}

	@Test
	void checkReadsThePreferenceOfSelectedExpertAndCriterion() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1 e2", "c1 c2", "a1 a2");
		for (Object preference : gdmp.getPreferences()) {
			((FPR) preference).getValues().get(0).set(1, 0.6);
			((FPR) preference).getValues().get(1).set(0, 0.4);
		}
		// Every relation is complete except e2 with c2, so only that pair of selections enables
		// the command.
		gdmp.getPreference("e2", "c2").getValues().get(0).set(1, null);
		run("select expert e2", "select criterion c1");
		assertTrue(run(COMPLETE).contains("can execute: false"));
		run("select criterion c2");
		assertTrue(run(COMPLETE).contains("can execute: true"));
		run("select expert e1");
		assertTrue(run(COMPLETE).contains("can execute: false"));
	}

	private static FPR fpr(String text) {
		return (FPR) new FPR().parseStructure(text, null, null);
	}

	@Test
	void estimatesByAdditiveConsistency() {
		CompleteFPRHandler handler = new CompleteFPRHandler();
		List<List<Double>> p = handler.execute(fpr("[[0.5,0.6,0.7,null],[0.4,0.5,0.6,0.7],[0.3,0.4,0.5,0.8],[null,0.3,0.2,0.5]]")).getValues();
		// Cell [0][3] goes through k = 1 and 2: the sums 1.3 and 1.5 average 1.4, and minus 0.5
		// this gives 0.9.
		assertEquals(((0.6 + 0.7) + (0.7 + 0.8)) / 2 - 0.5, p.get(0).get(3), 1e-9);
		assertEquals(((0.3 + 0.4) + (0.2 + 0.3)) / 2 - 0.5, p.get(3).get(0), 1e-9);
		// p13 and p24 first, kept in [0,1]; p14 only from them, in a second round
		FPR chain = fpr("[[0.5,0.9,null,null],[null,0.5,0.9,null],[null,null,0.5,0.9],[null,null,null,0.5]]");
		p = handler.execute(chain).getValues();
		assertEquals(List.of(0.5, 0.9, 1.0, 1.0), p.get(0));
		assertNull(p.get(3).get(0));
		// The handler returns a new relation and leaves its input with its gaps, so the command
		// stays enabled on the input.
		assertNull(chain.getValues().get(0).get(2));
		assertTrue(handler.canExecute(chain));
		// A complete relation cannot be executed on, and one with no path to any gap gives null.
		assertFalse(handler.canExecute(fpr("[[0.5,0.2],[0.8,0.5]]")));
		assertNull(handler.execute(fpr("[[0.5,null],[null,0.5]]")));
	}
}

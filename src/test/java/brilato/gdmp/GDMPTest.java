/*
 * Checks the problem model directly: the static checkCan rules that enable commands, how every
 * preference follows when experts, criteria and alternatives are added, removed or moved, and that
 * a problem's text form parses back to the same text. Problems are built through the example host
 * with create and then changed by calling GDMP methods, so these tests expect the model to keep
 * its structures in step without going through commands.
 */
package brilato.gdmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.domain.Domain;
import brilato.domain.NumericDomain;
import brilato.fpr.FPR;
import brilato.structure.Structure;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the problem model.
 */
class GDMPTest extends ExampleTestBase {

	@Test
	void checkCanRules() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1 e2", "c1", "a1 a2 a3");
		// A missing problem, an empty or null name and a name already present all refuse an add.
		assertFalse(GDMP.checkCanAdd(null, "experts", "e3"));
		assertFalse(GDMP.checkCanAdd(gdmp, "experts", ""));
		assertFalse(GDMP.checkCanAdd(gdmp, "experts", null));
		assertFalse(GDMP.checkCanAdd(gdmp, "experts", "e1"));
		assertTrue(GDMP.checkCanAdd(gdmp, "experts", "e3"));
		assertFalse(GDMP.checkCanRemove(gdmp, "alternatives", "a4"));
		assertTrue(GDMP.checkCanRemove(gdmp, "alternatives", "a3"));
		// Moving backward needs an element after the first and forward one before the last; an
		// unknown name or a missing problem refuses the move.
		assertFalse(GDMP.checkCanBackward(gdmp, "alternatives", "a1"));
		assertTrue(GDMP.checkCanBackward(gdmp, "alternatives", "a2"));
		assertFalse(GDMP.checkCanBackward(gdmp, "alternatives", "a4"));
		assertFalse(GDMP.checkCanForward(gdmp, "alternatives", "a3"));
		assertTrue(GDMP.checkCanForward(gdmp, "alternatives", "a2"));
		assertFalse(GDMP.checkCanForward(null, "alternatives", "a2"));
	}

	@Test
	void checkCanSaveFollowsChanges() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1", "c1", "a1");
		// A problem built by command is unsaved, so saving is enabled until it is saved, again
		// after a value changes, and not once its file is null.
		assertTrue(GDMP.checkCanSave(gdmp));
		gdmp.save();
		assertFalse(GDMP.checkCanSave(gdmp));
		gdmp.getPreference("e1", "c1").getValues().get(0).set(0, 0.4);
		assertTrue(GDMP.checkCanSave(gdmp));
		gdmp.setFile(null);
		assertFalse(GDMP.checkCanSave(gdmp));
	}

	/**
	 * Marks each preference with the positions of its expert and criterion, and each cell with the
	 * positions of its alternatives.
	 */
	private void mark(GDMP gdmp) {
		// Each cell gets a number made from the second characters of the names, so e2, c1, a3 and
		// a1 give 2131.0; every name needs a digit there.
		for (String expert : gdmp.getExperts())
			for (String criterion : gdmp.getCriteria()) {
				List<List<Double>> values = gdmp.getPreference(expert, criterion).getValues();
				for (int i = 0; i < values.size(); i++)
					for (int j = 0; j < values.size(); j++)
						values.get(i).set(j, Double.valueOf(expert.charAt(1) + "" + criterion.charAt(1) + gdmp.getAlternatives().get(i).charAt(1) + gdmp.getAlternatives().get(j).charAt(1)));
			}
	}

	/**
	 * Passes only if the counts match and every relation still holds the marks of its own expert,
	 * criterion and alternatives after rows and columns moved.
	 */
	private void assertMarked(GDMP gdmp) {
		assertEquals(gdmp.getExperts().size() * gdmp.getCriteria().size(), gdmp.getPreferences().size());
		for (String expert : gdmp.getExperts())
			for (String criterion : gdmp.getCriteria()) {
				List<List<Double>> values = gdmp.getPreference(expert, criterion).getValues();
				assertEquals(gdmp.getAlternatives().size(), values.size());
				for (int i = 0; i < values.size(); i++)
					for (int j = 0; j < values.size(); j++) {
						String mark = expert.charAt(1) + "" + criterion.charAt(1) + gdmp.getAlternatives().get(i).charAt(1) + gdmp.getAlternatives().get(j).charAt(1);
						assertEquals(Double.valueOf(mark), values.get(i).get(j), expert + criterion);
					}
			}
	}

	@Test
	void preferencesFollowExpertsCriteriaAndAlternatives() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1 e2 e3", "c1 c2 c3", "a1 a2 a3");
		mark(gdmp);
		// Expected orders afterwards: e2 e1 e3, c1 c3 c2 and a2 a1 a3.
		gdmp.forwardExpert("e1");
		gdmp.backwardCriterion("c3");
		gdmp.forwardAlternative("a1");
		assertEquals(List.of("e2", "e1", "e3"), gdmp.getExperts());
		assertMarked(gdmp);
		gdmp.removeExpert("e1");
		gdmp.removeCriterion("c3");
		// Leaves a1 and a3 as alternatives, so the later a4 sits at index 2.
		gdmp.removeAlternative("a2");
		assertMarked(gdmp);
		gdmp.addExpert("e4");
		gdmp.addCriterion("c4");
		gdmp.addAlternative("a4");
		// A new relation gets 0.5 on its diagonal, while an older one gets a null column for a4.
		assertEquals(0.5, gdmp.getPreference("e4", "c4").getValues().get(2).get(2));
		assertNull(gdmp.getPreference("e2", "c1").getValues().get(0).get(2));
		// Marks again so the added names are covered before the last moves.
		mark(gdmp);
		gdmp.backwardExpert("e4");
		gdmp.forwardCriterion("c1");
		gdmp.backwardAlternative("a4");
		assertMarked(gdmp);
	}

	@Test
	void decisionMatrixFollowsCriteriaAndAlternatives() throws Exception {
		GDMP gdmp = create("brilato.decisionmatrix", "e1", "c1 c2", "a1 a2");
		Domain domain = new NumericDomain();
		domain.parse("d1;0;1");
		gdmp.addDomain(domain);
		// Cell row 1, column 0 is c2 with a1; after c2 moves to the front and a1 moves after a2,
		// the domain should be found at {0, 1}.
		gdmp.getPreference("e1", "c2").setDomain(new Object[] { 1, 0, domain });
		gdmp.backwardCriterion("c2");
		gdmp.forwardAlternative("a1");
		gdmp.addCriterion("c3");
		DecisionMatrix matrix = (DecisionMatrix) gdmp.getPreference("e1", "c2");
		assertEquals(3, matrix.getNumberOfCriteria());
		assertEquals(2, matrix.getNumberOfAlternatives());
		assertEquals("d1", matrix.getDomain(new Object[] { 0, 1 }));
		gdmp.removeAlternative("a1");
		// Removing a1 drops that column, so {0, 0} is now a2's cell, which never had a domain.
		assertNull(matrix.getDomain(new Object[] { 0, 0 }));
	}

	@Test
	void fprProblemSurvivesTextForm() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1 e2", "c1 c2", "a1 a2 a3");
		gdmp.setFile(null);
		// The expert name holds markup characters and an entity, to check that escaping brings it
		// back unchanged.
		run("brilato.gdmp.command.add_expert(element=x<&amp;>y)", "brilato.gdmp.command.add_domain(element=brilato.domain.numeric;d1;0;10)");
		gdmp.setExpertPreferences("e1", "c2", new FPR().random(3));
		gdmp.getPreference("e1", "c2").getValues().get(0).set(2, null);
		String text = gdmp.toString();
		GDMP parsed = GDMP.parse(text);
		// Parsing the text form and printing it again must give the same text, and so must a copy.
		assertEquals(text, parsed.toString());
		assertNull(parsed.getFile());
		assertEquals("x<&amp;>y", parsed.getExperts().get(2));
		assertNull(parsed.getPreference("e1", "c2").getValues().get(0).get(2));
		assertEquals(text, gdmp.copy().toString());
	}

	@Test
	void decisionMatrixProblemSurvivesTextForm() throws Exception {
		GDMP gdmp = create("brilato.decisionmatrix", "e1", "c1 c2", "a1 a2 a3");
		run("brilato.gdmp.command.add_domain(element=brilato.domain.numeric;d1;0;10)", "brilato.gdmp.command.add_domain(element=brilato.domain.numeric;d2;5;6)");
		gdmp.getPreference("e1", "c1").setDomain(new Object[] { 0, 2, gdmp.getDomains().get(0) });
		gdmp.getPreference("e1", "c1").setDomain(new Object[] { 1, 1, gdmp.getDomains().get(1) });
		GDMP parsed = GDMP.parse(gdmp.toString());
		assertEquals(gdmp.toString(), parsed.toString());
		assertEquals("d2", parsed.getPreference("e1", "c1").getDomain(new Object[] { 1, 1 }));
		assertNull(parsed.getPreference("e1", "c1").getDomain(new Object[] { 1, 0 }));
		gdmp.addCriterion("c3");
		gdmp.removeAlternative("a1");
		// Removing every alternative checks that an empty matrix with three criteria still
		// round-trips.
		gdmp.removeAlternative("a2");
		gdmp.removeAlternative("a3");
		assertEquals(gdmp.toString(), GDMP.parse(gdmp.toString()).toString());
	}

	@Test
	void randomFPRIsReciprocal() {
		// A random relation should be reciprocal: 0.5 on the diagonal and p_ij + p_ji = 1 up to
		// rounding.
		List<List<Double>> p = new FPR().random(4).getValues();
		for (int i = 0; i < 4; i++) {
			assertEquals(0.5, p.get(i).get(i));
			for (int j = 0; j < 4; j++)
				assertEquals(1, p.get(i).get(j) + p.get(j).get(i), 1e-12);
		}
	}

	@Test
	void randomDecisionMatrixStaysInsideCellDomains() throws Exception {
		GDMP gdmp = create("brilato.decisionmatrix", "e1", "c1 c2", "a1 a2");
		run("brilato.gdmp.command.add_domain(element=brilato.domain.numeric;d1;0;1)", "brilato.gdmp.command.add_domain(element=brilato.domain.numeric;d2;5;6)");
		Structure matrix = gdmp.getPreference("e1", "c1");
		// Each alternative's column gets its own domain, d1 [0,1] for a1 and d2 [5,6] for a2,
		// checked over 20 draws.
		for (int c = 0; c < 2; c++)
			for (int a = 0; a < 2; a++)
				matrix.setDomain(new Object[] { c, a, gdmp.getDomains().get(a) });
		for (int n = 0; n < 20; n++) {
			List<List<Double>> values = matrix.random(2).getValues();
			for (int c = 0; c < 2; c++) {
				assertTrue(values.get(c).get(0) >= 0 && values.get(c).get(0) <= 1);
				assertTrue(values.get(c).get(1) >= 5 && values.get(c).get(1) <= 6);
			}
		}
	}
}

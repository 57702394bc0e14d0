/*
 * Keeps a square matrix in which rows and columns are both alternatives, so adding, removing or
 * swapping an alternative changes a row and a column together. parseStructure reads only the
 * values and ignores domains. random fills every pair reciprocally.
 */
package brilato.fpr;

import brilato.domain.Domain;
import brilato.structure.Structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fuzzy preference relation: n x n values in [0,1], p_ij the degree to which alternative i is
 * preferred to j, 0.5 on the diagonal. It has no domain.
 */
public class FPR extends Structure {

	public static final String ID = "brilato.fpr";

	@Override
	public Object getDomain() {
		return null;
	}

	@Override
	public String getDomain(Object[] position) {
		return null;
	}

	/**
	 * Does nothing, since an FPR has no domain.
	 */
	@Override
	public void setDomain(Object[] cell) {
	}

	/**
	 * Additively reciprocal: p_ji = 1 - p_ij.
	 */
	@Override
	public Structure random(int alternatives) {
		FPR result = new FPR();
		for (int i = 0; i < alternatives; i++)
			result.addAlternative(i);
		// Each pair gets one draw: if p_ij is 0.7, p_ji is 0.3. The diagonal keeps the 0.5 set by
		// addAlternative.
		for (int i = 0; i < alternatives; i++) {
			for (int j = i + 1; j < alternatives; j++) {
				double value = Math.random();
				result.values.get(i).set(j, value);
				result.values.get(j).set(i, 1 - value);
			}
		}
		return result;
	}

	@Override
	public String[] getRandomKeys() {
		return new String[] { "alternatives", "brilato.fpr.command.random_fpr" };
	}

	@Override
	public Structure parseStructure(String readable, String readableDomains, List<Domain> domains) {
		values = parseValues(readable);
		return this;
	}

	@Override
	public void addAlternative(int index) {
		insertColumn(values, index);
		// values.size() is still the old count, so the new row is one longer and matches the new
		// width: with 2 alternatives, the new row has 3 cells.
		values.add(index, new ArrayList<>(Collections.nCopies(values.size() + 1, (Double) null)));
		values.get(index).set(index, 0.5);
	}

	@Override
	public void removeAlternative(int index) {
		// Dropping the row first leaves every remaining row with a column at index to remove.
		values.remove(index);
		removeColumn(values, index);
	}

	@Override
	public void swapAlternatives(int i, int j) {
		Collections.swap(values, i, j);
		swapColumns(values, i, j);
	}
}

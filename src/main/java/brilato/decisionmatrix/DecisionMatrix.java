/*
 * Keeps a criteria-by-alternatives grid of values, with a parallel grid of cell domains that every
 * add, remove and swap changes in step, so each value keeps its domain. parseStructure fills both
 * grids from text and looks up domain ids in the problem's list. random builds a fresh matrix of
 * the requested width and draws each value from the domain of its cell.
 */
package brilato.decisionmatrix;

import brilato.domain.Domain;
import brilato.structure.Structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A decision matrix: one value for each criterion (row) and alternative (column), each cell with a
 * domain of its own.
 */
public class DecisionMatrix extends Structure {

	public static final String ID = "brilato.decisionmatrix";
	private static final String SEPARATOR = "separator";
	/**
	 * Same shape as values: one row per criterion, one entry per alternative, null where a cell
	 * has no domain.
	 */
	private List<List<Domain>> domains = new ArrayList<>();
	/**
	 * Kept separately because a matrix with no criteria has no row to measure its width from.
	 */
	private int numberOfAlternatives;

	public int getNumberOfCriteria() {
		return values.size();
	}

	public int getNumberOfAlternatives() {
		return numberOfAlternatives;
	}

	/**
	 * Null for a matrix with no cells, which has no cell domains to write.
	 */
	@Override
	public Object getDomain() {
		if (values.isEmpty() || numberOfAlternatives == 0)
			return null;
		// Rows follow the criterion order; each row's array has one domain per alternative.
		Domain[][] result = new Domain[domains.size()][];
		for (int c = 0; c < result.length; c++)
			result[c] = domains.get(c).toArray(new Domain[0]);
		return result;
	}

	@Override
	public String getDomain(Object[] position) {
		Domain domain = domains.get((Integer) position[0]).get((Integer) position[1]);
		return domain != null ? domain.getId() : null;
	}

	@Override
	public void setDomain(Object[] cell) {
		domains.get((Integer) cell[0]).set((Integer) cell[1], (Domain) cell[2]);
	}

	/**
	 * Draws each value inside the domain of its cell; a cell with no domain stays missing.
	 */
	@Override
	public Structure random(int alternatives) {
		DecisionMatrix result = new DecisionMatrix();
		for (int a = 0; a < alternatives; a++)
			result.addAlternative(a);
		for (int c = 0; c < domains.size(); c++) {
			result.addCriterion(c);
			// Only columns this matrix has are copied: asking for 5 alternatives from a 3-wide
			// matrix leaves columns 3 and 4 with no domain and no value.
			for (int a = 0; a < alternatives && a < numberOfAlternatives; a++) {
				Domain domain = domains.get(c).get(a);
				result.domains.get(c).set(a, domain);
				result.values.get(c).set(a, domain != null ? domain.random() : null);
			}
		}
		return result;
	}

	@Override
	public String[] getRandomKeys() {
		return new String[] { "alternatives", "brilato.decisionmatrix.command.random_decisionmatrix" };
	}

	/**
	 * The domains are the ids of the cells, row by row, joined by the separator.
	 */
	@Override
	public Structure parseStructure(String readable, String readableDomains, List<Domain> domains) {
		values = parseValues(readable);
		numberOfAlternatives = values.isEmpty() ? 0 : values.get(0).size();
		this.domains = new ArrayList<>();
		// A limit of -1 keeps trailing empty entries, so the positions of later cells stay
		// aligned.
		String[] ids = readableDomains != null && !readableDomains.isEmpty() ? readableDomains.split(SEPARATOR, -1) : new String[0];
		for (int c = 0; c < values.size(); c++) {
			List<Domain> row = new ArrayList<>();
			for (int a = 0; a < numberOfAlternatives; a++) {
				// Cells are numbered row by row: with 3 alternatives, cell (1, 2) is 1 * 3 + 2 =
				// 5, the sixth id. Cells beyond the list, or with an unknown id, get no domain.
				int cell = c * numberOfAlternatives + a;
				row.add(cell < ids.length ? findDomain(domains, ids[cell]) : null);
			}
			this.domains.add(row);
		}
		return this;
	}

	private Domain findDomain(List<Domain> domains, String id) {
		for (Domain domain : domains)
			if (domain.getId().equals(id))
				return domain;
		return null;
	}

	@Override
	public void addAlternative(int index) {
		// Both grids get the column before the width grows, so the widths match
		// numberOfAlternatives again afterwards.
		insertColumn(values, index);
		insertColumn(domains, index);
		numberOfAlternatives++;
	}

	@Override
	public void removeAlternative(int index) {
		removeColumn(values, index);
		removeColumn(domains, index);
		numberOfAlternatives--;
	}

	@Override
	public void swapAlternatives(int i, int j) {
		swapColumns(values, i, j);
		swapColumns(domains, i, j);
	}

	@Override
	public void addCriterion(int index) {
		// A new criterion row starts with missing values and no domains, one per current
		// alternative.
		values.add(index, new ArrayList<>(Collections.nCopies(numberOfAlternatives, (Double) null)));
		domains.add(index, new ArrayList<>(Collections.nCopies(numberOfAlternatives, (Domain) null)));
	}

	@Override
	public void removeCriterion(int index) {
		values.remove(index);
		domains.remove(index);
	}

	@Override
	public void swapCriteria(int i, int j) {
		Collections.swap(values, i, j);
		Collections.swap(domains, i, j);
	}
}

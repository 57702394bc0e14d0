package brilato.structure;

import brilato.domain.Domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

/**
 * A preference structure: a matrix of values, null where a value is missing, whose columns are the
 * alternatives of the problem.
 */
public abstract class Structure {

	/**
	 * Rows of values; written as [[v,v],[v,v]] with null for a missing value.
	 */
	protected List<List<Double>> values = new ArrayList<>();

	/**
	 * The domain of the whole structure, or an Object[][] with one domain per cell, or null.
	 */
	public abstract Object getDomain();

	/**
	 * The id of the domain at the given position, or null.
	 */
	public abstract String getDomain(Object[] position);

	/**
	 * Sets the domain of a cell given as {row, column, domain}.
	 */
	public abstract void setDomain(Object[] cell);

	/**
	 * A new structure of the same kind with random values for the given number of alternatives.
	 */
	public abstract Structure random(int alternatives);

	/**
	 * The parameter id and the command id of the command that generates a random structure.
	 */
	public abstract String[] getRandomKeys();

	/**
	 * Reads the structure from its toString form and the ids of its domains.
	 */
	public abstract Structure parseStructure(String readable, String readableDomains, List<Domain> domains);

	public abstract void addAlternative(int index);

	public abstract void removeAlternative(int index);

	public abstract void swapAlternatives(int i, int j);

	/**
	 * Structures without criteria keep these as they are.
	 */
	public void addCriterion(int index) {
	}

	public void removeCriterion(int index) {
	}

	public void swapCriteria(int i, int j) {
	}

	public List<List<Double>> getValues() {
		return values;
	}

	@Override
	public String toString() {
		StringJoiner rows = new StringJoiner(",", "[", "]");
		for (List<Double> row : values) {
			StringJoiner cells = new StringJoiner(",", "[", "]");
			row.forEach(value -> cells.add(String.valueOf(value)));
			rows.add(cells.toString());
		}
		return rows.toString();
	}

	protected static List<List<Double>> parseValues(String readable) {
		List<List<Double>> result = new ArrayList<>();
		String rows = readable.trim().substring(1, readable.trim().length() - 1);
		if (!rows.isEmpty()) {
			for (String row : rows.substring(1, rows.length() - 1).split("\\],\\[", -1)) {
				List<Double> cells = new ArrayList<>();
				if (!row.isEmpty())
					for (String cell : row.split(","))
						cells.add(cell.equals("null") ? null : Double.valueOf(cell));
				result.add(cells);
			}
		}
		return result;
	}

	protected static <T> void insertColumn(List<List<T>> matrix, int index) {
		matrix.forEach(row -> row.add(index, null));
	}

	protected static <T> void removeColumn(List<List<T>> matrix, int index) {
		matrix.forEach(row -> row.remove(index));
	}

	protected static <T> void swapColumns(List<List<T>> matrix, int i, int j) {
		matrix.forEach(row -> Collections.swap(row, i, j));
	}
}

/*
 * Reads id;min;max into an interval, draws uniformly in [min, max) and writes itself back with the
 * type first, so the type selects this class on reading.
 */
package brilato.domain;

/**
 * A numeric interval [min, max], with the expression id;min;max
 */
public class NumericDomain extends Domain {

	public static final String TYPE = "brilato.domain.numeric";
	private double min;
	private double max;

	@Override
	public void parse(String expression) {
		String[] tokens = expression.split(";");
		id = tokens[0];
		min = Double.parseDouble(tokens[1]);
		max = Double.parseDouble(tokens[2]);
	}

	@Override
	public double random() {
		return min + Math.random() * (max - min);
	}

	@Override
	public String toStringFile() {
		return TYPE + ";" + id + ";" + min + ";" + max;
	}
}

package brilato.domain;

/**
 * A domain of preference values, known by its id. Two domains with the same id are equal.
 */
public abstract class Domain {

	protected String id;

	/**
	 * Reads the domain from its expression, which starts with the id.
	 */
	public abstract void parse(String expression);

	/**
	 * Draws a value inside the domain.
	 */
	public abstract double random();

	/**
	 * The domain as it is written to a file: type;expression
	 */
	public abstract String toStringFile();

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Domain && id != null && id.equals(((Domain) obj).id);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return id;
	}
}

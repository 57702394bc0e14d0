package brilato.parametervalueconverterhelper;

/**
 * Thrown when a value cannot be converted to or from its tagged text form.
 */
public class ParameterValueConverterHelperException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterValueConverterHelperException(String message) {
		super(message);
	}
}

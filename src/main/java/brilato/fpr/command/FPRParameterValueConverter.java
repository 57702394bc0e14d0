package brilato.fpr.command;

import brilato.fpr.FPR;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.ParameterValueConversionException;

/**
 * Converts an FPR to and from its text form; any other value has none and converts to null.
 */
public class FPRParameterValueConverter extends AbstractParameterValueConverter {

	@Override
	public Object convertToObject(String parameterValue) throws ParameterValueConversionException {
		try {
			return parameterValue != null ? new FPR().parseStructure(parameterValue, null, null) : null;
		} catch (RuntimeException e) {
			throw new ParameterValueConversionException(parameterValue, e);
		}
	}

	@Override
	public String convertToString(Object parameterValue) throws ParameterValueConversionException {
		return parameterValue instanceof FPR ? parameterValue.toString() : null;
	}
}

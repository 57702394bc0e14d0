package brilato.parametervalueconverterhelper;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.ParameterValueConversionException;

/**
 * A command parameter converter that hands both conversions to its helper.
 */
public abstract class AbstractParameterValueConverterHelper extends AbstractParameterValueConverter {

	/**
	 * Set by the subclass before the first conversion.
	 */
	protected ParameterValueConverterHelper helper;

	@Override
	public Object convertToObject(String parameterValue) throws ParameterValueConversionException {
		try {
			// A null value reads back as null.
			return parameterValue != null ? helper.convertToObject(parameterValue) : null;
		} catch (ParameterValueConverterHelperException e) {
			throw new ParameterValueConversionException(e.getMessage(), e);
		}
	}

	@Override
	public String convertToString(Object parameterValue) throws ParameterValueConversionException {
		try {
			return parameterValue != null ? helper.convertToString(parameterValue) : null;
		} catch (ParameterValueConverterHelperException e) {
			throw new ParameterValueConversionException(e.getMessage(), e);
		}
	}
}

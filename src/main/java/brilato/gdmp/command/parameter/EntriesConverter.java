package brilato.gdmp.command.parameter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.ParameterValueConversionException;

public class EntriesConverter extends AbstractParameterValueConverter {

	/**
	 * Keys or values containing either separator do not survive the round trip.
	 */
	private static final String ENTRY_SEPARATOR = "###ENTRY###";
	private static final String ENTRIES_SEPARATOR = "###ENTRIES###";

	@Override
	public String convertToString(Object parameterValue) throws ParameterValueConversionException {
		try {
			StringBuilder result = new StringBuilder();
			@SuppressWarnings("unchecked")
			Map<String, String> entries = (Map<String, String>) parameterValue;
			for (String key : entries.keySet()) {
				if (!result.toString().isEmpty())
					result.append(ENTRIES_SEPARATOR);
				result.append(key);
				result.append(ENTRY_SEPARATOR);
				// A null value is written as the text null.
				result.append(entries.get(key));
			}
			return result.toString();
		} catch (Exception e) {
			throw new ParameterValueConversionException(e.getMessage());
		}
	}

	@Override
	public Object convertToObject(String parameterValue) throws ParameterValueConversionException {
		try {
			Map<String, String> result = new HashMap<>();
			// The empty string an empty map produces holds no entries.
			if (parameterValue.isEmpty())
				return result;
			for (String entry : parameterValue.split(ENTRIES_SEPARATOR)) {
				// keep a trailing empty value so entries with empty values survive the round trip
				String[] tokens = entry.split(ENTRY_SEPARATOR, -1);
				// Other input without an entry separator throws here and becomes a conversion
				// failure. Extra separators in an entry drop everything after the value.
				result.put(tokens[0], tokens[1]);
			}
			return result;
		} catch (Exception e) {
			throw new ParameterValueConversionException(e.getMessage());
		}
	}

}

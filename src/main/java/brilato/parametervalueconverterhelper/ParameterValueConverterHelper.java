package brilato.parametervalueconverterhelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts a value to and from a tagged text form: a value is written as {@code <tag>text</tag>},
 * a null value as {@code <tag/>}, and a list as a tag holding one tagged item per element. The
 * characters {@code &}, {@code <} and {@code >} of a value are escaped, so only tags hold them.
 */
public abstract class ParameterValueConverterHelper {

	public abstract Object convertToObject(String parameterValue) throws ParameterValueConverterHelperException;

	public abstract String convertToString(Object parameterValue) throws ParameterValueConverterHelperException;

	/**
	 * Tags a single value; a null value reads back as null.
	 */
	protected String marker(String value, String tag) {
		if (value == null)
			return "<" + tag + "/>";
		return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
	}

	/**
	 * Tags values that are already tagged, keeping them as they are.
	 */
	protected String marker(String[] values, String tag) {
		return "<" + tag + ">" + String.join("", values) + "</" + tag + ">";
	}

	protected String markList(List<String> values, String tag, String itemTag) {
		List<String> items = new ArrayList<>();
		values.forEach(value -> items.add(marker(value, itemTag)));
		return marker(items.toArray(new String[0]), tag);
	}

	/**
	 * Reads the tagged fields inside the outer tag of the value; every field must be there.
	 */
	protected Map<String, String> extractFieldsValue(String parameterValue, String[] fields) throws ParameterValueConverterHelperException {
		List<String[]> outer = children(parameterValue.trim());
		if (outer.size() != 1 || outer.get(0)[1] == null)
			throw new ParameterValueConverterHelperException("Expected one tagged value: " + parameterValue);
		Map<String, String> result = new HashMap<>();
		for (String[] child : children(outer.get(0)[1]))
			result.put(child[0], child[1]);
		for (String field : fields)
			if (!result.containsKey(field))
				throw new ParameterValueConverterHelperException("Missing field: " + field);
		return result;
	}

	protected String getString(Map<String, String> fields, String field) {
		return unescape(fields.get(field));
	}

	protected List<String> getList(Map<String, String> fields, String tag, String itemTag) throws ParameterValueConverterHelperException {
		List<String> result = new ArrayList<>();
		String items = fields.get(tag);
		if (items != null) {
			for (String[] item : children(items)) {
				if (!item[0].equals(itemTag))
					throw new ParameterValueConverterHelperException("Unexpected item " + item[0] + " in " + tag);
				result.add(unescape(item[1]));
			}
		}
		return result;
	}

	/**
	 * The item tag of a list tag, such as expert for experts.
	 */
	protected String singular(String tag) {
		return tag.substring(0, tag.length() - 1);
	}

	/**
	 * Splits text into its top-level tagged parts, each as {tag, inner text}, with a null inner
	 * text for an empty tag.
	 */
	private List<String[]> children(String text) throws ParameterValueConverterHelperException {
		List<String[]> result = new ArrayList<>();
		int position = 0;
		while (position < text.length()) {
			int end = text.indexOf('>', position);
			if (text.charAt(position) != '<' || end < 0)
				throw new ParameterValueConverterHelperException("Expected a tag at " + position + ": " + text);
			String tag = text.substring(position + 1, end);
			if (tag.endsWith("/")) {
				result.add(new String[] { tag.substring(0, tag.length() - 1), null });
				position = end + 1;
				continue;
			}
			// Finds the matching closing tag, skipping nested tags of the same name.
			int depth = 1, search = end + 1, close = -1;
			while (depth > 0) {
				int nextOpen = text.indexOf("<" + tag + ">", search);
				close = text.indexOf("</" + tag + ">", search);
				if (close < 0)
					throw new ParameterValueConverterHelperException("Unclosed tag " + tag + ": " + text);
				if (nextOpen >= 0 && nextOpen < close) {
					depth++;
					search = nextOpen + tag.length() + 2;
				} else {
					depth--;
					search = close + tag.length() + 3;
				}
			}
			result.add(new String[] { tag, text.substring(end + 1, close) });
			position = search;
		}
		return result;
	}

	private String unescape(String value) {
		return value == null ? null : value.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}

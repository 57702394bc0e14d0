/*
 * Loads the properties file named by the command's file parameter and returns its values keyed by
 * every GDMPElements constant. Reading adds the path under the file key, and parsing then requires
 * each constant's key to be present. A null path yields null, and an unreadable or incomplete file
 * raises the translated wrong-file error.
 */
package brilato.gdmp.command;

import brilato.gdmp.GDMPElements;
import brilato.gdmp.l10n.Messages;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.nls.Translation;

public class OpenHandler {

	private static final String FILE_PARAMETER = "file";

	@Inject
	@Translation
	Messages messages;

	@Execute
	public Map<GDMPElements, String> execute(@Named(FILE_PARAMETER) String file) throws Exception {
		Properties properties = readFileProperties(file);
		return parseProperties(properties);
	}

	private Properties readFileProperties(String file) throws ExecutionException {
		Properties properties = null;
		if (file != null) {
			FileInputStream fileInputStream = null;
			try {
				properties = new Properties();
				fileInputStream = new FileInputStream(file);
				properties.load(fileInputStream);
				// Recording the path here satisfies the file key check in parseProperties and
				// overrides any file entry stored in the file itself.
				properties.put(GDMPElements.file.toString(), file);
				fileInputStream.close();
			} catch (IOException e) {
				throw new ExecutionException(messages.wrong_file);
			} finally {
				// Closes the stream when load throws; after the explicit close above, this second
				// close has no effect.
				IOUtils.closeQuietly(fileInputStream);
			}
		}
		return properties;
	}

	private Map<GDMPElements, String> parseProperties(Properties properties) throws ExecutionException {
		// Stays null when no path was given, so execute returns null rather than an empty map.
		Map<GDMPElements, String> gdmp = null;
		if (properties != null) {
			gdmp = new HashMap<>();
			for (GDMPElements element : GDMPElements.values()) {
				// One missing key rejects the whole file, while keys beyond the four constants are
				// ignored.
				if (!properties.containsKey(element.toString()))
					throw new ExecutionException(messages.wrong_file);
				gdmp.put(element, properties.getProperty(element.toString()));
			}
		}
		return gdmp;
	}
}

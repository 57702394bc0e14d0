/*
 * Writes the command's entries map to the named file as Java properties, replacing any existing
 * content. Any failure, including a null map or an unwritable path, is rethrown as the translated
 * wrong-file message.
 */
package brilato.gdmp.command;

import brilato.gdmp.l10n.Messages;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.nls.Translation;

public class CreateHandler {

	private static final String FILE_PARAMETER = "file";
	private static final String ENTRIES_PARAMETER = "entries";

	@Inject
	@Translation
	Messages messages;

	@Execute
	public void execute(@Named(FILE_PARAMETER) String file, @Named(ENTRIES_PARAMETER) Map<String, String> entries) throws Exception {
		try {

			Properties properties = new Properties();
			for (String entry : entries.keySet())
				properties.put(entry, entries.get(entry));
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// A null comment means store writes only its timestamp header line before the
				// entries.
				properties.store(fos, null);
			}
		} catch (Exception e) {
			// The caught cause is not chained, so callers receive only the translated message.
			throw new Exception(messages.wrong_file);
		}
	}

}

/*
 * Writes the injected GDMP, converted to text, as UTF-8 to the file path that the GDMP itself
 * holds.
 */
package brilato.gdmp.command;

import brilato.gdmp.GDMP;
import brilato.gdmp.l10n.Messages;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

public class SaveGDMP {

	public static final String ID = "brilato.gdmp.command.save_gdmp";
	
	private Logger logger;
	@Inject
	@Translation
	Messages messages;
	
	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		logger = loggerProvider.getClassLogger(getClass());
	}
	
	@Execute
	public void execute(@Named("gdmp") GDMP gdmp) throws Exception {
		logger.info(messages.command_executed, ID);
		try {
			// The copy's file is cleared before serializing, while the original still supplies the
			// target path.
			GDMP copy = gdmp.copy();
			copy.setFile(null);
			FileUtils.writeStringToFile(new File(gdmp.getFile()), copy.toString(), "UTF-8");
		} catch (Exception e) {
			throw new Exception(messages.wrong_file);
		}
	}
}

/*
 * Loads a GDMP from the "file" command parameter, which may be a readable local path or a URL.
 * readGDMP opens the stream, parses its UTF-8 text with GDMP.parse, records the source on the GDMP
 * and saves it before returning it; a null parameter returns null.
 */
package brilato.gdmp.command;

import brilato.gdmp.GDMP;
import brilato.gdmp.l10n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

/**
 * Opens the GDMP file
 */
public class OpenGDMP {
	
	public static final String ID = "brilato.gdmp.command.open_gdmp";
	public static final String FILE_PARAMETER = "file";
	private Logger logger;
	@Inject @Translation Messages messages;
	
	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		this.logger = loggerProvider.getClassLogger(getClass());
	}
	/**
	 * Executes the readGDMP method
	 */
	public @Execute GDMP execute(@Named(FILE_PARAMETER) String file) throws Exception {
		logger.info(messages.command_executed, ID);
		return readGDMP(file);
	}

	private GDMP readGDMP(String file) throws ExecutionException {
		GDMP gdmp = null;
		if (file != null) {
			InputStream inputStream = null;
			try {
				// A readable local file is tried before URL parsing; input that is neither ends in
				// an ExecutionException with the wrong_file message.
				if(isValidFile(file))
					inputStream = new FileInputStream(file);
				else if(isValidURL(file))
					inputStream = new URL(file).openStream();
				else {
					throw new ExecutionException(messages.wrong_file);
				}
				gdmp = GDMP.parse(IOUtils.toString(inputStream, "UTF-8"));
				gdmp.setFile(file);
				gdmp.save();
				inputStream.close();
			} catch (IOException e) {
				throw new ExecutionException(messages.wrong_file);
			} finally {
				IOUtils.closeQuietly(inputStream);
			}
		}
		return gdmp;
	}
	
	private static boolean isValidFile(String fileName) {
		File file = new File(fileName);
		if(file.exists() && file.canRead())
			return true;
		return false;
	}
	
	/**
	 * A string counts as a URL only when java.net.URL accepts it and it also converts to a URI; a
	 * bare path with no scheme fails the first step.
	 */
	private static boolean isValidURL(String url) {
		URL u = null;
 
		try {
		    u = new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}
 
		try {
		    u.toURI();
		} catch (URISyntaxException e) {
		    return false;
		}
 		return true;
	}
}

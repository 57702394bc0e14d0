/*
 * Stand-in for the Eclipse 4 platform's logger provider (ILoggerProvider), which needs a bundle.
 * Each class logger hands on to java.util.logging under the class's name.
 */
package brilato.stubs;

import java.util.logging.Level;

import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;

public class LoggerProvider implements ILoggerProvider {

	@Override
	public Logger getClassLogger(Class<?> clazz) {
		java.util.logging.Logger logger = java.util.logging.Logger.getLogger(clazz.getName());
		return new Logger() {

			private void log(Level level, Throwable t, String message) {
				logger.log(level, message, t);
			}

			@Override
			public boolean isErrorEnabled() {
				return logger.isLoggable(Level.SEVERE);
			}

			@Override
			public void error(Throwable t, String message) {
				log(Level.SEVERE, t, message);
			}

			@Override
			public boolean isWarnEnabled() {
				return logger.isLoggable(Level.WARNING);
			}

			@Override
			public void warn(Throwable t, String message) {
				log(Level.WARNING, t, message);
			}

			@Override
			public boolean isInfoEnabled() {
				return logger.isLoggable(Level.INFO);
			}

			@Override
			public void info(Throwable t, String message) {
				log(Level.INFO, t, message);
			}

			@Override
			public boolean isTraceEnabled() {
				return logger.isLoggable(Level.FINER);
			}

			@Override
			public void trace(Throwable t, String message) {
				log(Level.FINER, t, message);
			}

			@Override
			public boolean isDebugEnabled() {
				return logger.isLoggable(Level.FINE);
			}

			@Override
			public void debug(Throwable t) {
				log(Level.FINE, t, null);
			}

			@Override
			public void debug(Throwable t, String message) {
				log(Level.FINE, t, message);
			}
		};
	}
}

/*
 * Stand-in for the maker's own logging library, CAVILog, which no package registry serves.
 * It holds only the members that DynamicLibs calls and hands every message to java.util.logging.
 */
package dk.quanenor.cavilog;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CAVILog
{
	private static final Logger LOGGER = Logger.getLogger(CAVILog.class.getName());

	public static void logSimpleInfo(String message)
	{
		LOGGER.log(Level.INFO, message);
	}

	/**
	 * @param message A message with MessageFormat placeholders such as {0}
	 * @param params The values for the placeholders
	 */
	public static void logSimpleInfo(String message, Object[] params)
	{
		LOGGER.log(Level.INFO, message, params);
	}

	public static void logSimpleSevere(String message, Throwable thrown)
	{
		LOGGER.log(Level.SEVERE, message, thrown);
	}
}

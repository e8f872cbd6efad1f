package dk.quanenor.dynamiclibs;

import java.util.Locale;

/**
 * Tells the operating system and processor architecture of the running JVM, read from the
 * os.name and os.arch system properties each time it is asked.
 * 
 */
public class OSValidator
{
	private static String osName()
	{
		return System.getProperty("os.name").toLowerCase(Locale.ROOT);
	}

	private static String osArch()
	{
		return System.getProperty("os.arch").toLowerCase(Locale.ROOT);
	}

	public static boolean isWindows()
	{
		return osName().startsWith("windows");
	}

	/**
	 * @return true on Linux and other Unix systems, false on Mac OS X
	 */
	public static boolean isUnix()
	{
		return osName().contains("nux") || osName().contains("nix");
	}

	public static boolean isMac()
	{
		return osName().startsWith("mac");
	}

	/**
	 * @return true on 64-bit x86 (amd64, x86_64), false on 64-bit ARM
	 */
	public static boolean isX64()
	{
		return osArch().equals("amd64") || osArch().equals("x86_64");
	}

	public static boolean isARM()
	{
		return osArch().startsWith("arm") || osArch().equals("aarch64");
	}
}

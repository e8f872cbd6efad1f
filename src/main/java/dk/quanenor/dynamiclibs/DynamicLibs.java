package dk.quanenor.dynamiclibs;

import dk.quanenor.cavilog.CAVILog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An utility class that can be used to load libraries.
 * 
 */
public class DynamicLibs
{
	private static final List<String> loadedLibs = new ArrayList<>();

	/**
	 * Load the {@link Lib Lib} at the specified save path
	 * 
	 * @param lib The lib to load
	 * @param savePath The base directory where libraries are stored locally.
	 * @throws OperatingSystemNotSupportedException if the current system is not supported
	 */
	public static void loadLibrary(Lib lib, String savePath) throws OperatingSystemNotSupportedException
	{
		if (loadedLibs.contains(lib.getClass().getCanonicalName()))
		{
			CAVILog.logSimpleInfo("Already loaded: " + lib);
			return;
		}

		Lib.SystemType type = findSystemType();

		File saveDir = new File(savePath);
		if (!saveDir.exists())
		{
			saveDir.mkdirs();
		}
		CAVILog.logSimpleInfo("Using [" + saveDir.getAbsolutePath() + "]");

		if (type == Lib.SystemType.UNSUPPORTED)
		{
			throw new OperatingSystemNotSupportedException("Your operating system is currently unsupported in DynamicLibs!");
		}

		if (lib.getDependencies(type) != null)
		{
			for (Lib l : lib.getDependencies(type))
			{
				loadLibrary(l, savePath);
			}
		}
		lib.load(type, savePath);
                
		loadedLibs.add(lib.getClass().getCanonicalName());
	}

	/**
	 * Append a path to the java.library.path system property and reset the
	 * ClassLoader's cached sys_paths so the new path is picked up.
	 * 
	 * @param path The path to add
	 */
	public static void addPathToLibraryPath(String path)
	{
		try
		{
			String seperator = System.getProperty("path.separator");
			String oldPaths = System.getProperty("java.library.path");
			oldPaths = oldPaths + seperator + new File(path).getAbsolutePath();
			System.setProperty("java.library.path", oldPaths);
			Field sysPathsField = ClassLoader.class.getDeclaredField("sys_paths");
			sysPathsField.setAccessible(true);
			sysPathsField.set(null, null);
		}
		catch (IllegalArgumentException ex)
		{
			CAVILog.logSimpleSevere(null, ex);
		}
		catch (NoSuchFieldException | IllegalAccessException | SecurityException ex)
		{
			CAVILog.logSimpleSevere(null, ex);
		}
	}

	/**
	 * Find the {@link Lib.SystemType SystemType} for the current running system.
	 * 
	 * @return the system type for the current running system
	 */
	public static Lib.SystemType findSystemType()
	{
		if (OSValidator.isWindows())
		{
			if (OSValidator.isX64())
			{
				return Lib.SystemType.WINDOWS_64;
			}
			return Lib.SystemType.WINDOWS_32;
		}

		if (OSValidator.isUnix())
		{
			if (OSValidator.isX64())
			{
				return Lib.SystemType.LINUX_64;
			}
			if (OSValidator.isARM())
			{
				return Lib.SystemType.LINUX_ARM;
			}
			return Lib.SystemType.LINUX_32;
		}

		if (OSValidator.isMac())
		{
			return Lib.SystemType.OSX;
		}

		return Lib.SystemType.UNSUPPORTED;
	}
}

package dk.quanenor.dynamiclibs;

import java.util.List;

/**
 * Interface for implementation of a native library. Usually these will extend
 * {@link dk.quanenor.dynamiclibs.AbstractLib AbstractLib} only overriding or
 * implementing the {@link #postLoad(String) postLoad} method and in the
 * constructor call super with the proper parameter and add appropriate
 * dependencies.
 * 
 */
public interface Lib
{

	/**
	 * The supported system types supported by DynamicLibs
	 */
	public static enum SystemType
	{
		/**
		 * The 32-bit version of Windows
		 */
		WINDOWS_32("win32/"),
		/**
		 * The 64-bit version of Windows
		 */
		WINDOWS_64("win64/"),
		/**
		 * The 32-bit version of Linux
		 */
		LINUX_32("linux32/"),
		/**
		 * The 64-bit version of Linux
		 */
		LINUX_64("linux64/"),
		/**
		 * The ARM version of Linux
		 */
		LINUX_ARM("linuxarm/"),
		/**
		 * The Mac OSX
		 */
		OSX("osx/"),
		/**
		 * Unsupported OS
		 */
		UNSUPPORTED("");

		private final String subPath;

		private SystemType(String subPath)
		{
			this.subPath = subPath;
		}

		/**
		 * The sub path for files to download from the server
		 * @return the sub path of this system type
		 */
		public String getSubPath()
		{
			return subPath;
		}
	}

	/**
	 * Enum for the different operating system
	 */
	public static enum Os
	{
		/**
		 * For use with dependent libraries only needed on Windows
		 */
		WINDOWS,
		/**
		 * For use with dependent libraries only needed on Linux
		 */
		LINUX,
		/**
		 * For use with dependent libraries only needed on Mac OSX
		 */
		OSX,
		/**
		 * For use with dependent libraries needed on every OS
		 */
		ANY
	}

	/**
	 * Retrieve a list of all dependencies of this library for the specified OS.
	 *
	 * @param os The {@link SystemType SystemType} the dependencys are needed
	 * for
	 * @return A list of the libraries this library depends on
	 */
	List<Lib> getDependencies(SystemType os);

    /**
	 * Load this lib
	 * 
	 * @param type The SystemType to load the lib for.
	 * @param savePath The base directory where libraries are stored locally.
	 * @throws OperatingSystemNotSupportedException if the library is not available for the system
	 */
	void load(SystemType type, String savePath) throws OperatingSystemNotSupportedException;

	/**
	 * Method called before any native libraries are loaded. Use this method if
	 * you need to make some additional preperation for loading your library.
	 */
	void preLoad();

	/**
	 * Method called after all native libraries are loaded. Use this method if
	 * you need code to execute after all libraries are loaded.
	 *
	 * @param savePath The local directory where the libraries are saved,
	 * without architecture subdirectory.
	 */
	void postLoad(String savePath);
}

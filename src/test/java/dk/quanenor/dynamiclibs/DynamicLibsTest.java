/*
 * Tests how DynamicLibs picks a SystemType from the os.name and os.arch properties, that loading
 * is refused on a system it does not support, and how lib paths are joined and the library path
 * extended. onSystem swaps both properties around a single call and restores them afterwards, so a
 * test that fakes another system leaves the real values for the tests that run after it in the
 * same JVM.
 */
package dk.quanenor.dynamiclibs;

import dk.quanenor.dynamiclibs.libs.GluegenLib;
import dk.quanenor.dynamiclibs.libs.UniWii;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DynamicLibsTest
{
	/**
	 * Runs the call with os.name and os.arch set to the given values, then puts the real ones back.
	 */
	static <T> T onSystem(String name, String arch, Callable<T> call) throws Exception
	{
		String realName = System.getProperty("os.name");
		String realArch = System.getProperty("os.arch");
		System.setProperty("os.name", name);
		System.setProperty("os.arch", arch);
		try
		{
			return call.call();
		}
		finally
		{
			// Restoring in finally matters most when the call throws, as in
			// refusesToLoadOnAnUnsupportedSystem.
			System.setProperty("os.name", realName);
			System.setProperty("os.arch", realArch);
		}
	}

	@ParameterizedTest
	@CsvSource({
		"Windows 10, amd64, WINDOWS_64",
		"Windows 10, x86, WINDOWS_32",
		"Linux, amd64, LINUX_64",
		"Linux, aarch64, LINUX_ARM",
		"Linux, i386, LINUX_32",
		"Mac OS X, x86_64, OSX",
		"SunOS, sparc, UNSUPPORTED"
	})
	void findsTheSystemTypeFromOsNameAndArch(String name, String arch, Lib.SystemType type) throws Exception
	{
		// The method reference runs while the faked values are set, so "Linux, aarch64" must give
		// LINUX_ARM and "SunOS, sparc" gives UNSUPPORTED; JUnit turns the third CSV column into
		// the enum constant of that name.
		assertEquals(type, onSystem(name, arch, DynamicLibs::findSystemType));
	}

	@Test
	void refusesToLoadOnAnUnsupportedSystem(@TempDir Path dir)
	{
		// The exception leaves onSystem only after its finally block has put the real system back,
		// and assertThrows then catches it.
		assertThrows(OperatingSystemNotSupportedException.class, () -> onSystem("SunOS", "sparc", () ->
		{
			DynamicLibs.loadLibrary(new UniWii(), dir.toString());
			return null;
		}));
	}

	@Test
	void joinsLibraryPaths()
	{
		String system = DynamicLibs.findSystemType().getSubPath();
		// Backslashes become forward slashes and a trailing separator is not doubled, so
		// "C:\\libs" and "C:\\libs\\" both give "C:/libs/gluegen/" followed by the system
		// sub-path.
		assertEquals("C:/libs/gluegen/" + system, new GluegenLib().getLibPath("C:\\libs"));
		assertEquals("C:/libs/gluegen/" + system, new GluegenLib().getLibPath("C:\\libs\\"));
		// The leading backslash of the sub-folder is dropped, so the relative folder "libs" stays
		// relative.
		assertEquals("libs/vendor/lib/" + system, new AbstractLib("\\vendor\\lib")
		{
		}.getLibPath("libs"));

		DynamicLibs.addPathToLibraryPath("target/natives");
		String libraryPath = System.getProperty("java.library.path");
		// The absolute form of the folder is appended at the end, after File.pathSeparator.
		assertTrue(libraryPath.endsWith(File.pathSeparator + new File("target/natives").getAbsolutePath()), libraryPath);
	}
}

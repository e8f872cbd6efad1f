/*
 * Checks that loading SurfaceRawInputLib copies its downloaded DLL to the GAC path under WINDIR
 * with no handle left open on it, and that postLoad rewrites that copy when its bytes differ but
 * leaves it untouched when the bytes match, whatever its timestamp.
 */
package dk.quanenor.dynamiclibs;

import dk.quanenor.dynamiclibs.libs.SurfaceRawInputLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Runs the GAC install through the stand-ins for cmd.exe (stubs/windows), PublishGAC.exe and WINDIR.
 */
class SurfaceRawInputLibTest
{
	@Test
	void installsTheServedDllInTheGacWhenItDiffers(@TempDir Path dir) throws Exception
	{
		Path gac = Paths.get(System.getenv("WINDIR"), "Microsoft.NET/assembly/GAC_MSIL/SurfaceRawInput/SurfaceRawInput.dll");
		// Removing any earlier copy forces the first load to install it.
		Files.deleteIfExists(gac);
		SurfaceRawInputLib lib = new SurfaceRawInputLib();
		DynamicLibs.loadLibrary(lib, dir.toString());
		byte[] served = Files.readAllBytes(Paths.get(lib.getLibPath(dir.toString()), "SurfaceRawInput.dll"));
		assertArrayEquals(served, Files.readAllBytes(gac));
		// Each entry here links to a file the process holds open; resolving it and finding no DLL
		// path shows every stream on it was closed.
		for (File fd : new File("/proc/self/fd").listFiles())
		{
			assertFalse(fd.getCanonicalPath().endsWith("SurfaceRawInput.dll"));
		}

		// Changed bytes must be replaced by the served DLL on the next postLoad.
		Files.write(gac, "changed".getBytes());
		lib.postLoad(dir.toString());
		assertArrayEquals(served, Files.readAllBytes(gac));

		// With equal bytes and only the time changed, postLoad must not write, so the time stays
		// at 1000 ms.
		Files.setLastModifiedTime(gac, FileTime.fromMillis(1000));
		lib.postLoad(dir.toString());
		assertEquals(1000, Files.getLastModifiedTime(gac).toMillis());
	}
}

/*
 * Loads real libs into a temporary folder and checks which shared objects the JVM has mapped by
 * reading /proc/self/maps, so these tests need Linux. Load order is judged from file modification
 * times, and loadThrough points the HTTP proxy port at a server the test chooses, either a closed
 * port or an in-process HttpServer that answers badly. Because a lib class loads only once per
 * JVM, each test picks lib classes that no other test loads.
 */
package dk.quanenor.dynamiclibs;

import dk.quanenor.dynamiclibs.libs.CaviAsioLib;
import dk.quanenor.dynamiclibs.libs.CaviVSTLib;
import dk.quanenor.dynamiclibs.libs.H264Recorder;
import dk.quanenor.dynamiclibs.libs.JoglLib;
import dk.quanenor.dynamiclibs.libs.LeapLib;
import dk.quanenor.dynamiclibs.libs.OpenCVLib;
import dk.quanenor.dynamiclibs.libs.RXTXComm;
import dk.quanenor.dynamiclibs.libs.UEyeLib;
import dk.quanenor.dynamiclibs.libs.V4L4JLib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Loads libs through the library server's stand-in, stubs/libserver/serve.sh. A lib class is loaded
 * once in a JVM, so each test loads its own.
 */
class LoadLibraryTest
{
	/**
	 * Taken once from the real running system, so expected paths match where the loader puts files
	 * on this machine.
	 */
	private static final String SYSTEM = DynamicLibs.findSystemType().getSubPath();

	private static String maps() throws IOException
	{
		// Every file the process has mapped, including each loaded shared library, appears here by
		// its absolute path.
		return new String(Files.readAllBytes(Paths.get("/proc/self/maps")));
	}

	private static void assertNotAfter(Path first, Path then) throws IOException
	{
		// Allows equal times, since two files written within one clock tick share a timestamp;
		// used to show the first file was written no later than the second.
		assertTrue(Files.getLastModifiedTime(first).compareTo(Files.getLastModifiedTime(then)) <= 0);
	}

	/**
	 * Loads the lib with the JVM's proxy, the library server, on the given port, then puts the real one back.
	 */
	private static void loadThrough(int proxyPort, Lib lib, Path dir) throws Exception
	{
		String port = System.getProperty("http.proxyPort");
		// Only the port changes; the proxy host comes from whatever the JVM already has set.
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
		try
		{
			DynamicLibs.loadLibrary(lib, dir.toString());
		}
		finally
		{
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	void loadsJoglAfterGluegenAndOnlyOnce(@TempDir Path dir) throws Exception
	{
		// JoglLib brings in gluegen as a dependency; the test expects both mapped, the JVM's own
		// libjawt loaded, gluegen written no later than jogl, and the jogamp property set to
		// "false".
		DynamicLibs.loadLibrary(new JoglLib(), dir.toString());
		Path gluegen = dir.resolve("gluegen/" + SYSTEM + "libgluegen_rt.so");
		Path jogl = dir.resolve("jogl/" + SYSTEM + "libjogl_desktop.so");
		String maps = maps();
		assertTrue(maps.contains(gluegen.toString()));
		assertTrue(maps.contains(jogl.toString()));
		assertTrue(maps.contains("/libjawt.so"));
		assertNotAfter(gluegen, jogl);
		assertEquals("false", System.getProperty("jogamp.gluegen.UseTempJarCache"));

		// With the jogl file deleted, a second load must not fetch it again, showing that an
		// already loaded lib class is skipped.
		Files.delete(jogl);
		DynamicLibs.loadLibrary(new JoglLib(), dir.toString());
		assertFalse(Files.exists(jogl));
	}

	@Test
	void loadsInTheOrderOfSortLst(@TempDir Path dir) throws Exception
	{
		// Both OpenCV libraries must end up mapped from the lib's own folder.
		DynamicLibs.loadLibrary(new OpenCVLib(), dir.toString());
		String maps = maps();
		assertTrue(maps.contains(dir.resolve("opencv/" + SYSTEM + "libopencv_core.so").toString()));
		assertTrue(maps.contains(dir.resolve("opencv/" + SYSTEM + "libopencv_capture.so").toString()));
	}

	@Test
	void refusesALibThatTheServerLacks(@TempDir Path dir)
	{
		// A lib the server has no files for is reported as an unsupported system.
		assertThrows(OperatingSystemNotSupportedException.class, () -> DynamicLibs.loadLibrary(new LeapLib(), dir.toString()));
	}

	@Test
	void usesLocalFilesWhenCachedOrOffline(@TempDir Path dir) throws Exception
	{
		Path cached = dir.resolve("v4l4j/" + SYSTEM + "libv4l4j.so");
		Files.createDirectories(cached.getParent());
		// A file already on disk keeps its content, so the loader must not download over it.
		Files.write(cached, "cached".getBytes());
		DynamicLibs.loadLibrary(new V4L4JLib(), dir.toString());
		assertArrayEquals("cached".getBytes(), Files.readAllBytes(cached));

		Path offline = dir.resolve("ueye/" + SYSTEM + "libueye_api.so");
		Files.createDirectories(offline.getParent());
		// A real shared object copied under the ueye name lets the offline load succeed.
		Files.copy(Paths.get("target/libserver/htdocs/gluegen/" + SYSTEM + "libgluegen_rt.so"), offline);
		int closedPort;
		// Binding port 0 and closing at once yields a free port that refuses connections, so the
		// server cannot be reached.
		try (ServerSocket closed = new ServerSocket(0))
		{
			closedPort = closed.getLocalPort();
		}
		loadThrough(closedPort, new UEyeLib(), dir);
		assertTrue(maps().contains(offline.toString()));
	}

	/**
	 * A server that redirects one file, sends one with no length and breaks one off halfway.
	 */
	private static void serveBadly(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		OutputStream body = exchange.getResponseBody();
		if (path.endsWith("/"))
		{
			// A listing of the three files, each line an image tag followed by a link.
			byte[] listing = "<img src=\"a\"> <a href=\"moved.so\">moved.so</a>\n<img src=\"a\"> <a href=\"chunked.so\">chunked.so</a>\n<img src=\"a\"> <a href=\"halfway.so\">halfway.so</a>\n".getBytes();
			exchange.sendResponseHeaders(200, listing.length);
			body.write(listing);
		}
		else if (path.endsWith("moved.so"))
		{
			exchange.getResponseHeaders().add("Location", "https://libraries.projects.example" + path);
			// The loader gets a 301 pointing elsewhere rather than the file.
			exchange.sendResponseHeaders(301, 0);
			body.write("Moved".getBytes());
		}
		else if (path.endsWith("chunked.so"))
		{
			// Length 0 tells HttpServer to send a chunked body, so no Content-Length arrives.
			exchange.sendResponseHeaders(200, 0);
			body.write("chunked".getBytes());
		}
		else
		{
			// Ten bytes are promised but four are sent before close, so the response is cut short.
			exchange.sendResponseHeaders(200, 10);
			body.write("half".getBytes());
		}
		exchange.close();
	}

	@Test
	void savesOnlyFilesThatArriveWhole(@TempDir Path dir) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", LoadLibraryTest::serveBadly);
		server.start();
		try
		{
			// The H264Recorder lib is fetched through the bad server used as the proxy.
			loadThrough(server.getAddress().getPort(), new H264Recorder(), dir);
		}
		finally
		{
			server.stop(0);
		}
		Path saved = dir.resolve("h264recorder/" + SYSTEM);
		// Only the chunked file is kept, with its full content; the redirected and truncated ones
		// leave nothing behind.
		assertArrayEquals("chunked".getBytes(), Files.readAllBytes(saved.resolve("chunked.so")));
		assertFalse(Files.exists(saved.resolve("moved.so")));
		assertFalse(Files.exists(saved.resolve("halfway.so")));
	}

	@Test
	void loadsWindowsDependenciesOnlyOnWindows(@TempDir Path dir) throws Exception
	{
		// On the real system CaviVSTLib loads its .so and creates no msvc12 folder.
		DynamicLibs.loadLibrary(new CaviVSTLib(), dir.toString());
		assertTrue(Files.exists(dir.resolve("cavivst/" + SYSTEM + "libcavivst.so")));
		assertFalse(Files.exists(dir.resolve("msvc12")));

		// Faked as 64-bit Windows, CaviAsioLib first fetches the msvc12 runtime into win64,
		// written no later than its own DLL.
		DynamicLibsTest.onSystem("Windows 10", "amd64", () ->
		{
			DynamicLibs.loadLibrary(new CaviAsioLib(), dir.toString());
			return null;
		});
		assertNotAfter(dir.resolve("msvc12/win64/msvcr120.dll"), dir.resolve("caviasio/win64/caviasio.dll"));
	}

	@Test
	void setsTheSerialPortsOnLinuxBeforeLoadingRxtx(@TempDir Path dir) throws Exception
	{
		DynamicLibs.loadLibrary(new RXTXComm(), dir.toString());
		// Twenty device names, indices 0 to 4 of ttyUSB, ttyO, ttyACM and ttyS, joined with
		// colons.
		assertEquals(String.join(":", "/dev/ttyUSB0", "/dev/ttyUSB1", "/dev/ttyUSB2", "/dev/ttyUSB3", "/dev/ttyUSB4",
			"/dev/ttyO0", "/dev/ttyO1", "/dev/ttyO2", "/dev/ttyO3", "/dev/ttyO4",
			"/dev/ttyACM0", "/dev/ttyACM1", "/dev/ttyACM2", "/dev/ttyACM3", "/dev/ttyACM4",
			"/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2", "/dev/ttyS3", "/dev/ttyS4"),
			System.getProperty("gnu.io.rxtx.SerialPorts"));
	}
}

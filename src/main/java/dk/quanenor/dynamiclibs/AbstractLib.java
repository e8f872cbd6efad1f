/*
 * Downloads and loads a native library's files for the running system type. A subclass passes its
 * server directory to the constructor and registers dependencies per Os. DynamicLibs.loadLibrary
 * loads those dependencies before it calls load. load lists the files in the server directory for
 * the system type, downloads those not already saved under savePath, can reorder them from
 * sort.lst, and passes each one to System.load. It calls preLoad before the downloads and postLoad
 * after the loads. When the server cannot be reached, the files already saved locally are loaded
 * instead.
 */
package dk.quanenor.dynamiclibs;

import dk.quanenor.cavilog.CAVILog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An abstract implementation of a {@link Lib Lib} with utility methods simplifying the implementation of a library.
 * 
 */
public abstract class AbstractLib implements Lib
{
	private final List<String> libFiles;
	/**
	 * Dependencies keyed by concrete system type. A type gets an entry only once a dependency is
	 * added for it, so lookups for other types return null.
	 */
	private final Map<SystemType, List<Lib>> dependencies = new EnumMap<>(SystemType.class);
	private String libDirOnServer;

	/**
	 * @param libDirOnServer The path on the server where this library is located
	 */
	public AbstractLib(String libDirOnServer)
	{
		this.libFiles = new ArrayList<>();

		// Normalises the server directory to forward slashes with a trailing slash and no leading
		// slash, so it can be appended to both the server URL and the local save path. For
		// example, "\\libs\\opencv" becomes "libs/opencv/". Only one leading slash is stripped.
		this.libDirOnServer = libDirOnServer.replaceAll("\\\\", "/");
		if (!this.libDirOnServer.endsWith("/"))
		{
			this.libDirOnServer = this.libDirOnServer + "/";
		}
		if (this.libDirOnServer.startsWith("/"))
		{
			this.libDirOnServer = this.libDirOnServer.substring(1);
		}
	}

	@Override
	public final List<Lib> getDependencies(SystemType os)
	{
		// Returns null, not an empty list, for a system type with no registered dependencies;
		// DynamicLibs checks for that before iterating.
		return dependencies.get(os);
	}

	private void addDependency(Lib dependency, SystemType type)
	{
		// Creates the per-type list lazily; adding the same lib twice keeps both entries.
		List<Lib> libList = dependencies.get(type);
		if (libList == null)
		{
			libList = new LinkedList<>();
			dependencies.put(type, libList);
		}
		libList.add(dependency);
	}

	/**
	 * Add a {@link Lib Lib} dependency for the specified {@link Os OS}.
	 * 
	 * @param dependency The lib that is a dependency
	 * @param os The OS for which the lib should be loaded.
	 */
	protected final void addDependency(Lib dependency, Os os)
	{
		if (os != null)
		{
			// A null Os adds nothing. Each Os expands to the concrete system types it covers, and
			// ANY registers on all six, so UNSUPPORTED never receives dependencies.
			switch (os)
			{
				case WINDOWS:
					addDependency(dependency, SystemType.WINDOWS_32);
					addDependency(dependency, SystemType.WINDOWS_64);
					break;
				case LINUX:
					addDependency(dependency, SystemType.LINUX_32);
					addDependency(dependency, SystemType.LINUX_64);
					addDependency(dependency, SystemType.LINUX_ARM);
					break;
				case OSX:
					addDependency(dependency, SystemType.OSX);
					break;
				case ANY:
					addDependency(dependency, SystemType.WINDOWS_32);
					addDependency(dependency, SystemType.WINDOWS_64);
					addDependency(dependency, SystemType.LINUX_32);
					addDependency(dependency, SystemType.LINUX_64);
					addDependency(dependency, SystemType.LINUX_ARM);
					addDependency(dependency, SystemType.OSX);
					break;           
			}
		}
	}

	/**
	 * Add a native library file made available on the server.
	 *
	 * @param libFile The name of the native library, relative to the lib path of the library on the server
	 */
	protected void addLibFile(String libFile)
	{
		libFiles.add(libFile);
	}

	/**
	 * Calculate the full library path for the library.
	 * 
	 * @param savePath The top-level path where all native libraries are stored
	 * @return The full library path
	 */
	public String getLibPath(String savePath)
	{
		// Same slash normalisation as the constructor, then the server directory and the running
		// system's sub path are appended. For example, "C:\\natives" gives
		// "C:/natives/opencv/win64/" for "opencv" on 64-bit Windows.
		String libraryPath = savePath.replaceAll("\\\\", "/");
		if (!libraryPath.endsWith("/"))
		{
			libraryPath = libraryPath + "/";
		}
		libraryPath = libraryPath + libDirOnServer + DynamicLibs.findSystemType().getSubPath();
		return libraryPath;
	}

	@Override
	public final void load(SystemType type, String savePath) throws OperatingSystemNotSupportedException
	{
		// Directory listing URL for this library and system type on the fixed library server.
		String urlPath = "http://libraries.projects.example/" + libDirOnServer + type.getSubPath();
		String libraryPath = getLibPath(savePath);
		// Runs before any download. A 404 here aborts loading with
		// OperatingSystemNotSupportedException, and any other I/O failure falls back to the files
		// already saved locally.
		List<String> files = findFiles(urlPath, libraryPath);
		new File(libraryPath).mkdirs();

		// preLoad runs before any download and before any System.load call of this library.
		preLoad();

		for (String libFile : files)
		{
			String libSavePath = libraryPath + libFile;
			// Files already present locally are reused rather than downloaded again.
			downloadFile(urlPath + libFile, libSavePath);
		}
            

		// When the listing includes sort.lst, its lines replace the file list, so it decides which
		// files load and in what order. Without it, files load in listing order.
		if (files.contains("sort.lst"))
		{
			files = sortLibFiles(libraryPath + "sort.lst");
		}

		for (String libFile : files)
		{
			String libSavePath = libraryPath + libFile;
			try
			{
				// Adds the save directory to java.library.path before each load; DynamicLibs also
				// clears the ClassLoader's cached paths so later System.loadLibrary calls see it.
				DynamicLibs.addPathToLibraryPath(libraryPath);
				System.load(new File(libSavePath).getAbsolutePath());
				CAVILog.logSimpleInfo("{0} for {1} loaded.", new Object[]{libFile, type});
			}
			catch (UnsatisfiedLinkError ex)
			{
				// A library already loaded by another classloader is skipped without logging. Any
				// other link failure is logged, and loading continues with the next file.
				if (ex.getMessage().contains("already loaded in another classloader"))
				{
					continue;
				}
				CAVILog.logSimpleInfo("Unable to load {0} for {1}.", new Object[]{libFile, type});
			}
		}
        
		// postLoad receives the base save path, not the per-system directory.
		postLoad(savePath);
	}

	private List<String> findFiles(String urlPath, String fileSystemPath) throws OperatingSystemNotSupportedException
	{
		List<String> files = new ArrayList<>();
		try
		{
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                
			// A missing directory on the server means no build exists for this system.
			if (conn.getResponseCode() == 404)
			{
				throw new OperatingSystemNotSupportedException("Your operating system is not supported for the given library");
			}
                
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = reader.readLine();

			// Matches lines that start with an image tag followed by a link; group 1 is the href
			// and group 2 the link text.
			Pattern filePattern = Pattern.compile("^<img.*<a href=\"(.*)\">(.*)</a>");

			while (line != null)
			{
				Matcher m = filePattern.matcher(line);
				if (m.find())
				{
					String fileUrl = m.group(1);
					String fileName = m.group(2);

					// Skips any link whose text is "name", ignoring case. The href, not the text,
					// becomes the file name.
					if (!fileName.equalsIgnoreCase("name"))
					{
						files.add(fileUrl);
					}

				}
				line = reader.readLine();
			}
			reader.close();
		}
		catch (IOException ex)
		{
			// Fallback when the server is unreachable: each entry of the local library directory
			// becomes a file name. If the directory does not exist, the list stays empty and
			// nothing loads.
			File libDirectory = new File(fileSystemPath);
			if (libDirectory.exists())
			{
				for (File f : libDirectory.listFiles())
				{
					files.add(f.getName());
				}
			}
		}
		return files;
	}

	@Override
	public void preLoad()
	{
	}

	@Override
	public void postLoad(String savePath)
	{
	}

	private List<String> sortLibFiles(String sortListPath)
	{
		// Each line of sort.lst, blank lines included, becomes a file name; on a read error the
		// lines read so far are returned.
		List<String> files = new ArrayList<>();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(sortListPath));
			String line = reader.readLine();
			while (line != null)
			{

				files.add(line);

				line = reader.readLine();
			}
		}
		catch (IOException ex)
		{
			CAVILog.logSimpleSevere(null, ex);
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ex)
				{
					CAVILog.logSimpleSevere(null, ex);
				}
			}
		}
		return files;
	}

	private void downloadFile(String urlString, String saveLocation)
	{
		try
		{
			// An existing file is treated as a complete cached copy and is not downloaded again.
			if (new File(saveLocation).exists())
			{
				CAVILog.logSimpleInfo("Using cached {0}", new Object[]{saveLocation});
				return;
			}

			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);

			int response = conn.getResponseCode();
			if (response != HttpURLConnection.HTTP_OK)
			{
				CAVILog.logSimpleInfo("Error " + response + " from server.");
				return;
			}

			CAVILog.logSimpleInfo("Downloading " + url + " to " + (new File(saveLocation).getAbsolutePath()));
                    
			int length = conn.getContentLength();
			// An unknown length (-1) lets each transfer request up to Integer.MAX_VALUE bytes. The
			// length check below then cannot fail, since totalBytes is never below a negative
			// length.
			long count = length < 0 ? Integer.MAX_VALUE : length;
                
			try (ReadableByteChannel input = Channels.newChannel(conn.getInputStream());
				FileOutputStream fos = new FileOutputStream(saveLocation))
			{
				long readBytes = fos.getChannel().transferFrom(input, 0, count);
				long totalBytes = readBytes;
				// transferFrom may copy fewer bytes than requested, so transfers repeat at the
				// running offset until one returns 0. For example, 3000 then 2000 then 0 for a
				// 5000-byte file gives totalBytes 5000.
				while (readBytes > 0)
				{
					readBytes = fos.getChannel().transferFrom(input, totalBytes, count);
					totalBytes += readBytes;
				}
				if (totalBytes < length)
				{
					throw new IOException("Only " + totalBytes + " of " + length + " bytes of " + url + " arrived.");
				}
			}
                
		}
		catch (IOException ex)
		{
			CAVILog.logSimpleSevere(null, ex);
			// Any I/O failure, including a short download, deletes the partial file so the cache
			// check above does not reuse it on the next load.
			new File(saveLocation).delete();
		}
	}
}

/*
 * Ensures the SurfaceRawInput assembly is in the Windows .NET global assembly cache once the lib
 * has loaded. postLoad searches the WINDIR .NET assembly folder for SurfaceRawInput.dll and
 * compares its MD5 with the copy in this lib's directory. It runs PublishGAC.exe from that
 * directory only when the two differ or the check fails. On Windows the lib also depends on
 * Msvc12Lib.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.cavilog.CAVILog;
import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;

public class SurfaceRawInputLib extends AbstractLib
{
    public SurfaceRawInputLib()
    {
        super("surfacerawinput");
        // The dependency is attached only for the Windows OS value, so other platforms load this
        // lib without it.
        this.addDependency(new Msvc12Lib(), Lib.Os.WINDOWS);
    }
    
    @Override
    public void postLoad(String savePath)
    {
        // Any failure during the check counts as not installed, so in that case the publisher runs
        // again.
        if (!isSurfaceRawInputInGAC(savePath))
        {
            CAVILog.logSimpleInfo("Installing surface in GAC...");
            installSurfaceRawInputInGAC(savePath);
        }
        else
        {
            CAVILog.logSimpleInfo("Surface already in GAC with matching md5.");
        }
    }

    private void installSurfaceRawInputInGAC(String savePath)
    {
        try
        {            
            // The canonical form resolves relative segments, so the quoted path handed to start /D
            // is absolute.
            String libPath = new File(getLibPath(savePath)).getCanonicalPath();
            CAVILog.logSimpleInfo("LibPath: " + libPath);
            // Runs PublishGAC.exe from the lib directory and waits for it to finish
            ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/C", "start /D \"" + libPath + "\" /B /WAIT PublishGAC.exe");
            Process p = pb.start();
            // This waits on cmd.exe, and because start uses /WAIT, cmd exits only after
            // PublishGAC.exe does.
            p.waitFor();
            CAVILog.logSimpleInfo("Done installing GAC");
        }
        catch (InterruptedException | IOException ex)
        {
            // Failures are logged and swallowed, so postLoad returns normally even when
            // installation did not happen.
            CAVILog.logSimpleSevere(null, ex);
        }
    }

    private boolean isSurfaceRawInputInGAC(String savePath)
    {
        String windir = System.getenv("WINDIR");
        File assemblyDir = new File(windir + "/Microsoft.NET/assembly/");
        try
        {
            FileFinderVisitor visitor = new FileFinderVisitor("SurfaceRawInput.dll");
            // The walk stops at the first case-insensitive name match, so if several copies are
            // cached, only the first one visited is compared.
            Files.walkFileTree(assemblyDir.toPath(), visitor);
            
            // If no cached file was found, the path is null and getMd5 logs the resulting
            // exception and returns null, which the check below turns into false.
            String md5Current = getMd5(visitor.getFoundFile());
            String md5New = getMd5(new File(getLibPath(savePath) + "/SurfaceRawInput.dll").toPath());
            
            if (md5Current == null)
                return false;
            
            // A null md5New, from an unreadable local copy, also yields false and so triggers a
            // reinstall.
            return md5Current.equals(md5New);
        }
        catch (IOException ex)
        {
            CAVILog.logSimpleSevere(null, ex);
        }
        return false;
    }
    
    private String getMd5(Path file)
    {
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.READ))
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            ByteBuffer buffer = ByteBuffer.allocateDirect((int)channel.size());
            channel.read(buffer);
            // Flip sets the limit to the bytes read and resets the position, so the digest
            // consumes exactly the data that was read.
            buffer.flip();
            md.update(buffer);
            // Signum 1 makes the 16 digest bytes a non-negative number, and %032x left-pads with
            // zeros. For example, a digest starting with byte 0x0a still prints as 32 hex digits
            // beginning with "0a".
            BigInteger bi = new BigInteger(1, md.digest());
            return String.format("%032x", bi);
        }
        catch (Exception ex)
        {
            // Any failure, including a null path or a missing file, is logged and reported as
            // null.
            CAVILog.logSimpleSevere(null, ex);
        }
        return null;
    }
    
    // Stops the walk at the first file whose name matches, ignoring case
    private class FileFinderVisitor implements FileVisitor<Path>
    {
        private Path foundFile;
        private String filenameToLookFor;
        
        public FileFinderVisitor(String filename)
        {
            this.filenameToLookFor = filename;
            this.foundFile = null;
        }
        
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
        {
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
        {
            if (file.toFile().getName().equalsIgnoreCase(filenameToLookFor))
            {
                foundFile = file;
                return FileVisitResult.TERMINATE;
            }
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
        {
            // Unreadable entries are skipped rather than aborting the whole search.
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException
        {
            return FileVisitResult.CONTINUE;
        }

        public Path getFoundFile()
        {
            // This stays null until visitFile has matched a file.
            return foundFile;
        }
    }
}

import dk.quanenor.dynamiclibs.DynamicLibs;
import dk.quanenor.dynamiclibs.Lib;

/**
 * Example: loads the native libraries of the Lib classes named on the command line,
 * with their dependencies, into a local folder.
 * 
 * Usage: java -cp target/classes example/LoadLibs.java FOLDER LIBCLASS...
 */
public class LoadLibs
{
	public static void main(String[] args) throws Exception
	{
		for (int i = 1; i < args.length; i++)
		{
			Lib lib = (Lib) Class.forName(args[i]).getDeclaredConstructor().newInstance();
			DynamicLibs.loadLibrary(lib, args[0]);
		}
	}
}

/*
 * Native library served from the cavieos directory, loaded after Msvc13Lib on Windows.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class CaviEOSLib extends AbstractLib
{

	public CaviEOSLib()
	{
		super("cavieos");
		addDependency(new Msvc13Lib(), Lib.Os.WINDOWS);
	}
}

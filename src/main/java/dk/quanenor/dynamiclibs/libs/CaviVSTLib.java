/*
 * Native library served from the cavivst directory, loaded after Msvc12Lib on Windows.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class CaviVSTLib extends AbstractLib
{

	public CaviVSTLib()
	{
		super("cavivst");
		addDependency(new Msvc12Lib(), Lib.Os.WINDOWS);
	}
}

/*
 * Native library served from the caviasio directory, loaded after Msvc12Lib on Windows.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class CaviAsioLib extends AbstractLib
{

	public CaviAsioLib()
	{
		super("caviasio");
		addDependency(new Msvc12Lib(), Lib.Os.WINDOWS);
	}
}

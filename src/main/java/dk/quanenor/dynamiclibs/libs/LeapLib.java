/*
 * Native library served from the leap directory, loaded after Msvc10Lib on Windows.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public final class LeapLib extends AbstractLib
{

	public LeapLib()
	{
		super("leap");
		addDependency(new Msvc10Lib(), Lib.Os.WINDOWS);
	}
}

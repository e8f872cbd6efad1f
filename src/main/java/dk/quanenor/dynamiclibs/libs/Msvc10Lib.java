/*
 * Native library served from the msvc10 directory, with no dependencies or hooks.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class Msvc10Lib extends AbstractLib
{

	public Msvc10Lib()
	{
		super("msvc10");
	}
}

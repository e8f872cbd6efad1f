/*
 * Native library served from the msvc12 directory, with no dependencies or hooks.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class Msvc12Lib extends AbstractLib
{

	public Msvc12Lib()
	{
		super("msvc12");
	}
}

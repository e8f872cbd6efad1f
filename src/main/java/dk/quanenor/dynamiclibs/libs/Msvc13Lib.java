/*
 * Native library served from the msvc13 directory, with no dependencies or hooks.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class Msvc13Lib extends AbstractLib
{

	public Msvc13Lib()
	{
		super("msvc13");
	}
}

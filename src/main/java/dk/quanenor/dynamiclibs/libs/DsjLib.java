/*
 * Native library served from the dsj directory, with no dependencies or hooks.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public final class DsjLib extends AbstractLib
{

	public DsjLib()
	{
		super("dsj");

	}
}

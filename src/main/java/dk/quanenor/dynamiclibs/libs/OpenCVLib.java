/*
 * Native library served from the opencv directory, with no dependencies or hooks.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public final class OpenCVLib extends AbstractLib
{

	public OpenCVLib()
	{
		super("opencv");
	}
}

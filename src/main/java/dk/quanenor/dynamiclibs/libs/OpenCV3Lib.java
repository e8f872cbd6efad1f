/*
 * Native library served from the opencv3 directory, with no dependencies or hooks.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public final class OpenCV3Lib extends AbstractLib
{

	public OpenCV3Lib()
	{
		super("opencv3");
	}
}

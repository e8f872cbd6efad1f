/*
 * Native library served from the h264recorder directory, loaded after Msvc12Lib on Windows.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class H264Recorder extends AbstractLib
{

	public H264Recorder()
	{
		super("h264recorder");
		addDependency(new Msvc12Lib(), Lib.Os.WINDOWS);
	}
}

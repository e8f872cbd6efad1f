/*
 * Native library served from the d3dimagegl directory, loaded after Msvc12Lib on Windows.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class D3DImageGLRendererLib extends AbstractLib
{

	public D3DImageGLRendererLib()
	{
		super("d3dimagegl");
		addDependency(new Msvc12Lib(), Lib.Os.WINDOWS);
	}
}

/*
 * Native library from the gluegen directory that, after loading, sets
 * jogamp.gluegen.UseTempJarCache to false.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class GluegenLib extends AbstractLib
{

	public GluegenLib()
	{
		super("gluegen");
	}

	@Override
	public void postLoad(String savePath)
	{
		System.setProperty("jogamp.gluegen.UseTempJarCache", "false");
	}
}

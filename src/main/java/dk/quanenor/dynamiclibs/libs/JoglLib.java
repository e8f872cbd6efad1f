/*
 * Native library from the jogl directory, loaded after GluegenLib on every supported system.
 * Before its files load, it initialises the AWT toolkit and loads jawt.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

import java.awt.Toolkit;

public class JoglLib extends AbstractLib
{

	public JoglLib()
	{
		super("jogl");
		addDependency(new GluegenLib(), Lib.Os.ANY);
	}

	@Override
	public void preLoad()
	{
		Toolkit.getDefaultToolkit();
		System.loadLibrary("jawt");
	}
}

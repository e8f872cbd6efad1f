/*
 * Native library from the joal directory, loaded after GluegenLib on every supported system.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class JoalLib extends AbstractLib
{

	public JoalLib()
	{
		super("joal");
		addDependency(new GluegenLib(), Lib.Os.ANY);
	}
}

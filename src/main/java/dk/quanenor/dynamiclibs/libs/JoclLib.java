/*
 * Native library from the jocl directory, loaded after GluegenLib on every supported system.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class JoclLib extends AbstractLib
{

	public JoclLib()
	{
		super("jocl");
		addDependency(new GluegenLib(), Lib.Os.ANY);
	}
}

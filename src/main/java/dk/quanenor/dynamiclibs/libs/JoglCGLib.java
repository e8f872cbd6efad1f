/*
 * Native library from the joglcg directory, loaded after JoglLib, and so after GluegenLib, on
 * every system.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class JoglCGLib extends AbstractLib
{

	public JoglCGLib()
	{
		super("joglcg");
		addDependency(new JoglLib(), Lib.Os.ANY);

	}
}

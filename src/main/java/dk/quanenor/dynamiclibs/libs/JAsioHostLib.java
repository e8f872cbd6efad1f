/*
 * Native library served from the jasiohost directory, with no dependencies or hooks.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class JAsioHostLib extends AbstractLib
{

	public JAsioHostLib()
	{
		super("jasiohost");
	}
}

/*
 * Native library served from the decklink4j directory, loaded after Msvc12Lib on Windows.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class Decklink4J extends AbstractLib
{

	public Decklink4J()
	{
		super("decklink4j");
		addDependency(new Msvc12Lib(), Lib.Os.WINDOWS);
	}
}

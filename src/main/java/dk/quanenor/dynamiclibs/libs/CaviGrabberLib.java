/*
 * Native library served from the cavigrabber directory; on Windows, Msvc12Lib is loaded first.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

public class CaviGrabberLib extends AbstractLib 
{
    public CaviGrabberLib() 
    {
        super("cavigrabber");
        addDependency(new Msvc12Lib(), Lib.Os.WINDOWS);
    }

}

/*
 * Registers the library named "uniwii" with AbstractLib defaults and no dependencies.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class UniWii extends AbstractLib
{
    public UniWii()
    {
        super("uniwii");
    }
}

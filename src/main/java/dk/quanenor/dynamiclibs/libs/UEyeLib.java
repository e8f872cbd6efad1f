/*
 * Registers the library named "ueye" with AbstractLib defaults and no dependencies.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class UEyeLib extends AbstractLib
{
    public UEyeLib()
    {
        super("ueye");
    }
}

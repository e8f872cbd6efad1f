package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class UEyeLib extends AbstractLib
{
    public UEyeLib()
    {
        // Registers this library under the name "ueye", with no extra load steps.
        super("ueye");
    }
}

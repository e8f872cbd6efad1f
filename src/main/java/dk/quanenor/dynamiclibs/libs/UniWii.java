package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class UniWii extends AbstractLib
{
    public UniWii()
    {
        // Registers this library under the name "uniwii", with no extra load steps.
        super("uniwii");
    }
}

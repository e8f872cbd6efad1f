package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class V4L4JLib extends AbstractLib
{
    public V4L4JLib()
    {
        // Registers this library under the name "v4l4j", with no extra load steps.
        super("v4l4j");
    }
}

/*
 * Registers the library named "v4l4j", relying entirely on AbstractLib defaults.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.dynamiclibs.AbstractLib;

public class V4L4JLib extends AbstractLib
{
    public V4L4JLib()
    {
        super("v4l4j");
    }
}

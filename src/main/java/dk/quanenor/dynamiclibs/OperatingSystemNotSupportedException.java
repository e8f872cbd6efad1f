/*
 * Checked exception signalling that no library build exists for this system.
 */
package dk.quanenor.dynamiclibs;

public class OperatingSystemNotSupportedException extends Exception
{
	public OperatingSystemNotSupportedException(String error)
	{
		super(error);
	}
}

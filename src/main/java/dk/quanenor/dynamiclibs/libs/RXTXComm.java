/*
 * Native library from the rxtxcomm directory, loaded after Msvc13Lib on Windows. On Linux, before
 * its files load, it sets gnu.io.rxtx.SerialPorts to a list of twenty device paths.
 */
package dk.quanenor.dynamiclibs.libs;

import dk.quanenor.cavilog.CAVILog;
import dk.quanenor.dynamiclibs.AbstractLib;
import dk.quanenor.dynamiclibs.Lib;

import java.io.File;

public class RXTXComm extends AbstractLib
{

	public RXTXComm()
	{
		super("rxtxcomm");
		addDependency(new Msvc13Lib(), Lib.Os.WINDOWS);
	}

	@Override
	public void preLoad()
	{
		boolean first = true;
		if (System.getProperty("os.name").toLowerCase().contains("linux"))
		{
			String[] ports =
			{
				"ttyUSB", "ttyO", "ttyACM", "ttyS"
			};
			StringBuilder sb = new StringBuilder();
			for (String port : ports)
			{
				// Four prefixes times the numbers 0 to 4 give twenty entries. With a colon
				// separator this yields "/dev/ttyUSB0:/dev/ttyUSB1:..." through "/dev/ttyS4".
				for (int i = 0; i < 5; i++)
				{
					// The first flag leaves out the separator before the very first entry only.
					if (first)
					{
						first = false;
					}
					else
					{
						sb.append(File.pathSeparator);
					}
					sb.append("/dev/");
					sb.append(port);
					sb.append(i);
				}
			}
            
			String portList = sb.toString();

			CAVILog.logSimpleInfo("Setting serial ports to: " + portList);
			System.setProperty("gnu.io.rxtx.SerialPorts", portList);
		}
	}
}

/*
 * Measures write and then read throughput of a file reached through a WebLogic server's T3 file
 * services. A JNDI context built from the URL argument yields the services object, which opens the
 * file as output and then input streams. The same 1024-byte buffer is written and then read 10000
 * times, each pass timed by the wall clock. The context is closed on every exit path.
 */
package examples.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import weblogic.common.T3ServicesDef;
import weblogic.io.common.T3File;

public class SpeedTrap {

	public static void main(String args[]) throws Exception {
		String url;
		String name;
		String fileName;

		// With only two arguments the file system name is empty, so the path becomes "///"
		// followed by the file name.
		if (args.length == 2) {
			url = args[0];
			name = "";
			fileName = args[1];
		} else if (args.length == 3) {
			url = args[0];
			name = args[1];
			fileName = args[2];
		} else {
			System.out.println("Usage:   java examples.io.SpeedTrap WebLogicURL fileSystemName fileName");
			System.out.println("Example: java examples.io.SpeedTrap t3://localhost:7001 users test");
			return;
		}

		Context ctx = null;
		Hashtable env = new Hashtable();

		env.put("java.naming.provider.url", url);
		// The factory class is resolved once and cached in the static field; only its name goes
		// into the environment.
		env.put("java.naming.factory.initial", (wlInitialContextFactoryClass != null ? wlInitialContextFactoryClass : (wlInitialContextFactoryClass = classForName("weblogic.jndi.WLInitialContextFactory"))).getName());

		ctx = new InitialContext(env);
		T3ServicesDef services = (T3ServicesDef)ctx.lookup("weblogic.common.T3Services"); 

		try {
			int blockSize = 1024;
			int iterations = 10000;
			byte data[] = new byte[blockSize];
			long start, stop;
			long mbps;

			System.out.println("Getting the file //" + name + "/" + fileName);
			T3File file = services.io().getFile("//" + name + "/" + fileName);

			System.out.println("Writing to the file ...");
			OutputStream os = file.getFileOutputStream();

			start = System.currentTimeMillis();
			for (int i = 0; i < iterations; i++) {
				os.write(data);
			}
			os.close();
			stop = System.currentTimeMillis() - start;
			// The rate is bytes/(128*ms), with the factor 100 keeping two decimals in long
			// arithmetic: 10,240,000 bytes in 2000 ms gives 100*10240000/256000 = 4000, printed as
			// 40.0. If the clock shows 0 ms, mbps stays 0.
			mbps = stop;
			if (stop > 0)
				mbps = (100L * blockSize * iterations) / (128L * stop);
			System.out.println("Write speed = " + (double)mbps/100.0 + " Mbits/sec");

			System.out.println("Reading from the file ...");
			InputStream is = file.getFileInputStream();

			start = System.currentTimeMillis();
			for (int i = 0; i < iterations; i++) {
				is.read(data);
			}
			is.close();
			stop = System.currentTimeMillis() - start;
			mbps = stop;
			if (stop > 0)
				mbps = (100L * blockSize * iterations) / (128L * stop);
			System.out.println("Read speed = " + (double)mbps/100.0 + " Mbits/sec");

		} catch (Exception e) {
			System.out.println("The following exception occurred while running the SpeedTrap example.");
			e.printStackTrace();
			// The hint about the file system property is printed only when a file system name was
			// given.
			if (!name.equals("")) {
				System.out.println("Make sure the WebLogic Server at " + url + " was started with");
				System.out.println("the property weblogic.io.fileSystem." + name + " set.");
			}
		} finally {

			// Close the WLInitialContext when done
			try { if ( ctx != null ) ctx.close(); } catch ( Exception ignored) {}
		}


	}

    static java.lang.Class wlInitialContextFactoryClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need not
     * declare it.
     */
    static java.lang.Class classForName(java.lang.String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException e)
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }    }

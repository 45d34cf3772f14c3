/*
 * Looks up frobtarget through a JNDI environment built from command-line options and invokes frob,
 * printing whether it succeeded. main reads the options after the URL, each followed by its value,
 * and stores the user, password, SSL settings or a certificate chain in the Environment. readCerts
 * turns a list of file names joined by the path separator into input streams. The context is
 * closed in finally whenever it was created.
 */
package examples.security.acl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;

import weblogic.jndi.Environment;
import weblogic.security.PEMInputStream;
import weblogic.security.X509;
import weblogic.security.acl.DefaultUserInfoImpl;

public class AltClient {
  /**
   * Falls back to ":" when the property is unset; it splits certificate file lists such as
   * "a.pem:b.der".
   */
  private static final String pathSep = System.getProperty("path.separator",
													   ":");

  /**
   * fatal exits with status 1, so nothing after a failed check runs.
   */
  private static void fatal(String s)
  {	
	System.err.println("Error: " + s);
	System.exit(1);
  }

  public static void main(String[] argv)
  {
    Context ctx = null;
    
    if (argv.length < 1) {
      usage();
    }
    
    String url = argv[0];
    try {
	  Environment env = new Environment();
	  env.setProviderUrl(url);
	  String user = null;
	  for (int i = 1; i < argv.length; i++) {
		// Each option consumes the next argument via ++i; an option given last without a value
		// fails the bound check and ends in usage.
		if (argv[i].equals("-user") && i + 1 < argv.length) {
		  user = argv[++i];
		  env.setSecurityPrincipal(user);
		} else if (argv[i].equals("-pass") && i + 1 < argv.length) {
		  env.setSecurityCredentials(argv[++i]);
		} else if (argv[i].equals("-sslCert") && i + 1 < argv.length) {
		  // The files are read before the URL check, so a missing file throws IOException,
		  // reported as "Failed to frob", even for a non-SSL URL.
		  InputStream[] sslCert = readCerts(argv[++i]);
  		  if (!url.startsWith("t3s") && !url.startsWith("https")) {
			fatal("the URL doesn't specify use of SSL");
		  }
		  env.setSSLClientCertificate(sslCert);
		} else if (argv[i].equals("-servername") && i + 1 < argv.length) {
  		  if (!url.startsWith("t3s") && !url.startsWith("https")) {
			fatal("the URL doesn't specify use of SSL");
		  }
		  env.setSSLServerName(argv[++i]);
		} else if (argv[i].equals("-keypass") && i + 1 < argv.length) {
  		  if (!url.startsWith("t3s") && !url.startsWith("https")) {
			fatal("the URL doesn't specify use of SSL");
		  }
		  env.setSSLClientKeyPassword(argv[++i]);
		} else if (argv[i].equals("-cert") && i + 1 < argv.length) {
		  // The chain is wrapped with the user name, so -user must appear earlier in argv.
		  if (user == null) {
			fatal("user name must be specified before certificate chain");
		  }
		  InputStream[] in = readCerts(argv[++i]);
		  X509[] certChain = new X509[in.length];
		  // One X509 per stream, in file order, with a PEM file contributing one stream per
		  // certificate read from it.
		  for (int c = 0; c < in.length; c++) {
			certChain[c] = new X509(in[c]);
		  }
		  env.setSecurityCredentials(new DefaultUserInfoImpl(user, certChain));
		} else {
		  usage();
		}
      }
	  ctx = env.getInitialContext();
      Frobable f = (Frobable)ctx.lookup("frobtarget");
      f.frob();
      System.out.println("Frobbed successfully");
    } catch (Throwable t) {
      t.printStackTrace();
      System.out.println("Failed to frob");
    } finally {
      try {
		// ctx stays null when the failure happened before getInitialContext, hence the check.
		if (ctx != null)
	       ctx.close();
      } catch (Exception e) {}
    }
  }

  private static InputStream[] readCerts(String certList) throws IOException {
	Vector in = new Vector();
	StringTokenizer tok = new StringTokenizer(certList, pathSep);
	// The count is taken up front because nextToken consumes tokens.
	int count = tok.countTokens();
	for (int i = 0; i < count; i++) {
	  String fileName = tok.nextToken();
	  InputStream stream = new FileInputStream(fileName);
	  // The suffix test ignores case, so "chain.PEM" is read as PEM; a PEM file yields new
	  // PEMInputStream objects while more than 64 bytes remain available, and a final remainder of
	  // 64 bytes or fewer is not read.
	  if (fileName.toLowerCase().endsWith(".pem")) {
		// read a PEM encoded cert chain
		while (stream.available() > 64)
		  in.addElement(new PEMInputStream(stream));
	  } else {
		// DER encoded single cert
		in.addElement(stream);
	  }
	}
	// Copies the Vector into an array, keeping insertion order.
	InputStream[] streams = new InputStream[in.size()];
	for (int i = 0; i < in.size(); i++) {
	  streams[i] = (InputStream)in.elementAt(i);
	}
	return streams;
  }

  private static void usage()
  {
	// Each line shows the platform path separator so the example lists match what readCerts splits
	// on.
	System.err.println("Usage:\tjava " + examples.security.acl.AltClient.class.getName() +
			" URL [-user username]");
	System.err.println("\t[-pass password] [-cert cert1" + pathSep + "cert2" + pathSep + "...]");
	System.err.println("\t[-servername hostnameincert] " +
					   "[-sslCert key" + pathSep + "cert1" + pathSep + "... " +
					   "[-keypass privatekeypassword] ]");
	System.err.println("e.g.:\t" + "java " + examples.security.acl.AltClient.class.getName() +
		" t3s://localhost:7002 -user guest -pass guest -servername myhost.com");
	System.exit(1);
  }
  
}

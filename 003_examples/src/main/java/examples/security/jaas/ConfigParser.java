package examples.security.jaas;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * A very simplistic parser for configuration files.
 *
 * This class illustrates the handling of a configuration
 * file for an application: the entries of a named configuration
 * are returned as AppConfigurationEntry[] structures.
 */

class ConfigParser 
{
    public static void main (String [] args)
    {
		    // A relative path, resolved against the working directory.
		    String configPath = "test.policy";

        AppConfigurationEntry[] entries = parse(configPath, "SamplePolicy");
        System.out.println ("SamplePolicy");

        for (int i=0;entries != null && i<entries.length;i++) {
            System.out.print ("  " + entries[i].getLoginModuleName() + " ");
            System.out.print (entries[i].getControlFlag().toString());
            // The entry hands out its options as a read-only Map; a copy gives the keys() used below.
            Hashtable options = new Hashtable(entries[i].getOptions());
            Enumeration k = options.keys();
            while (k.hasMoreElements()) {
                String key = (String)k.nextElement();
                String val = (String)options.get(key);
                System.out.print (" " + key + "=" +val);
            }
            System.out.println (" ");
        }

        System.out.println(" ");
        entries = parse(configPath, "CertSamplePolicy");
        System.out.println ("CertSamplePolicy");

        for (int i=0;entries != null && i<entries.length;i++) {
            System.out.print ("  " + entries[i].getLoginModuleName() + " ");
            System.out.print (entries[i].getControlFlag().toString());
            Hashtable options = new Hashtable(entries[i].getOptions());
            Enumeration k = options.keys();
            while (k.hasMoreElements()) {
                String key = (String)k.nextElement();
                String val = (String)options.get(key);
                System.out.print (" " + key + "=" +val);
            }
            System.out.println (" ");
        }
    }

    /**
     * A very simplistic parser for configuration files.
     *
     * @param configFilePath the path to the named configuration file.
     * @param applicationName the name of the desired configuration.
     *
     * @return an array of AppConfigurationEntry structures for the
     *         named application configuration, or null if it is
     *         not found or the file cannot be read.
     */
    public static AppConfigurationEntry[] parse(String configFilePath,
                                                     String applicationName)
    {
        // Stays null unless the closing brace of the named configuration is reached.
        AppConfigurationEntry[] returnValue = null;

        //  We assume no configuration will have more than 100 entries
        AppConfigurationEntry[] entries = new AppConfigurationEntry[100];

        String token = null;
        int entryCount = 0;
        int lineNumber = 0;

        BufferedReader  br = null;
        try {
            FileReader      fr = new FileReader (configFilePath);
            br = new BufferedReader (fr);
            String          line = null;
            String          entryClassname = null;
            AppConfigurationEntry.LoginModuleControlFlag entryFlag = null;
            Hashtable       parameters = new Hashtable();
            boolean         inSelectedPolicy = false;

            //  keep reading lines of configuration file text until there are no more
            while ((line = br.readLine( )) != null) {

                // Counted so that warnings can name the line of a bad entry.
                lineNumber++;

                /* We cannot just use StringTokenizer default delimiters
                 * because we need each ';' and ' ' in the list of
                 * returned tokens for parsing.
                 */
                StringTokenizer st = new StringTokenizer (line, " ;\t\n\r\f", true);

                // '{' and '}' are not delimiters, so the name and braces need a space or ';'
                // around them. "SamplePolicy {" matches; "SamplePolicy{" does not.
                while (st.hasMoreTokens()) {
                    token = st.nextToken();

                    //  begin processing of the entry for the named configuration
                    if (token.equals(applicationName)) {
                        // Any token equal to the name switches selection on, and it stays on until
                        // a closing brace.
                        inSelectedPolicy = true;

                        //  ignore the opening brace
                    } else if (inSelectedPolicy && token.equals("{")) {

                        //  the closing brace ends the named configuration
                    } else if (inSelectedPolicy && token.equals("}")) {
                        // Returns at the first "}" after the name, so later text in the file is
                        // never read.
                        br.close();

                        //  create final array to pass back to caller
                        returnValue = new AppConfigurationEntry[entryCount];
                        // Copies only the filled slots. Example: two valid entries give an array
                        // of length 2.
                        for (int y=0; y < entryCount; y++)
                            returnValue[y] = entries[y];

                        return returnValue;

                        //  ignore spaces and tabs between tokens
                    } else if (token.trim().length() == 0) {

                        //  process the configuration token stream
                    }  else if (inSelectedPolicy) {

                        //  the ';' marking the end of a configuration entry
                        if ((token.equals (";"))) {

                            //  both required tokens (classname and controlflag) must be present for entry to be valid
                            if ((entryClassname != null)  &&  (entryFlag != null)) {
                                // Example: "CertLoginModule required debug=true;" gives class
                                // CertLoginModule, flag REQUIRED and options {debug=true}.
                                AppConfigurationEntry entry = new AppConfigurationEntry(entryClassname, entryFlag, parameters);
                                entries[entryCount++] = entry;

                                //  warn about invalid entries but simply ignore the configuration
                            } else {
                                // The entry is dropped but parsing goes on, and its parameters are
                                // discarded below.
                                System.out.println ("Warning: bad configuration definition, line " + lineNumber);
                            }

                            //  reinitialize all entry specific items for next configuration entry
                            //  entryClassname
                            entryClassname = null;

                            //  entryFlag
                            entryFlag = null;

                            //  parameters (name=value pairs handled below)
                            parameters = new Hashtable();

                            //  the classname for the configuration entry
                        }   else if (entryClassname == null) {
                                // The first token after a ';' or "{" is taken as the class name.
                                entryClassname = token;

                            //  entry level control flag is noted here
                            }else if (entryFlag == null) {
                                    // Flag names are matched ignoring case.
                                    if (token.equalsIgnoreCase("OPTIONAL")) {
                                        entryFlag = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
                                    } else if (token.equalsIgnoreCase("REQUIRED")) {
                                        entryFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
                                    } else if (token.equalsIgnoreCase("REQUISITE")) {
                                        entryFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
                                    } else if (token.equalsIgnoreCase("SUFFICIENT")) {
                                        entryFlag = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
                                    } else {
                                        // Not caught in parse, so an unknown flag ends the parse
                                        // with this exception instead of a null result.
                                        throw new IllegalArgumentException ("Invalid controlFlag");
                                    }

                            //  now handle the name=value pairs (used as configuration parameters to the entry)
                                } else {
                                    String parameterName = null;
                                    String parameterValue = null;
                                    // Pairs must have no spaces around '=', since spaces already
                                    // split tokens. "debug = true" arrives as three tokens and
                                    // adds nothing.
                                    StringTokenizer stParam = new StringTokenizer (token, " =\t\n\r\f");

                                    while (stParam.hasMoreTokens()) {
                                        String parameterToken = stParam.nextToken();

                                        //  gobble the name
                                        if (parameterName == null) {
                                            parameterName = parameterToken;

                                        //  and now the value, the '=' is a delimiter
                                        }else if (parameterValue == null) {
                                                // Extra parts are dropped: "a=b=c" stores a=b.
                                                parameterValue = parameterToken;
                                        }
                                    }

                                    //  incomplete pairs are ignored
                                    if ((parameterName != null)  &&  (parameterValue != null)) {
                                        // A name repeated within one entry keeps its last value.
                                        parameters.put (parameterName, parameterValue);
                                    }
                               }  //  else parsing tokens
                    } //  if in selected policy
                }  // while more tokens exist
           } //  read lines
           // Reached only when the file ends without the closing brace, so null is returned.
           br.close();
        } catch( FileNotFoundException e ) {
            // Read failures are printed and also yield null.
            System.out.println(e.toString());
        } catch( IOException e ) {
            System.out.println(e.toString());
        } finally {
            // Also reached when an exception such as an unknown control flag leaves the parse.
            try {
                if (br != null) br.close();
            } catch( IOException e ) { }
        }

        return returnValue;
    }
}

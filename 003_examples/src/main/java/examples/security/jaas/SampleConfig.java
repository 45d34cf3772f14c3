package examples.security.jaas;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * A sample Configuration class.
 */

public class SampleConfig extends Configuration {

    /**
     * name is the application name given to LoginContext: "SamplePolicy" or "CertSamplePolicy"
     * from SampleClient. The policy property is read again on each call, so a change to it applies
     * to the next lookup.
     */
    public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
  
        //------------------------------------------------------------------    
        // Instead of placing an application name to LoginModule list 
        // configurations into a JAAS configuration file, this subclass
        // of Configuration ties configuration information within the
        // application.  That is:
        //
        // myApplicationName {
        //     examples.security.jaas.SampleLoginModule required debug=false;
        // };
        //
        // Can be represented as:
        //
        // new AppConfigurationEntry[] {
        //     new AppConfigurationEntry("examples.security.jaas.SampleLoginModule",  
        //          LoginModuleControlFlag.REQUIRED, null) };
        //------------------------------------------------------------------
    	
        return ConfigParser.parse(System.getProperty(
              "weblogic.security.jaas.Policy"), name);
    	
    	
    }
  
    /**
     * Nothing is cached here, so there is nothing to reload.
     */
    public void refresh() {
  
    }
    
}

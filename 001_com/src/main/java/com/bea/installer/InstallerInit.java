package com.bea.installer;

import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileReader;
import java.util.ResourceBundle;

/**
   This class is the init() class.  The init() gets executed when the installer starts up.
*/


public class InstallerInit extends CustomCodeAction {

  private InstallerInfo info = new InstallerInfo();
  private InstallerInfo newinfo = null;
  private ResourceBundle bundle = null;

  InstallerProxy m_ip;


   public void install( InstallerProxy ip ) throws InstallException
   {
     m_ip = ip;

     // BEAHOME_PARENT is overwritten several times below. Only the last value set on the branch
     // that runs remains.
     ip.setVariable("BEAHOME_PARENT", "/parent_value");

      InstallerUtils.setLocale(ip.substitute("$INSTALLER_LOCALE$"));
      InstallerUtils.setInstallerProxy(ip);

     // this just sets all of the installer variables
     // in the installer.
     InstallerInfo.loadInstallerVariables();

     String beahomeParent = null;
     try {
       String beahome = "C:";

       ip.setVariable("BEAHOME_PARENT", "/parent_value1");
       ip.setVariable("BEAHOME_PARENT", "/parent_value2");
       // decide if windows or not.
       if (!System.getProperty("os.name").startsWith("Win"))
	{
	  ip.setVariable("PLATFORM", "Unix");	
	  ip.setVariable("BEAHOME_PARENT", "/parent_value3");

	  new File("/usr/local");
	  new File("/usr/local/bea");

          // this is in the case where the directory is system owned.
          if (new File(ip.substitute("$UNIX_USER_HOME$")).getPath().equals("/")){
              beahomeParent = "/usr/local";
          } else {
              beahomeParent = ip.substitute("$UNIX_USER_HOME$");
          }

	  ip.setVariable("BEAHOME_PARENT", beahomeParent);

	  // Creates <dir>/bea if it is absent, records the beahomelist path in C_BEAHOMESFILE and
	  // loads that file into BEAHOMES.
	  getBeaHomeList(beahomeParent);
	}
	else
         {
           // PC
           ip.setVariable("PLATFORM", "Windows");
           
           ip.setVariable("BEAHOME_PARENT", beahome);

           getBeaHomeList(beahome);

           beahomeParent = ip.substitute("$BEAHOME_PARENT$");
       }

     } catch (Throwable t) {
       t.printStackTrace();
     }

     // done with init
   }

   public void uninstall(UninstallerProxy ip) throws InstallException
   {
       // do nothing
   }


   /**
    * Returns a status message for display during install 
    */
   public String getInstallStatusMessage() {
     return "install message";
   }

   
   /**
    * Returns a status message for display during uninstall 
    */
   public String getUninstallStatusMessage() {
     return "uninstall message";
   }

  void getBeaHomeList(String parentDir){
      try {
          File bhf = new File(m_ip.substitute(parentDir+"$/$bea"));
          // If bea exists as a plain file or cannot be created, no variable is set.
          if ((bhf.isDirectory() || bhf.mkdir())){
           File ff = new File(m_ip.substitute(bhf+"$/$beahomelist"));
	  m_ip.setVariable("C_BEAHOMESFILE", ff.getAbsolutePath());
          if (ff.canRead()){

              FileReader fr = new FileReader(ff);
              // A single read call is made, so BEAHOMES may hold less than the whole file.
              char[] ch = new char[8196];
              int len = fr.read(ch);
              fr.close();
              // read returns -1 for an empty file, and Math.max turns that into an empty string.
              m_ip.setVariable("BEAHOMES", new String(ch, 0, Math.max(len, 0)));
          }
      }
    } catch (Throwable t) {

    }
    
  }
}

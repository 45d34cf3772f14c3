/*
 * Records an install or uninstall of a product release in the Registry kept under BEAHOME, and
 * keeps the values the uninstaller needs. install reads installer variables into the instance
 * fields and marks the release installed with its attributes and chosen components. On Windows it
 * also records the program group and BEAHOME file. It appends a line to the BEAHOME log,
 * serializes the component list to a file and writes the fields to the install log stream in a
 * fixed order. uninstall reads them back in that same order, marks the release uninstalled,
 * deletes its components and logs the event. On Windows it clears the host's program group once no
 * release is still installed.
 */
package com.bea.installer;

import com.bea.installer.registry.Registry;
import com.bea.installer.registry.ReleaseEntry;
import com.bea.installer.utils.IUFile;
import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class InstallerRegistryUpdate extends CustomCodeAction {
  String m_beahome = null;
  String m_productName = null;
  String m_productVersion = null;
  String m_installdir = null;
  String m_localhost = null;
  /**
   * Names of the chosen install bundles; install builds and serializes it, and uninstall rebuilds
   * it from the file at m_componentListPath.
   */
  Vector  m_componentList;
  String  m_componentListPath;
  String m_beaProgramGroup;
  String  m_shortcutPath;
  String  m_defaultBeaProgramGroupName;
  String  m_beahomeFilePath;
  String  m_beahomeLogFilePath;
  String m_installerName;
  /**
   * Timestamp formatted once per call and used as the prefix of every log line that call writes.
   */
  String m_currentTime;
  String  m_programGroupLogPath;

  public InstallerRegistryUpdate() {
  }

  public void install(com.zerog.ia.api.pub.InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException {

    // Whatever is written to this stream at the end of install is what uninstall later reads from
    // its log input.
    DataOutput dataOut = (DataOutput) ip.getLogOutput();
 
    // Any Throwable is only printed, so a failure skips the remaining steps without failing the
    // install.
    try {
 
      m_beahome = (String)ip.getVariable("BEAHOME");
      m_productName = (String)ip.getVariable("PRODUCT_NAME");
      m_productVersion = (String)ip.getVariable("PRODUCT_VERSION");
      m_installdir = ip.substitute("$USER_INSTALL_DIR$");
        
      m_defaultBeaProgramGroupName = ip.substitute("$DefaultWindowsProgramGroupName$");
      m_installerName = ip.substitute("$InstallerName$");
      m_currentTime = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date());
    
      try {                
        m_localhost = InstallerUtils.getLocalHostName();
      } catch (Exception f) {
        // Host-name lookup failures fall back to the literal "localhost".
        m_localhost = "localhost";
      }
    
      Registry reg = new Registry(m_beahome, true);
      // ReleaseEntry takes its registry from this static setter, so it must run before the
      // ReleaseEntry below is built.
      ReleaseEntry.setRegistry(reg);

      ReleaseEntry re = new ReleaseEntry(m_productName, m_productVersion);        
                    
      //
      // windows registry, program group etc
      //
      if (System.getProperty("os.name").startsWith("Win")) {
      
        m_beaProgramGroup = ip.substitute("$ProgramGroupName$");
        m_shortcutPath = ip.substitute("$USER_SHORTCUTS$");
        m_beahomeFilePath = ip.substitute("$BeaHomeFilePath$");
        // The program-group log lives inside the shortcut folder, next to the shortcuts.
        m_programGroupLogPath = ip.substitute(
          m_shortcutPath + "$/$" + "$BeaHomeLogNameInProgramGroup$.txt");
      
        try {
          // find out whether BEAHOME has changed
          FileReader rfileIn = new FileReader(m_beahomeFilePath);
          char[] buf = new char[1024];
          // One read of up to 1024 chars; unfilled slots stay '\0' and trim removes them with the
          // CRLF, e.g. a file holding "C:\bea\r\n" compares as "C:\bea", ignoring case.
          rfileIn.read(buf);
          rfileIn.close();
          if (new String(buf).trim().compareToIgnoreCase (
            m_beahome) != 0) {
            // BEAHOME has changed, delete the log file in program group
            File tmpLogFile = new File(m_programGroupLogPath);
            // A different BEAHOME means the old program-group log belongs to another home, so it
            // is removed and the append below starts a fresh one.
            tmpLogFile.delete();
          }
        } catch (Throwable th) {
          // ignore - the file doesn't exist yet
        }
      
        try {
          // update the BEAHOME file
          FileWriter wfileOut = new FileWriter(m_beahomeFilePath);
          // Written after the comparison so the old value is read first; a write failure is
          // ignored.
          wfileOut.write(m_beahome + "\r\n");
          wfileOut.close();
        } catch (Throwable th){
          // ignore
        }
      
       
        Object host = reg.openHost(ReleaseEntry.getHost());
        // Stored on the host entry, not on the release, so uninstall can clear it once no release
        // is installed.
        reg.setAttribute(host, "BeaProgramGroup", m_beaProgramGroup);
        appendLog(m_programGroupLogPath, m_currentTime + " --   installed " + m_installerName
              +  " at " 
              + m_installdir);

      }

      re.setAttribute("Status", "installed");
      re.setAttribute("InstallDir", m_installdir);
      re.setAttribute("InstallTime", java.text.DateFormat.getDateTimeInstance().format(
      new java.util.Date()));
      re.setAttribute("InstallSet", (String)ip.getVariable("CHOSEN_INSTALL_SET"));
      String spLevelStr = ip.substitute("$BuiltInServicePackLevel$");
      int spLevel = 0;
      if ((spLevelStr != null) && !(spLevelStr.equals(""))){
        // Integer.decode also accepts hex such as "0x2" and treats a leading zero as octal ("010"
        // gives 8); non-numeric text throws and ends install at the outer catch.
        spLevel = Integer.decode(spLevelStr).intValue();
      }
    
      // only set the built in service pack level if installing
      // a full product
        
      String installerType = ip.substitute("$InstallerType$");
      // Both attributes get the raw string, and only when InstallerType is "Product" in any case
      // and the level is above 0.
      if((installerType.compareToIgnoreCase(
        "Product") == 0)
        && (spLevel > 0)) {
        re.setAttribute("BuiltInServicePackLevel", spLevelStr);
        re.setAttribute("ServicePackLevel", spLevelStr);
      }
    
      m_componentList = new Vector();
      // Bundles are numbered from 1, e.g. CHOSEN_INSTALL_BUNDLE_NUM "2" reads bundles 1 and 2; the
      // bound is decoded again on each pass.
      for (int i=1; i <= Integer.decode(
        (String)ip.getVariable("CHOSEN_INSTALL_BUNDLE_NUM")).intValue(); i++) {
        String compName = new String(ip.substitute("$CHOSEN_INSTALL_BUNDLE_" + i + "$"));
        m_componentList.add(compName);
        re.openComponent(compName);
      }      
    
      // Closed before the log and file writes, which do not use the registry.
      reg.closeRegistry();
      

      //
      // write to beahome log file
      // 
      m_beahomeLogFilePath = ip.substitute("$BEAHOME$$/$logs$/$log.txt");
      appendLog(m_beahomeLogFilePath, m_currentTime + " --   installed " + m_installerName
            +  " at " 
            + m_installdir);
      
      m_componentListPath = ip.substitute("$USER_MAGIC_FOLDER_5$$/$complist");
      // uninstall deserializes this same path and then deletes the file.
      InstallerUtils.serialize(m_componentList, m_componentListPath);

      //
      // remember the values for the uninstaller
      //        
      dataOut.writeUTF(m_beahome);
      // Together with the BEAHOME value above, these eight values are written in this exact order;
      // uninstall reads them in the same sequence, so any change must be made in both methods.
      dataOut.writeUTF(m_productName);
      dataOut.writeUTF(m_productVersion);
      dataOut.writeUTF(m_installdir);
      dataOut.writeUTF(m_localhost);
      dataOut.writeUTF(m_componentListPath);
      dataOut.writeUTF(m_installerName);
      dataOut.writeUTF(m_beahomeLogFilePath);
     
      // These five extra values are read back only when uninstall also runs on Windows.
      if (System.getProperty("os.name").startsWith("Win")) {
        dataOut.writeUTF(m_beaProgramGroup);
        dataOut.writeUTF(m_shortcutPath);
        dataOut.writeUTF(m_defaultBeaProgramGroupName);
        dataOut.writeUTF(m_beahomeFilePath);
        dataOut.writeUTF(m_programGroupLogPath);
      }

    } catch (Throwable cbae) {
      cbae.printStackTrace();
    }

  }

  public void uninstall(UninstallerProxy uip) throws com.zerog.ia.api.pub.InstallException {
    // Taken at the start so every line this uninstall logs carries the same time.
    m_currentTime = 
      java.text.DateFormat.getDateTimeInstance().format(
      new java.util.Date());

    try {    
      
      // Reads back install's values in the order they were written; a short or mismatched stream
      // throws and ends uninstall at the outer catch.
      DataInput dataIn = (DataInput)uip.getLogInput();

      m_beahome  = dataIn.readUTF();
      m_productName = dataIn.readUTF();
      m_productVersion = dataIn.readUTF();
      m_installdir = dataIn.readUTF();
      m_localhost = dataIn.readUTF();
      m_componentListPath = dataIn.readUTF();
      m_installerName = dataIn.readUTF();
      m_beahomeLogFilePath = dataIn.readUTF();
 
      if (System.getProperty("os.name").startsWith("Win")) {
        m_beaProgramGroup = dataIn.readUTF();
        m_shortcutPath = dataIn.readUTF();  
        m_defaultBeaProgramGroupName = dataIn.readUTF();  
        m_beahomeFilePath = dataIn.readUTF();
        m_programGroupLogPath = dataIn.readUTF();
      }

      // read back the installed component list
      m_componentList = (Vector)InstallerUtils.deserialize(
        m_componentListPath);
      // The list file is removed as soon as it is read; from here on the list exists only in
      // memory.
      File fileTmp = new File(m_componentListPath);
      fileTmp.delete();
    
      if (System.getProperty("os.name").startsWith("Win")) {
        // Removes the shortcut entry named "<product> <version>" under the shortcut folder, joined
        // with a backslash.
        IUFile.deleteFile(
          new StringBuffer(
          m_shortcutPath)
          .append("\\")
          .append(m_productName)
          .append(" ")
          .append(m_productVersion)
          .toString());        
      }
    
    
      Registry reg = new Registry(m_beahome, true);
      ReleaseEntry.setRegistry(reg);

      ReleaseEntry re = new ReleaseEntry(m_productName, m_productVersion);
    
      re.setAttribute("Status", "uninstalled");
      re.setAttribute("BuiltInServicePackLevel", "0");
      // Service pack levels are reset to "0" along with the status.
      re.setAttribute("ServicePackLevel", "0");
      
      // Each component recorded at install time is removed from the release entry.
      Enumeration allComps = m_componentList.elements();
      while (allComps.hasMoreElements()) {
        re.deleteComponent((String)allComps.nextElement());
      }
    
      
      // write to beahome log file
      appendLog(m_beahomeLogFilePath, m_currentTime + " -- uninstalled " + m_installerName
            +  " at " 
            + m_installdir);
    
      // The same line also goes to the program-group log kept on Windows.
      if (System.getProperty("os.name").startsWith("Win")) {
        appendLog(m_programGroupLogPath, m_currentTime + " -- uninstalled " + m_installerName
              +  " at " 
              + m_installdir);
      }
    
      if (System.getProperty("os.name").startsWith("Win")) {
        //
        // remove BEA program group if need
        //
        try {
          // determine whether any release is still installed
          boolean deleteBeaProgram = true;
          Object host = reg.openHost(ReleaseEntry.getHost());
          Iterator allProducts = reg.getAllProducts(host).iterator();
          // Both loops stop at the first release whose Status is "installed", ignoring case, which
          // keeps the program group.
          while ((deleteBeaProgram == true) && allProducts.hasNext()) {
            Object prod = allProducts.next();
            Iterator allReleases = reg.getAllReleases(prod).iterator();
            while ((deleteBeaProgram == true) && allReleases.hasNext()) {
              Object rel = allReleases.next();
              if (reg.getOneAttribute(rel, "Status").compareToIgnoreCase(
                "installed") == 0) {
                  deleteBeaProgram = false;
              }
            }
          }

          // clear the BEA Program group for this host
          if (deleteBeaProgram) {
            // An empty value is stored; any exception in the scan is ignored and leaves the
            // attribute as it was.
            reg.setAttribute(host, "BeaProgramGroup", "");
          }
        } catch (Throwable th) {
          // ignore
        }
      }
      
      reg.closeRegistry();
    } catch (Throwable cbae) {
      cbae.printStackTrace();
    }

  }

  public String getInstallStatusMessage() {
    return "install message";
  }

  public String getUninstallStatusMessage() {
    return "Uninstalling Registry";
  }

  void appendLog(String logFile, String logStr) {
    File wlLogFile = new File(logFile);
    try {
      // Missing parent folders are created only when the log file does not exist yet.
      if ((!wlLogFile.isFile()) && !(wlLogFile.getParentFile().isDirectory())){
        wlLogFile.getParentFile().mkdirs();
      }
      // Opened in append mode; each entry ends with CRLF on Windows and LF elsewhere, and any
      // failure is silently dropped.
      FileWriter fwFile = new FileWriter(wlLogFile.getAbsolutePath(), true);
      fwFile.write(logStr);
      if (System.getProperty("os.name").startsWith("Win")) {
        fwFile.write("\r");
      }
      fwFile.write("\n");
      fwFile.close();
    } catch (Throwable th){
      // no error if we can't write the log file
    }
    
  }

}

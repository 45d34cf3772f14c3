package com.bea.installer;

import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a class that is used for saving persisted state.
 * It is a Hashtable and this class keeps the order in which
 * the items are stored in this table.
 *
 * It also implements methods for loading the installer variables.
*/
public class InstallerInfo extends Hashtable implements Serializable
{
  private boolean firsttime = true;
  private Vector m_keylist = null;


  public InstallerInfo(){
    if (firsttime){
      m_keylist = new Vector();
      firsttime = false;
    }
  }


  /**
   * Adds things in this table in the order in which they occur.
   */
  public void put(String key, String value)
  {
    // The key list records insertion order, which Hashtable does not keep. A key put twice appears
    // twice in the list.
    m_keylist.add(key);
    super.put(key, value);
  }


  /**
      Loads the Installer Variables.
   */
  public static void loadInstallerVariables()
  {
    try 
     {
       String keys = InstallerUtils.getString("installer.variables.list");
       // Keys are separated by whitespace or commas. Each key's value comes from the entry
       // installer.variables.value.<key>.
       StringTokenizer st = new StringTokenizer(InstallerUtils.getString("installer.variables.list"), " \t\n\r\f,");
       while(st.hasMoreTokens()){
	String key = st.nextToken().trim();
	String rkey = "installer.variables.value."+key;
	String value = InstallerUtils.getString(rkey);
	
	String value_i18n = null;
	
	// use the localized string when there is one
	try {
	  value_i18n = InstallerUtils.getStringI18n(rkey);
	  // An empty localized value counts as missing, and the default-locale value is kept.
	  if (value_i18n != null && !value_i18n.equals("")){
	    value = value_i18n;
	  }
	} catch (Throwable t){
	  t.printStackTrace();
	}

        // Values are substituted before they are set, so they can refer to variables that were set
        // for earlier keys.
        InstallerUtils.setVariable(key, InstallerUtils.substitute(value));
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }


  /**
      Stores the entry in the table without recording its key order.
   */
  public Object put(Object key, Object value)
  {
    // Calls whose static types are Object land here, so those entries are never replayed by
    // updateInstallerVariables.
    return super.put(key, value );
  }



  /**
      Loads the Installer Variables defined in this object
      into the Installer as installer variables.
   */
  public void updateInstallerVariables(InstallerProxy proxy)
  {
    // Only keys recorded in m_keylist are applied, in insertion order, and each value is
    // substituted first.
    Enumeration keylist = m_keylist.elements();

    while (keylist.hasMoreElements()){
	String key = (String) keylist.nextElement();
	String keyvalue = (String) get(key);

        proxy.setVariable(key, proxy.substitute(keyvalue));
    }
  }

  public void updateInstallerVariables(CustomCodePanelProxy proxy)
  {
    Enumeration keylist = m_keylist.elements();

    while (keylist.hasMoreElements()){
      String key = (String) keylist.nextElement();
      String keyvalue = (String) get(key);

      proxy.setVariable(key,  proxy.substitute(keyvalue));
    }
  }


  /**
      Sets the locale.
   */
  public static void setLocale(String localevalue){
    InstallerUtils.setLocale(localevalue);
  }
}

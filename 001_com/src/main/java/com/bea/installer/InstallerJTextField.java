/*
 * Text field that also carries an installer variable name, a stored value and a companion
 * InstallerJLabel built from the label text. The stored value is separate from the field's text:
 * setValue and getValue never touch what the user typed.
 */
package com.bea.installer;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 *
 * This class is an InstallerComponent that is also a wrapper for a TextField.
 * The class includes a label, the variable name, and value.
*/

public class InstallerJTextField extends JTextField implements InstallerComponent
{


  InstallerJLabel m_label = null;
  String  m_name = null;
  String  m_value = null;
  String  m_label_text = null;


  public InstallerJTextField() 
  {
  }

  public InstallerJTextField(Document doc, String text, int columns) 
  {
    super(doc, text, columns);
  }
 
  public InstallerJTextField(int columns) 
  {
    super(columns);
  }
 
  public InstallerJTextField(String text) 
  {
    super(text);
  }
 
  public InstallerJTextField(String text, int columns) 
  {
    super(text, columns);
  }


  /**
   * Only this constructor and the next one create m_label; with the others it stays null, so
   * setLabel needs one of these two.
   */
  public InstallerJTextField(String name, String value, String label_text)
  {
    super(value);
    m_name = name;
    m_value = value;
    m_label_text = label_text;
    m_label = new InstallerJLabel(label_text);
  }

  public InstallerJTextField(String name, String value, String label_text, int collen)
  {
    super(value, collen);
    m_name = name;
    m_value = value;
    m_label_text = label_text;
    m_label = new InstallerJLabel(label_text);
  }

  /**
   * Overrides Component.getName and setName with m_name, bypassing the component's own name.
   */
  public String getName(){
    return m_name;
  }

  public String getValue(){
    return m_value;
  }

  public InstallerJLabel getLabel(){
    return m_label;
  }

  public String getLabelText(){
    return m_label_text;
  }

  public void setName(String name){
    m_name = name;
  }

  public void setValue(String value){
    m_value =  value;
  }

  /**
   * Updates both the stored text and the label's displayed text, then returns the label.
   */
  public InstallerJLabel setLabel(String labeltext){
    m_label_text = labeltext;
    m_label.setText(labeltext);
    return m_label;
  }


  public void refresh()
  {
  }
 
}

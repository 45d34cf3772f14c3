/*
 * Merges license-group and license elements from a new license XML file into an old one, with one
 * XmlParser per file opened in the constructor. merge walks every license-group in the new file
 * and looks for a match in the old file by tag name and attributes, adding the group when none
 * matches. It then adds each license of that group that has no match under the chosen old group.
 * close(true) writes the old parser's DOM back to the old file path through printNode, so the
 * expected order is construct, merge, close; main runs exactly that sequence.
 */
package com.bea.installer.registry;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * This class merges the licenses of a new license file into an old one.
 * Missing license groups and licenses are added to the old file.
 *
 ******/
public final class LicenseMerger {
    
	 // -----------------------------------------------------------------------
    // Tags of the license elements.
    // -----------------------------------------------------------------------
    private static final String LICENSE_GROUP_ = "license-group";
    /**
     * Besides selecting nodes in the new file, the license tag makes printNode write one attribute
     * per line.
     */
    private static final String LICENSE_       = "license";

    // -----------------------------------------------------------------------
    // Constants.
    // -----------------------------------------------------------------------
    private static final String TAB_         = "    ";
    /**
     * Attribute name that addProps holds back and sets after all the others.
     */
    private static final String SIGNATURE_   = "signature";
    
    // -----------------------------------------------------------------------
    // Data members.
    // -----------------------------------------------------------------------
    private XmlParser          oldLic_           = null;
    /**
     * The old parser is the merge target and is what close saves; the new parser is only read.
     */
    private XmlParser          newLic_           = null;
    
    private String              oldFileName_     = null;
    private String              newFileName_     = null;
    
    public LicenseMerger(String oldFileName, String newFileName)
    	throws Throwable {
    	
        // oldFileName_ is the path close(true) overwrites with the merged document.
        oldFileName_ = new String(oldFileName);
        newFileName_ = new String(newFileName);
        oldLic_ = new XmlParser( oldFileName, true );
        newLic_ = new XmlParser( newFileName, false );
    }
    
    /**
     * Existing groups and licenses in the old file are never modified; only missing ones are
     * appended. Example: the new file's group G holds licenses A and B, and the old file's G
     * already has A, so only B is added under the old G.
     */
    public void merge() throws Throwable {

        boolean found    = false;
        List newPoIds = newLic_.getAllNodesWithTag(LICENSE_GROUP_);
        Iterator it = newPoIds.iterator();
        while (it.hasNext()){
            Object node = it.next();
            String gName = newLic_.getNodeName(node);
            Object containerNode;
            Properties groupProps = newLic_.getAttributes(node);
            Properties emptyProps = new Properties();
            List lgs= null;
            // A group matches when findElements finds an element in the old file with the same tag
            // and the new group's attributes.
            lgs = oldLic_.findElements(gName, groupProps);
            Iterator litr = lgs.iterator();
            Object [] groups = new Object[1] ;
            if(litr.hasNext()) {
                groups[ 0 ] = litr.next();
            }
            else {
                // The element is created with no attributes, and addProps then sets them in sorted
                // order with the signature last.
                groups[0] = oldLic_.addElement(gName, emptyProps, true, true);
                addProps(oldLic_, groups[ 0 ], groupProps);
            }
            // The license loop below attaches everything to this node, whether it was found or
            // just created.
            containerNode = groups[0];
            // Only licenses nested under the current new-file group are considered, not every
            // license in the file.
            List licItr = newLic_.getAllNodesWithTag(node,LICENSE_);
            Iterator iter = licItr.iterator();
            while (iter.hasNext()){
                node = iter.next();
                String name  =  newLic_.getNodeName(node);
                Properties props = newLic_.getAttributes(node);
                found = false;
                Iterator licisItr = oldLic_.findElements(containerNode,name, props).iterator();
                // A matching license is skipped with continue, so it keeps its existing attributes
                // and addProps never touches it.
                if(licisItr.hasNext()) {
                    node = licisItr.next();
                    found = true;
                	continue;
                }
                else {
                    // After this branch found is always true, so each newly added license gets the
                    // new file's attributes.
                    node = oldLic_.addElement(containerNode, name, emptyProps, true, true);   
                    found = true;
                }
                if(found) {
                    addProps(oldLic_, node, props);
                }
            }
        }
    }
    
//  -------------------------------------------------------------------------
  //  Closes the license files, optionally saving the merged DOM to
  //  the old license file.
  //
  //  - save  Write merged DOM to the old license file?
  // -------------------------------------------------------------------------
  public final synchronized void close( boolean save ) {

      // close(true) writes the file before both parsers are closed; the finally block closes
      // oldLic_ once more, even when writing fails.
      try {

          // Save merged contents?
          if ( save ) {

              // Initialize the XML file stream.
              BufferedWriter out = new BufferedWriter(
                  new OutputStreamWriter(
                      new FileOutputStream(oldFileName_)));
              
              // Serialization starts at the document root with indent level 0.
              printNode((Document) oldLic_.getDocument(), out, 0);
              
              out.flush();
              out.close();
              out = null;            
          }

          oldLic_.close( false );
          newLic_.close( false );
      }
      catch( Throwable anExcep ) { anExcep.printStackTrace(); }
      
      // Close the old XML file.
      finally {
          try { oldLic_.close( false ); } catch( Throwable anExcep ) { anExcep.printStackTrace(); }
      }
  }

  // Sets the attributes in name order, with the signature always written last.
  private static final void addProps(XmlParser xml, Object node, Properties props) throws Throwable{
      // The TreeSet sorts attribute names, so props {signature, b, a} are set as a, then b, then
      // signature.
      SortedSet pnames = new TreeSet();  
      Enumeration enm = props.propertyNames();
      while (enm.hasMoreElements())
          pnames.add(enm.nextElement());
      Iterator it = pnames.iterator() ;
      String sigVal = null;
      String sigName = null;
      while(it.hasNext()) {
          String name = (String ) it.next();
          if(name.equals(SIGNATURE_)) {
              sigName = SIGNATURE_;
              continue;
          }
          String value = props.getProperty(name);
          xml.setAttribute(node, name, value);
      }
      if(sigName != null) {
          sigVal = props.getProperty(SIGNATURE_);
          xml.setAttribute(node, SIGNATURE_, sigVal);
      }
  }
  
  /**
   * Writes level copies of the four-space tab; level 2 gives eight spaces. An IOException is
   * printed and rethrown to printNode.
   */
  private static void printTabs(Writer out, int level) throws java.io.IOException {
      try {
          for (int i=0;i<level; i++)
              out.write(TAB_);
      }
      catch (java.io.IOException ie) {
          ie.printStackTrace();
          throw (ie);
      }
      
  }
  /**
   *Iterate through all of the nodes and handle the nodes.
   *@param node Node to handle.
   *@param out A Stream Object.
   */
  private static void printNode(org.w3c.dom.Node node, BufferedWriter out, int level) throws java.io.IOException {
      
      try
          {
          // Node types not listed here, such as CDATA sections, produce no output.
          switch (node.getNodeType())
              {
              case org.w3c.dom.Node.DOCUMENT_NODE:
                  {
                  
                  printTabs(out, level);
                  // Document children are printed at the same level as the declaration, so the
                  // root element starts unindented.
                  out.write("<?xml version=\"1.0\"?>");
                  out.newLine();
                  
                  org.w3c.dom.NodeList nodeList = node.getChildNodes();
                  if (nodeList != null) 
                      {
                      int len = nodeList.getLength();
                      for (int i = 0; i < len; i++)
                          {
                          printNode(nodeList.item(i), out, level);
                          }
                      }
                  
                  break;
                  }
                  
              case org.w3c.dom.Node.DOCUMENT_TYPE_NODE:
                  {
                  DocumentType doctype = (DocumentType) node;  
                  
                  printTabs(out, level);
                  out.write("<!DOCTYPE " + doctype.getName());
                  
                  // The public and system ids of the document type, when it has them.
                  if(doctype.getSystemId() != null) {
                      
                      if (doctype.getPublicId() != null)
                          {
                          out.write(" PUBLIC \"" + doctype.getPublicId() + "\" ");
                          }
                      else
                          {
                          out.write(" SYSTEM ");
                          } 
                      
                      out.write("\"" + doctype.getSystemId() + "\"");
                  }
                  out.write(">");
                  out.newLine();
                  break;
                  }
                  
              case org.w3c.dom.Node.ELEMENT_NODE:
                  {
                  String name = node.getNodeName();
                  boolean isSigLevel = false;
                  // License elements put each attribute on its own line one level deeper, with the
                  // closing bracket on its own indented line.
                  if(name.equals(LICENSE_))
                      isSigLevel = true; 
                  
                  printTabs(out, level);
                  out.write ( "<" + node.getNodeName());
                  org.w3c.dom.NamedNodeMap attrs = node.getAttributes();
                  // An element with neither children nor attributes becomes a self-closing tag
                  // such as <license-group/>.
                  if (node.getFirstChild() == null && attrs.getLength() <= 0)
                      {
                      out.write("/>");
                      out.newLine();
                      break;
                      }
                  else
                      {
                      // Write each attribute.
                      
                      if(isSigLevel)
                          out.newLine();
                      
                      for (int i = 0;
                      i < attrs.getLength(); i++)
                          {
                          if(isSigLevel)
                              printTabs(out, level+1);
                          else 
                              out.write(" ");
                          
                          out.write(attrs.item(i).getNodeName()+ "=\"" + attrs.item(i).getNodeValue() + "\"");    
                          if(isSigLevel)
                              out.newLine();
                          }
                      
                      if(isSigLevel)
                          printTabs(out, level);
                      
                      // An element with attributes but no children closes itself right after its
                      // attributes.
                      if (node.getFirstChild() == null)
                          {
                          out.write("/>");
                          out.newLine();  
                          break;
                          }
                      
                      out.write(">");
                      out.newLine();
                      
                      org.w3c.dom.NodeList nodeList =  node.getChildNodes();
                      if (nodeList != null) 
                          {
                          int len = nodeList.getLength();
                          for (int i = 0; i < len; i++)
                              {
                              // Children are indented one level deeper, and the end tag goes back
                              // to the element's own level.
                              printNode(nodeList.item( i ), out, level+1);
                              }
                          }
                      
                      printTabs(out, level);
                      out.write("</" + node.getNodeName() + ">");
                      out.newLine();
                      break;
                      }
                  }
              case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
                  {
                  printTabs(out, level);
                  // An entity reference is written as its node value between & and ;.
                  out.write("&" + node.getNodeValue() + ";");
                  out.newLine();
                  break;
                  }
              case org.w3c.dom.Node.COMMENT_NODE:
                  {
                  printTabs(out, level);
                  out.write("<!--");
                  out.write(node.getNodeValue());
                  out.write("-->");
                  out.newLine();
                  break;
                  }
              case org.w3c.dom.Node.TEXT_NODE:
                  {
                  // Text nodes are dropped, so any whitespace or element text content is lost;
                  // layout comes from printTabs instead.
                  break;
                  }
              case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
                  {
                  printTabs(out, level);
                  // A processing instruction is written with its target and data on one line.
                  out.write("<?" + node.getNodeName() + " " + node.getNodeValue() + "?>");
                  out.newLine();
                  break;
                  }   
              }
          
          } catch (IOException ie) {
              ie.printStackTrace();
              throw (ie);
              
          }
}
  

 /**
  * Command-line entry point: args are the old license file, then the new one. A wrong argument
  * count or equal names end the process with status 1.
  */
 public static void main(String args[]) {
     
     LicenseMerger merger = null;
     
     if (args.length != 2) {
         System.err.println("Incorrect number of arguments, ");
         System.err.println("Usage: oldLicence   newLicense");
         System.exit(1);
     }
     // The old file is the one overwritten, so using the same name for both is rejected; the check
     // compares only the two strings.
     if (args[0].equals(args[1])) {
         System.err.println("old license file Name  = '" + args[0] + "' is identical to new license file Name ");
         System.exit(1);
     }
     
     
     
     try {
         merger = new LicenseMerger(args[0], args[1]);
         merger.merge();
         // The merged result is saved only when construction and merge both succeed; the finally
         // block closes again with save off in every case.
         merger.close( true );
     }
     catch (Throwable anExcep) {
         anExcep.printStackTrace();
     }
     finally {
         if (merger != null)
             merger.close(false);
     }
     
     
 }

}

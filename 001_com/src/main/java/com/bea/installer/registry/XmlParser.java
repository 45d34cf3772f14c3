package com.bea.installer.registry;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.dom4j.dom.DOMDocument;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.dom.DOMDocumentType;
import org.dom4j.dom.DOMNodeHelper;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM over one XML file. Elements are handed out as Objects; the forms without a parent work
 * on the whole document and add to its root element. The DOM is dom4j's, whose elements keep
 * their attributes in the order they are set (the JDK's sorts them by name), as LicenseMerger
 * writes them.
 */
public class XmlParser {
    // dom4j's DOM, with the document type among the document's children (before the root, where a
    // DOM has it; dom4j keeps it aside) and giving its node type
    private static final DOMDocumentFactory DOM = new DOMDocumentFactory() {
        public org.dom4j.Document createDocument() {
            DOMDocument doc = new DOMDocument() {
                public NodeList getChildNodes() {
                    List nodes = new ArrayList(content());
                    if (getDocType() != null)
                        nodes.add(nodes.indexOf(getRootElement()), getDocType());
                    return DOMNodeHelper.createNodeList(nodes);
                }
            };
            doc.setDocumentFactory(this);
            return doc;
        }

        public org.dom4j.DocumentType createDocType(String name, String publicId, String systemId) {
            return new DOMDocumentType(name, publicId, systemId) {
                public short getNodeType() {
                    return Node.DOCUMENT_TYPE_NODE;
                }
            };
        }
    };

    private final String m_file;
    private Document m_doc;

    /** Parses the file; the flag is not used. */
    public XmlParser(String file, boolean flag) throws Exception {
        m_file = file;
        m_doc = (Document) new SAXReader(DOM).read(new File(file));
    }

    public Object getDocument() {
        return m_doc;
    }

    /** Every element with that tag, in document order. */
    public List getAllNodesWithTag(String tag) {
        return list(m_doc.getElementsByTagName(tag));
    }

    /** Every element with that tag below node, in document order. */
    public List getAllNodesWithTag(Object node, String tag) {
        return list(((Element) node).getElementsByTagName(tag));
    }

    private static List list(NodeList nodes) {
        List list = new ArrayList();
        for (int i = 0; i < nodes.getLength(); i++)
            list.add(nodes.item(i));
        return list;
    }

    public String getNodeName(Object node) {
        return ((Node) node).getNodeName();
    }

    public Properties getAttributes(Object node) {
        Properties props = new Properties();
        NamedNodeMap attrs = ((Node) node).getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            props.setProperty(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        return props;
    }

    /** The elements with that tag that have every attribute given, with the same value. */
    public List findElements(String tag, Properties attrs) {
        return matching(getAllNodesWithTag(tag), attrs);
    }

    public List findElements(Object parent, String tag, Properties attrs) {
        return matching(getAllNodesWithTag(parent, tag), attrs);
    }

    private static List matching(List nodes, Properties attrs) {
        List found = new ArrayList();
        for (Object node : nodes) {
            boolean match = true;
            for (Enumeration e = attrs.propertyNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                match &= ((Element) node).hasAttribute(name)
                    && ((Element) node).getAttribute(name).equals(attrs.getProperty(name));
            }
            if (match)
                found.add(node);
        }
        return found;
    }

    /** Appends a new element with those attributes to the root element; the flags are not used. */
    public Object addElement(String tag, Properties attrs, boolean flag1, boolean flag2) {
        return addElement(m_doc.getDocumentElement(), tag, attrs, flag1, flag2);
    }

    public Object addElement(Object parent, String tag, Properties attrs, boolean flag1, boolean flag2) {
        Element el = m_doc.createElement(tag);
        for (Enumeration e = attrs.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            el.setAttribute(name, attrs.getProperty(name));
        }
        ((Node) parent).appendChild(el);
        return el;
    }

    public void setAttribute(Object node, String name, String value) {
        ((Element) node).setAttribute(name, value);
    }

    /** Writes the document back to its file if save is true; may be called more than once. */
    public void close(boolean save) throws Exception {
        if (save && m_doc != null)
            TransformerFactory.newInstance().newTransformer().transform(
                new DocumentSource((org.dom4j.Document) m_doc), new StreamResult(new File(m_file)));
        m_doc = null;
    }
}

package com.bea.installer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a server config.xml: a Domain element (its Name is the domain name) holding elements such
 * as Server and SSL, each known by its type (the tag) and its Name attribute.
 */
public class ConfigXml {
    private Document m_doc;

    /** Parses the file; a missing or malformed file throws. The flag is not used. */
    public ConfigXml(String path, boolean flag) throws Exception {
        m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    }

    /** The Name of every element of that type, in document order. */
    public Object[] getAllNamesOfElementType(String type) {
        List names = new ArrayList();
        NodeList nodes = m_doc.getElementsByTagName(type);
        for (int i = 0; i < nodes.getLength(); i++)
            names.add(((Element) nodes.item(i)).getAttribute("Name"));
        return names.toArray();
    }

    /** The first element of that type and Name anywhere in the file, or null. */
    public Object openElement(String type, String name) {
        NodeList nodes = m_doc.getElementsByTagName(type);
        for (int i = 0; i < nodes.getLength(); i++)
            if (((Element) nodes.item(i)).getAttribute("Name").equals(name))
                return nodes.item(i);
        return null;
    }

    /** The child of parent with that type and Name, or null. */
    public Object openElement(Object parent, String type, String name) {
        for (Node n = ((Element) parent).getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(type)
                    && ((Element) n).getAttribute("Name").equals(name))
                return n;
        return null;
    }

    public String getDomainName() {
        return m_doc.getDocumentElement().getAttribute("Name");
    }

    /** The attribute's value, or null when the element does not have it. */
    public String getOneAttribute(Object element, String attr) {
        Element e = (Element) element;
        return e.hasAttribute(attr) ? e.getAttribute(attr) : null;
    }

    /** Nothing here changes the file, so there is nothing to save whatever the flag says. */
    public void close(boolean save) {
        m_doc = null;
    }
}

package com.bea.installer.registry;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The registry of a home directory: the file registry.xml in it records, for each host, the
 * products installed (name, version), their releases (level) and the components of each release,
 * each with string attributes. The open* methods find an element or add it.
 * A registry opened with lock=true holds a lock on the file registry.lck against other processes
 * until closeRegistry() or removeLock(); within one JVM the lock does not block a second Registry.
 */
public class Registry {
    static final String FILE = "registry.xml";
    static final String LOCK = "registry.lck";

    /** Locks held by this JVM, by lock file path. */
    private static final Map m_locks = new HashMap();

    private final File m_file;
    private final File m_lockFile;
    private final Document m_doc;
    private boolean m_locked;

    public Registry(String beahome, boolean lock) throws RegistryException {
        m_file = new File(beahome, FILE);
        m_lockFile = new File(beahome, LOCK);
        if (lock)
            lock();
        try {
            if (m_file.isFile()) {
                m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m_file);
                dropBlanks(m_doc.getDocumentElement());
            } else {
                m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                m_doc.appendChild(m_doc.createElement("registry"));
            }
        } catch (Exception e) {
            removeLock();
            throw new RegistryException("cannot read " + m_file + ": " + e);
        }
    }

    /** Drops the layout text between elements; closeRegistry lays the file out anew. */
    private static void dropBlanks(Node node) {
        for (Node n = node.getFirstChild(), next; n != null; n = next) {
            next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty())
                node.removeChild(n);
            else
                dropBlanks(n);
        }
    }

    private void lock() throws RegistryException {
        synchronized (m_locks) {
            String key = m_lockFile.getAbsolutePath();
            if (!m_locks.containsKey(key)) {
                try {
                    m_lockFile.getParentFile().mkdirs();
                    FileLock lock = new RandomAccessFile(m_lockFile, "rw").getChannel().tryLock();
                    if (lock == null)
                        throw new RegistryException("registry " + m_file + " is locked by another process");
                    m_locks.put(key, lock);
                } catch (RegistryException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RegistryException("cannot lock " + m_lockFile + ": " + e);
                }
            }
            m_locked = true;
        }
    }

    /** Gives up the lock without writing the registry. */
    public void removeLock() {
        synchronized (m_locks) {
            if (!m_locked)
                return;
            m_locked = false;
            FileLock lock = (FileLock) m_locks.remove(m_lockFile.getAbsolutePath());
            try {
                lock.channel().close();
            } catch (Exception e) {
                // closed already
            }
        }
    }

    /** Writes the registry file, then gives up the lock. */
    public void closeRegistry() throws RegistryException {
        try {
            m_file.getParentFile().mkdirs();
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            t.transform(new DOMSource(m_doc), new StreamResult(m_file));
        } catch (Exception e) {
            throw new RegistryException("cannot write " + m_file + ": " + e);
        } finally {
            removeLock();
        }
    }

    public Object openHost(String name) {
        return open(m_doc.getDocumentElement(), "host", "name", name, null, null);
    }

    public Object openProduct(Object host, String name, String version) {
        return open((Element) host, "product", "name", name, "version", version);
    }

    public Object openRelease(Object product, String level) {
        return open((Element) product, "release", "level", level, null, null);
    }

    public Object openComponent(Object release, String name) {
        return open((Element) release, "component", "name", name, null, null);
    }

    public void deleteComponent(Object release, String name) {
        for (Object c : findElements(release, "component"))
            if (((Element) c).getAttribute("name").equals(name))
                ((Element) release).removeChild((Element) c);
    }

    /** The child of parent with that tag and key attributes, added when there is none. */
    private Element open(Element parent, String tag, String key1, String value1, String key2, String value2) {
        for (Object o : findElements(parent, tag)) {
            Element e = (Element) o;
            if (e.getAttribute(key1).equals(value1) && (key2 == null || e.getAttribute(key2).equals(value2)))
                return e;
        }
        Element e = m_doc.createElement(tag);
        e.setAttribute(key1, value1);
        if (key2 != null)
            e.setAttribute(key2, value2);
        parent.appendChild(e);
        return e;
    }

    public void setAttribute(Object element, String name, String value) {
        ((Element) element).setAttribute(name, value);
    }

    /** The attribute's value, "" when the element does not have it. */
    public String getOneAttribute(Object element, String name) {
        return ((Element) element).getAttribute(name);
    }

    /** The children of parent with that tag. */
    public Collection findElements(Object parent, String tag) {
        Collection found = new ArrayList();
        for (Node n = ((Node) parent).getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(tag))
                found.add(n);
        return found;
    }

    public Collection getAllProducts(Object host) {
        return findElements(host, "product");
    }

    public Collection getAllReleases(Object product) {
        return findElements(product, "release");
    }
}

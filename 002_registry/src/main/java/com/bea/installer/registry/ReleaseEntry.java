/*
 * Locates one product release in the installer registry and reads or changes its attributes and
 * components. The registry and host name are static, so all instances share them, and setRegistry
 * must be called before any instance is built. The constructor opens the host, then the product,
 * then the release element, and keeps the product and release elements for later calls. The other
 * methods pass these stored elements on to the registry.
 */
package com.bea.installer.registry;

import com.bea.installer.utils.InstallerUtils;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class ReleaseEntry {

	/**
	 * Once the constructor resolves a host, this field stays set, so later instances reuse it and
	 * skip the local name lookup.
	 */
	private static String m_host = null;

	private static Registry m_registry = null;

	private Object m_hostElement = null;

	private Object m_productElement = null;

	private Object m_releaseElement = null;

	private String m_productName = null;

	private String m_productVersion = null;

	public static void setRegistry(Registry registry) {
		m_registry = registry;
	}

	public static void setHost(String host) {
		m_host = host;
	}

	public static String getHost() {
		return m_host;
	}

	public ReleaseEntry(String productName, String productVersion) throws Throwable {
		m_productName = productName;

		m_productVersion = productVersion;

		if (m_host != null) {
			m_hostElement = m_registry.openHost(m_host);
		} else {
			// try the fully qualified host name first, then the short one
			setHost(InstallerUtils.getLocalHostFullName());

			try {
				m_hostElement = m_registry.openHost(m_host);
			} catch (Throwable ex) {

				setHost(InstallerUtils.getLocalHostName());

				try {
					m_hostElement = m_registry.openHost(m_host);
				} catch (Throwable ex2) {
					// If neither local name opens a host, the registry's own error is replaced by
					// this plain Exception, and m_host keeps the short name.
					throw new Exception("Host not exist in registry");
				}

			}
		}

		// The product is always opened at level "1.0"; productVersion only selects the release
		// under it.
		m_productElement = m_registry.openProduct(m_hostElement, m_productName, "1.0");

		m_releaseElement = m_registry.openRelease(m_productElement, m_productVersion);
	}

	public String getAttribute(String attribute) throws Throwable {
		return m_registry.getOneAttribute(m_releaseElement, attribute);
	}

	public void setAttribute(String attributeName, String value) throws Throwable {
		m_registry.setAttribute(m_releaseElement, attributeName, value);
	}

	public Object openComponent(String componentName) throws Throwable {
		return m_registry.openComponent(m_releaseElement, componentName);
	}

	public void deleteComponent(String componentName) throws Throwable {
		m_registry.deleteComponent(m_releaseElement, componentName);
	}

	/**
	 * Only releases whose Status equals "installed", ignoring case, are kept. For example,
	 * "INSTALLED" matches.
	 */
	public Vector findInstalledReleasesOfProduct() throws Throwable {
		Iterator releasesOfProduct = m_registry.findElements(m_productElement, "release").iterator();

		Vector installedReleasesOfProduct = new Vector();

		while (releasesOfProduct.hasNext()) {
			Object currentRelease = releasesOfProduct.next();

			if (m_registry.getOneAttribute(currentRelease, "Status").compareToIgnoreCase("installed") == 0) {
				installedReleasesOfProduct.add(currentRelease);
			}
		}

		return installedReleasesOfProduct;
	}

	/**
	 * Returns the first installed release whose level differs from this entry's version and whose
	 * InstallDir matches dir, or null if there is none. For example, if this entry is version 8.1
	 * and version 9.0 is installed in dir, the 9.0 release is returned, while this release's own
	 * record is skipped by the level check.
	 */
	public Object anyOtherReleaseInstalledAt(String dir) throws Throwable {
		Enumeration installedReleasesOfProduct = findInstalledReleasesOfProduct().elements();
		while (installedReleasesOfProduct.hasMoreElements()) {
			Object releaseObj = installedReleasesOfProduct.nextElement();

			// on Windows the install directory is compared case-insensitively
			if (!m_registry.getOneAttribute(releaseObj, "level").equals(m_productVersion)
					&& (m_registry.getOneAttribute(releaseObj, "InstallDir").equals(dir) || (System.getProperty("os.name").startsWith("Win") && m_registry
							.getOneAttribute(releaseObj, "InstallDir").compareToIgnoreCase(dir) == 0))) {
				System.out.println("found, returning releaseObj=" + releaseObj.toString());

				return releaseObj;
			}

		}

		return null;
	}

}

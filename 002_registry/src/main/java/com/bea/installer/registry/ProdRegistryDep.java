package com.bea.installer.registry;

import java.util.Iterator;
import java.util.Properties;

/**
 * Checks that a product that another one depends on is recorded in the registry.
 */
public class ProdRegistryDep {
    private final Registry m_registry;

    public ProdRegistryDep(Registry registry) {
        m_registry = registry;
    }

    /**
     * Passes when the registry records, on the host, a release of the product at that level with
     * that Status holding the component (null: the host of ReleaseEntry, any level, "installed",
     * any component); otherwise throws BadRegistryException with what was not found.
     */
    public void validateDependencies(String productName, String level, String componentName, String status,
            String host) throws Throwable {
        Properties wanted = new Properties();
        wanted.setProperty("product", productName);
        if (level != null)
            wanted.setProperty("level", level);
        if (componentName != null)
            wanted.setProperty("component", componentName);
        Object hostElement = m_registry.openHost(host != null ? host : ReleaseEntry.getHost());
        for (Iterator p = m_registry.getAllProducts(hostElement).iterator(); p.hasNext();) {
            Object product = p.next();
            if (!m_registry.getOneAttribute(product, "name").equals(productName))
                continue;
            for (Iterator r = m_registry.getAllReleases(product).iterator(); r.hasNext();) {
                Object release = r.next();
                if ((level == null || m_registry.getOneAttribute(release, "level").equals(level))
                        && m_registry.getOneAttribute(release, "Status").equalsIgnoreCase(status != null ? status : "installed")
                        && (componentName == null || hasComponent(release, componentName)))
                    return;
            }
        }
        throw new BadRegistryException(new Properties[0], new Properties[] {wanted});
    }

    private boolean hasComponent(Object release, String name) {
        for (Iterator c = m_registry.findElements(release, "component").iterator(); c.hasNext();)
            if (m_registry.getOneAttribute(c.next(), "name").equals(name))
                return true;
        return false;
    }
}

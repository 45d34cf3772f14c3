package com.bea.installer.registry;

import java.util.Properties;

/**
 * Signals that no registry match was found.
 * 
 * Keeps the items that were found and the items that were not found.
 * 
 */

public final class BadRegistryException
extends RegistryException
{
	/**
	 * Stores both arrays as given. The getters return these same references.
	 */
	public BadRegistryException(Properties[] itemsFound,
			Properties[] itemsNotFound)
	{
		super("No Registry match found");
		this.itemsFound_ = itemsFound;
		this.itemsNotFound_ = itemsNotFound;
	}

	public Properties[] itemsFound()
	{
		return (itemsFound_);
	}

	public Properties[] itemsNotFound()
	{
		return (itemsNotFound_);
	}

	private Properties[] itemsFound_ = null;
	private Properties[] itemsNotFound_ = null;
}

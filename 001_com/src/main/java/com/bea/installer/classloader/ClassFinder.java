/*
 * Declares lookup of a Source by resource name or by class name.
 */
package com.bea.installer.classloader;

public interface ClassFinder 
{
	public Source getSource(String name);
	public Source getClassSource(String name);
}

package com.bea.installer.classloader;

/**
 * A key to value table without synchronization, for tables that one loader guards itself.
 */
class UnsyncHashtable extends java.util.HashMap
{
}

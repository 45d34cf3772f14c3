package com.bea.installer.utils;

/**
 * One replacement for InstallUtility.globalStrSubst: every orig string becomes the new string.
 */
public class IUInputData {
    private String m_orig;
    private String m_new;

    public void setOrigString(String s) {
        m_orig = s;
    }

    public void setNewString(String s) {
        m_new = s;
    }

    public String getOrigString() {
        return m_orig;
    }

    public String getNewString() {
        return m_new;
    }
}

/*
 * Console installer page base that resolves text by key, preferring the localized lookup and
 * falling back to the plain lookup when that returns null or an empty string.
 */
package com.bea.installer.console;

import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class BaseConsoleAction extends CustomCodeConsoleAction {

    public void executeConsoleAction() throws PreviousRequestException {
    }

    public String getString(String key) {
        String value = InstallerUtils.getStringI18n(key);
        if (value == null || value.equals(""))
            value = InstallerUtils.getString(key);
        return value;
    }

    public String getStringI18n(String key) {
        return InstallerUtils.getStringI18n(key);
    }

}

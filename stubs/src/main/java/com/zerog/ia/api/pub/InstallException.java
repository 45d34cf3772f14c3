// Stand-in for the installer engine API: the failure a custom code action may report.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
}

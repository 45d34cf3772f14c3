// Stand-in for the installer engine API: a console step's request to go back a step.
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {
}

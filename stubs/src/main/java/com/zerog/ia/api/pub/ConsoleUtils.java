// Stand-in for the installer engine API: the console services a console action asks for.
package com.zerog.ia.api.pub;

import java.util.Vector;

public interface ConsoleUtils {
    /** Prints the prompt and returns the line the user types. */
    String promptAndGetValue(String prompt, boolean flag) throws PreviousRequestException;

    /** Prints the choices numbered from 1 and returns the index (from 0) of the one chosen. */
    int createChoiceListAndGetValue(String prompt, Vector choices) throws PreviousRequestException;

    /** Prints the prompt and waits for Enter. */
    void enterToContinue(String prompt);

    void wprintln(String s);
}

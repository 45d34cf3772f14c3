package examples.security.jaas;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/*****************************************************
  CallbackHandler

    This is a CallbackHandler that collects the
    requested arguments from the console.

******************************************************/
class MyCallbackHandler implements CallbackHandler  {

    // One reader for every prompt, so lines typed ahead (or piped in) are not lost between them.
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Invoke an array of Callbacks.
     *
     * @param callbacks an array of <code>Callback</code> objects which contain
     *		the information requested by an underlying security
     *		service to be retrieved or displayed. <p>
     *
     * @exception java.io.IOException if an input or output error occurs. <p>
     *
     * @exception UnsupportedCallbackException if the implementation of this
     *			method does not support one or more of the Callbacks
     *			specified in the <code>callbacks</code> parameter. <p>
     */
    public void handle(Callback[] callbacks)
	throws java.io.IOException, UnsupportedCallbackException {

	// Callbacks are served in array order, so prompts appear in that order.
	for (int i = 0; i < callbacks.length; i++) {
	    if (callbacks[i] instanceof TextOutputCallback) {

		// display the message
		TextOutputCallback tc = (TextOutputCallback)callbacks[i];
		// Only the information, warning and error types are printed. Any other type ends the whole
		// call, leaving later callbacks unfilled.
		switch (tc.getMessageType()) {
		case TextOutputCallback.ERROR:
		    System.out.println("ERROR: " + tc.getMessage());
		    break;
		case TextOutputCallback.INFORMATION:
		    System.out.println(tc.getMessage());
		    break;
		case TextOutputCallback.WARNING:
		    System.out.println("WARNING: " + tc.getMessage());
		    break;
		default:
		    throw new java.io.IOException
                        ("Unsupported message type: " +
                         tc.getMessageType());
		}

	    } else if (callbacks[i] instanceof NameCallback) {

		// prompt the user for a username
		NameCallback nc = (NameCallback)callbacks[i];
		
		// Prompts go to stderr and are flushed so they appear before the blocking read.
		System.err.print(nc.getPrompt());
		System.err.flush();
		nc.setName(in.readLine());

	    } else if (callbacks[i] instanceof PasswordCallback) {

		// prompt the user for sensitive information
		PasswordCallback pc = (PasswordCallback)callbacks[i];
		System.err.print(pc.getPrompt());
		System.err.flush();
		String newPSWD = in.readLine();

		// Copies the line into the char array that setPassword takes.
		int newLen = newPSWD.length();
		char[] newPImg = new char[newLen];
		for(int c=0; c < newLen; c++) {
			newPImg[c] =  newPSWD.charAt(c);
		}
		pc.setPassword(newPImg);

	    } else if (callbacks[i] instanceof TextInputCallback) {

		// prompt the user for a text value
		TextInputCallback tic = (TextInputCallback)callbacks[i];
		System.err.print(tic.getPrompt());
		System.err.flush();
		tic.setText(in.readLine());

	    } else {
		// CertLoginModule reports this as a LoginException naming the callback.
		throw new UnsupportedCallbackException
		    (callbacks[i], "Unrecognized Callback");
	    }
	}
    }
}

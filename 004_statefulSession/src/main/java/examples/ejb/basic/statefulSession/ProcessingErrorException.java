package examples.ejb.basic.statefulSession;

/**
 * Thrown by TraderBean when it refuses a trade.
 */
public class ProcessingErrorException extends Exception {

    public ProcessingErrorException() {
    }

    public ProcessingErrorException(String message) {
        super(message);
    }
}

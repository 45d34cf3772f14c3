package examples.jconnector.simple;

/**
 * Thrown by AccountBean when it refuses a request.
 */
public class ProcessingErrorException extends Exception {

    public ProcessingErrorException(String message) {
        super(message);
    }
}

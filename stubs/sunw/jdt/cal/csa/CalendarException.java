/*
 * Stand-in for the unavailable calendar service client library: the error
 * its calls throw, with an error code.
 */
package sunw.jdt.cal.csa;

public class CalendarException extends Exception {

    static final int INVALID_PARAMETER = 1;
    static final int NOT_FOUND = 2;
    static final int UNKNOWN_HOST = 30;

    private int errorCode;

    public CalendarException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

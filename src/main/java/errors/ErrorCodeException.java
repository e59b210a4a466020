/*
 * Exception that carries a numeric code and requires a non-empty message; the constructor that
 * takes a cause always sets the code to 13.
 */
package errors;

import common.Preconditions;

public final class ErrorCodeException extends Exception {

    public final int code;

    public ErrorCodeException(String message, int code) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
        this.code = code;
    }

    public ErrorCodeException(String message, Exception exception) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), exception);
        this.code = 13;
    }
}

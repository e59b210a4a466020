package com.symbol.emdk.personalshopper;

/** Stand-in for the diagnostic API's failure. */
public final class DiagnosticException extends Exception {
    public DiagnosticException(String message) {
        super(message);
    }
}

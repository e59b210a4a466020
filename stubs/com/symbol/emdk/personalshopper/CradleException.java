package com.symbol.emdk.personalshopper;

/** Stand-in for the cradle's refusal of a call. */
public final class CradleException extends Exception {
    public CradleException(String message) {
        super(message);
    }
}

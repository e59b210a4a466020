package com.symbol.emdk;

/** Stand-in for the EMDK service's request result. */
public final class EMDKResults {
    /**
     * EMDK has more status codes than these two.
     */
    public enum STATUS_CODE { SUCCESS, FAILURE }

    public final STATUS_CODE statusCode;

    public EMDKResults(STATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }
}

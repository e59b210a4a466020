package com.symbol.emdk.personalshopper;

/**
 * Stand-in for the EMDK diagnostic API: answers with the values it holds, and throws once its
 * manager is released.
 */
public final class Diagnostic {
    public final PersonalShopper owner;
    public final DiagnosticData data = new DiagnosticData();

    Diagnostic(PersonalShopper owner) {
        this.owner = owner;
    }

    /**
     * Ignores request and config, which pick what EMDK reads.
     */
    public DiagnosticData getDiagnosticData(int request, DiagnosticConfig config) throws DiagnosticException {
        if (owner.released) {
            throw new DiagnosticException("EMDK released");
        }
        return data;
    }
}

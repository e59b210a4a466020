package com.symbol.emdk.personalshopper;

/** Stand-in for the diagnostic request settings; kept as given. */
public final class DiagnosticConfig {
    public final int first;
    public final int second;

    public DiagnosticConfig(int first, int second) {
        this.first = first;
        this.second = second;
    }
}

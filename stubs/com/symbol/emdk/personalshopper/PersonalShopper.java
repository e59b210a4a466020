package com.symbol.emdk.personalshopper;

/**
 * Stand-in for the EMDK PersonalShopper feature of one manager: its cradle and its diagnostics.
 * Both fail once the manager is released.
 */
public final class PersonalShopper {
    public Cradle cradle = new Cradle(this);
    public Diagnostic diagnostic = new Diagnostic(this);
    public volatile boolean released = false;
}

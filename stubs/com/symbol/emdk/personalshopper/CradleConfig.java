package com.symbol.emdk.personalshopper;

/** Stand-in for the cradle's settings: its location, kept while the cradle is enabled. */
public final class CradleConfig {
    public final Cradle cradle;
    public CradleLocation location = new CradleLocation(0, 0, 0);

    CradleConfig(Cradle cradle) {
        this.cradle = cradle;
    }

    public void setLocation(CradleLocation location) throws CradleException {
        cradle.checkEnabled();
        this.location = location;
    }

    public CradleLocation getLocation() throws CradleException {
        cradle.checkEnabled();
        return location;
    }
}

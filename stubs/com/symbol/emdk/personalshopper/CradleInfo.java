package com.symbol.emdk.personalshopper;

/** Stand-in for the values a cradle reports about itself. */
public final class CradleInfo {
    public String firmwareVersion;
    public String dateOfManufacture;
    public String hardwareID;
    public String partNumber;
    public String serialNumber;
}

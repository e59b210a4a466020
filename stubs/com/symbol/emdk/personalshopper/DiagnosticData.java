/*
 * Fields default to zero or null until assigned.
 */
package com.symbol.emdk.personalshopper;

/** Stand-in for the battery diagnostics the device reports. */
public final class DiagnosticData {
    public int batteryChargingTime;
    public int batteryChargingTimeElapsed;
    public String batteryDateOfManufacture;
    public int batteryTimeToEmpty;
    public int batteryStateOfHealth;
    public int batteryStateOfCharge;
    public int timeSinceBatteryReplaced;
    public int timeSinceReboot;
}

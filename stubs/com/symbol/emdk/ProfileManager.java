package com.symbol.emdk;

/** Stand-in for the EMDK profile feature; the plug-in only keeps a reference to it. */
public final class ProfileManager {
}

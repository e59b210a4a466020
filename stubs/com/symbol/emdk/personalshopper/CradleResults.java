package com.symbol.emdk.personalshopper;

/** Stand-in for a cradle command's outcome. */
public enum CradleResults { SUCCESS, FAILURE }

/*
 * Stores the out-SDK version name and integer version code as constants.
 */
package com.garvotor.outsdk;

public class SDKVersion {
    public static final String VERSION_NAME = "0.7.5";
    public static final int VERSION_CODE = 151;
}

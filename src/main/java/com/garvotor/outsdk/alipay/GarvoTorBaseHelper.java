package com.garvotor.outsdk.alipay;

import java.io.IOException;

public class GarvoTorBaseHelper {

    /** Runs chmod mode path; a failure is ignored. */
    public static void chmod(String mode, String path) {
        try {
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

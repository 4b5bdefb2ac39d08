package com.garvotor.outsdk.alipay;

import java.io.IOException;

public class GarvoTorBaseHelper {

    /** Runs chmod mode path; a failure is ignored. */
    public static void chmod(String mode, String path) {
        try {
            Process p = Runtime.getRuntime().exec(new String[] {"chmod", mode, path});
            try {
                p.waitFor();
            } finally {
                p.getOutputStream().close();
                p.getInputStream().close();
                p.getErrorStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Holds shared action strings and directory names, and builds the internal storage path for the
 * pro package, which is cached after the first call.
 */
package com.garvotor.sdk.protocols;

import android.content.Context;

import java.io.File;

/**
 * 公共常量
 */
public class CommonConstants {

    public static final String ACTION_MATRIX_DESTROYED = "action_matrix_destroyed";

    public static final String ACTION_CONFIRM_DIALOG_OK = "action_confirm_dialog_ok";

    public static final String PRO_PACKAGE_DIR = "pro";

    public static final String PRO_PACKAGE_RES_UNZIP_DIR = "res";

    public static final String SDKNAME_EN = "qhopensdk";

    private static String PRO_INTERNAL_STORAGE_BASE = null;

    /**
     * The path comes from the first caller's Context and is reused afterwards, for example
     * "<filesDir>/qhopensdk/pro/" with a trailing separator.
     */
    public static String getProInternalStorageBase(Context context) {
        if (PRO_INTERNAL_STORAGE_BASE == null) {
            PRO_INTERNAL_STORAGE_BASE = context.getFilesDir().getAbsolutePath() + File.separator + SDKNAME_EN + File.separator + PRO_PACKAGE_DIR + File.separator;
        }
        return PRO_INTERNAL_STORAGE_BASE;
    }

}

/*
 * Installs a bundled account-center APK. Under a lock, it checks whether the package is present.
 * If the package is missing or an update is requested, it copies the asset into a private app
 * directory and then launches the system package installer on that copy. If the copy fails, it
 * shows a long toast at the bottom and does not launch anything. The previous temp copy is deleted
 * on every call, even when no install follows.
 */
package com.garvotor.outsdk.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.alipay.GarvoTorBaseHelper;
import com.garvotor.outsdk.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AccountInstaller {
    
    private static final String TAG = "AccountInstaller";
    
    private static final String TEMP_APK = "ac_temp.apk";

    private Context mContext = null;

    public AccountInstaller(Context context) {
        mContext = context;
    }

    /**
     * Passing true for isUpdate reinstalls even when the package is already installed.
     * Synchronizing on the instance keeps two calls on the same installer from writing the same
     * temp file at once.
     */
    public void ensureInstallFromAssets(boolean isUpdate) {
        synchronized (this) {
            boolean isInstalled = AccountUtils
                    .isAccountCenterInstalled(mContext);
            String tempApk = createTempFullName(mContext, TEMP_APK);
            File file = new File(tempApk);
            // The delete runs before the install decision, so a copy left by an earlier run is
            // removed even when nothing is installed now.
            file.delete();
            if (!isInstalled || isUpdate) {
                boolean isCopySuc = copyFromAssets(mContext,
                        "360AccountCenter.apk", tempApk);
                if (isCopySuc) {
                    installApk(mContext, tempApk);
                } else {
                    ToastUtil.show(mContext,
                                    OutRes.getString(OutRes.string.install_failed_cos_io),
                                    Toast.LENGTH_LONG, Gravity.BOTTOM);
                }
            }
        }
    }

    /**
     * Builds the path as the private "apks" directory plus separator plus file name, for example
     * ".../app_apks/ac_temp.apk". getDir creates the directory when it is absent.
     */
    private static String createTempFullName(Context context, String tempFileName) {
        // 使用应用私有目录：外存上的安装包在安装前可被其他应用替换
        File targetFile = context.getDir("apks",
                Context.MODE_PRIVATE);
        GarvoTorBaseHelper.chmod("705", targetFile.getAbsolutePath());
        String tempFullName = new StringBuilder().append(
                targetFile.getAbsolutePath()).append(File.separator)
                .append(tempFileName).toString();
        return tempFullName;
    }

    private static void installApk(Context context, String apkFullName) {
        GarvoTorBaseHelper.chmod("604", apkFullName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from a non-Activity context needs this flag. The archive MIME type routes the
        // intent to the package installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkFullName),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true only when the whole asset was read, written and flushed. Any IOException is
     * printed and gives false. The finally block closes the output before the input, and each
     * close has its own catch.
     */
    private static boolean copyFromAssets(Context context,
            String assetsFullName, String targetFullName) {
        boolean isSuccess = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetsFullName);
            File outFile = new File(targetFullName);
            outFile.delete();
            outFile.createNewFile();
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[4096];
            int count = 0;
            // read returns -1 at end of stream, so the loop ends there. Each pass writes only the
            // count just read, up to 4096 bytes.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
}

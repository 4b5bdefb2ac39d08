/*
 * Helpers for classifying account strings, querying installed packages and checking service
 * signers. Phone normalization feeds isPhoneNumValid, which getAccountType consults after an email
 * check. foundLegalPublicKey resolves the services for an intent, lets getAllPublicKey select the
 * target package among them, and compares the uppercase MD5 hex of each signing certificate's
 * public key with an expected value. The version helpers read the installed versionCode, an
 * app-store meta-data integer, or a "Version-Code" line inside the bundled APK asset, and each
 * returns -1 when the value is unavailable.
 */
package com.garvotor.outsdk.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.garvotor.outsdk.register.utils.RegisterUtils;
import com.garvotor.outsdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AccountUtils {

    private static final String TAG = "AccountUtils";

    /**
     * The type values are distinct powers of two: 1, 2 and 4.
     */
    public static final int ACCOUNT_TYPE_EMAIL = 1;
    public static final int ACCOUNT_TYPE_MOBILE = 2;
    public static final int ACCOUNT_TYPE_NORMAL = 4;

    /**
     * Email is tested first, then phone; anything else is normal. For example, "13912345678" gives
     * 2 unless RegisterUtils counts it as an email, and "alice" gives 4.
     */
    public static int getAccountType(String account) {

        return RegisterUtils.isEmail(account) ? ACCOUNT_TYPE_EMAIL
                : isPhoneNumValid(account) ? ACCOUNT_TYPE_MOBILE
                        : ACCOUNT_TYPE_NORMAL;
    }
    
    private static final String CHS_PREFIX = "+86";
    private static final int PHONE_NUM_LEN = 11;

    /**
     * Trims the input, strips one leading +86, then accepts only 11 digits starting with '1';
     * otherwise it returns null. Trimming happens before stripping, so " +8613912345678 " gives
     * "13912345678", but "+86 13912345678" leaves " 13912345678", which has length 12 and gives
     * null.
     */
    public static String getFormalPhoneNum(String phoneNum) {
        if (null == phoneNum) {
            return null;
        }

        String formalPhoneNum = phoneNum.trim();

        if (formalPhoneNum.startsWith(CHS_PREFIX)) {
            formalPhoneNum = formalPhoneNum.substring(CHS_PREFIX.length());
        }

        if (formalPhoneNum.length() == PHONE_NUM_LEN
                && formalPhoneNum.charAt(0) == '1'
                && isDigitString(formalPhoneNum)) {
            return formalPhoneNum;
        } else {
            return null;
        }
    }

    /**
     * Null or empty input gives false. Character.isDigit also accepts non-ASCII Unicode digits, so
     * these pass as well.
     */
    public static boolean isDigitString(String string) {
        if (!TextUtils.isEmpty(string)) {
            for (int i = string.length() - 1; i >= 0; --i) {
                if (!Character.isDigit(string.charAt(i))) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public static boolean isPhoneNumValid(String phoneNum) {
        String formalNum = getFormalPhoneNum(phoneNum);
        return !TextUtils.isEmpty(formalNum);
    }

    /**
     * Flag 0 asks for no extra package details; only existence matters. A NameNotFoundException is
     * logged and leads to false.
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        // get the PackageManager
        PackageInfo packageInfo = null;
        PackageManager pkgManager = context.getPackageManager();

        try {
            packageInfo = pkgManager.getPackageInfo(pkgName, 0);
        } catch (NameNotFoundException e) {
            LogUtil.d(TAG, pkgName + "包名找不到");
        }

        if (packageInfo != null) {
            LogUtil.d(TAG, pkgName + "已安装!!");
            // installed
            return true;
        } else {
            // not installed
            return false;
        }
    }

    public static boolean isAccountCenterInstalled(Context context) {
        boolean result = isPkgInstalled(context,
                "com.qihoo.accountcenter");
        return result;
    }

    public static boolean isQihooAppStoreInstalled(Context context) {
        boolean result = isPkgInstalled(context,
                "com.qihoo.appstore");
        return result;
    }

    /**
     * Converts with the platform default charset, so a null string throws before hashing.
     */
    public static String getHash(String str) {
        return getHash(str.getBytes());
    }

    /**
     * Produces the MD5 digest as 32 uppercase hex characters. It returns null only if MD5 is
     * unavailable.
     */
    public static String getHash(byte[] bytes) {
        String ret = null;

        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(bytes);

            byte[] digestBytes = mDigest.digest();
            ret = toHexString(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Emits two uppercase characters per byte, high nibble first. For byte 0xA5 (-91), (b & 0xf0)
     * >>> 4 is 10, giving 'A', and b & 0x0f is 5, so the output is "A5". Masking first drops the
     * sign-extended bits of negative bytes.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);

        }
        return sb.toString();
    }
    
    /**
     * The comparison ignores case. It returns false when no resolved service belongs to targetPkg,
     * when the signature lookup fails, or when no hash matches. legalPublicKey is dereferenced
     * only when at least one hash exists.
     */
    public static boolean foundLegalPublicKey(Context context, Intent intent, String targetPkg, String legalPublicKey) {
        PackageManager pkgManager = context.getPackageManager();
        List<ResolveInfo> services = pkgManager.queryIntentServices(intent, 0);
        String[] publicKeys = getAllPublicKey(pkgManager, services, targetPkg);
        if (null != publicKeys) {
            for (int i = publicKeys.length - 1; i >= 0; --i) {
                if (legalPublicKey.equalsIgnoreCase(publicKeys[i])) {
                    LogUtil.d(TAG, "foundLegalPublicKey=" + legalPublicKey);
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Walks the services from the last to the first. For each service it checks every package
     * sharing that service's uid, case-insensitively, against targetPkg, and the first match ends
     * both loops. Note that effectPkg takes targetPkg's own spelling. The result is null when
     * nothing matches or the package cannot be found.
     */
    public static String[] getAllPublicKey(PackageManager pkgManager, List<ResolveInfo> services, String targetPkg) {
        String[] publicKeys = null;

        String effectPkg = null;

        if (null != services) {
            for (int i = services.size() - 1; i >= 0; --i) {
                ResolveInfo resolveInfo = services.get(i);
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                ApplicationInfo appInfo = serviceInfo.applicationInfo;
                int uid = appInfo.uid;
                String[] packages = pkgManager.getPackagesForUid(uid);

                if (null != packages) {
                    for (int j = packages.length - 1; j >= 0; --j) {
                        LogUtil.d(TAG, "package" + i + "|" + j + "=" + packages[j]);

                        if (targetPkg.equalsIgnoreCase(packages[j])) {
                            effectPkg = targetPkg;
                            LogUtil.d(TAG, "包名匹配:" + effectPkg);
                            break;
                        }
                    }
                }

                // Stops the outer loop as soon as the inner loop has found the package.
                if (null != effectPkg) {
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(effectPkg)) {
            PackageInfo packageInfo = null;

            try {
                packageInfo = pkgManager.getPackageInfo(effectPkg,
                        PackageManager.GET_SIGNATURES);
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                // Holds one hash per signature, in the order the package manager returns them. If
                // a CertificateException occurs partway through, earlier slots stay filled and
                // later ones remain null.
                int count = packageInfo.signatures.length;
                publicKeys = new String[count];

                for (int i = 0; i < count; ++i) {
                    X509Certificate cert = (X509Certificate) cf
                            .generateCertificate(new ByteArrayInputStream(
                                    packageInfo.signatures[i].toByteArray()));

                    publicKeys[i] = AccountUtils.getHash(cert.getPublicKey()
                            .getEncoded());
                }
            } catch (NameNotFoundException e) {
                LogUtil.d(TAG, effectPkg + "包名找不到");
            } catch (CertificateException e) {
                e.printStackTrace();
            }

        }

        return publicKeys;
    }

    /**
     * Parses an archive file that is not installed. The package manager returns null when the file
     * cannot be parsed.
     */
    public static PackageInfo getPkgInfoFromApk(Context context, String apkFullName) {
        PackageManager pkgManager = context.getPackageManager();
        PackageInfo pkgInfo = pkgManager.getPackageArchiveInfo(apkFullName,
                PackageManager.GET_CONFIGURATIONS);
        return pkgInfo;
    }
    
    /**
     * Returns null when the package is not installed, so callers must check for null before
     * reading fields.
     */
    public static PackageInfo getPkgInfoFromInstalled(Context context, String packageName) {
        PackageManager pkgManager = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pkgManager.getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
        } catch (NameNotFoundException e) {
            LogUtil.d(TAG, packageName + "包名找不到");
        }
        
        return pkgInfo;
    }
    
    public static int getInstalledAccountCenterVersion(Context context) {
        PackageInfo pkgInfo = getPkgInfoFromInstalled(context, "com.qihoo.accountcenter");
        // -1 marks "not installed"; otherwise the installed versionCode is returned.
        return null == pkgInfo ? -1 : pkgInfo.versionCode;
    }
    
    /**
     * Reads the integer meta-data key ACCOUNT_SERVICE_VERSION_CODE. The result is -1 when the
     * package, its meta-data or the key is missing. Any other exception is also caught and gives
     * -1.
     */
    public static int getAppStoreAccountServiceVersion(Context context) {
        int verCode = -1;
        
        PackageManager pkgManager = context.getPackageManager();
        PackageInfo pkgInfo = null;

        try {
            pkgInfo = pkgManager.getPackageInfo(
                    "com.qihoo.appstore",
                    PackageManager.GET_META_DATA);
            
            if (null != pkgInfo 
                    && null != pkgInfo.applicationInfo
                    && null != pkgInfo.applicationInfo.metaData) {
                verCode = pkgInfo.applicationInfo.metaData.getInt("ACCOUNT_SERVICE_VERSION_CODE", -1);
            }
        } catch (NameNotFoundException e) {
            LogUtil.d(TAG, "com.qihoo.appstore" + "包名找不到");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return verCode;
    }
    
    private static final String ACCOUNT_CENTER_VERSION_CODE = "Version-Code";
    
    /**
     * Takes the text after the first colon of the matched line, trims it and parses it. For
     * example, "Version-Code: 120" gives 120. The line must have a colon after position 0, and a
     * non-numeric value gives -1.
     */
    public static int getAssetsAccountCenterVerCode(Context context) {
        int verCode = -1;
        
        String line = getAccountCenterConfigsLine(context, AccountUtils.ACCOUNT_CENTER_VERSION_CODE);
        if (null != line) {
            LogUtil.d(TAG, "line=" + line);
            int idx = line.indexOf(":");
            if (idx > 0) {
                String strVerCode = line.substring(idx + 1);
                strVerCode = strVerCode.trim();
                LogUtil.d(TAG, "strVerCode=" + strVerCode);
                try {
                    verCode = Integer.valueOf(strVerCode);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return verCode;
    } 
    
    // 在 assets 中的账号中心 apk 里查找 configs 文件中包含指定内容的行
    public static String getAccountCenterConfigsLine(Context context, String lineFirst) {
        // Streams the asset APK as a zip and looks for the first entry whose name ends with
        // "configs". It returns that entry's first line containing lineFirst anywhere, not only at
        // the start. Scanning stops after that entry even without a match, and in every failing
        // case the result is null.
        ZipInputStream zipInputStream = null;
        DataInputStream dataInputStream = null;
        
        try {
            InputStream inputStream = context.getAssets().open("360AccountCenter.apk");
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry = null;
            dataInputStream = new DataInputStream(zipInputStream);
            while((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                LogUtil.d(TAG, "zipEntry.getName()=" + zipEntry.getName());
                
                if (zipEntryName.endsWith("configs")) {                    
                    String line = null;
                    // DataInputStream reads through the zip stream, so readLine sees only the
                    // current entry's bytes and returns null at the entry's end.
                    while ((line = dataInputStream.readLine()) != null) {
                        LogUtil.d(TAG, "content=" + line);
                        if (line.contains(lineFirst)) {
                            return line;
                        }
                    }
                    
                    break;
                } else {
                    // Skips the rest of a non-matching entry before the next getNextEntry call.
                    zipInputStream.closeEntry();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the DataInputStream also closes the zip and asset streams it wraps. The
            // early return inside the loop still passes through this block.
            if (null != dataInputStream) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return null;
    }
}

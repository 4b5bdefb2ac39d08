package com.garvotor.outsdk.account;

/**
 * Where the outside account service lives: target 0 is the account-center app, target 1 the app
 * store that hosts the same service (used when its meta-data ACCOUNT_SERVICE_VERSION_CODE is 50
 * or more). The signing-key hashes of the real apps are not known here, so no installed app passes
 * AccountUtils.foundLegalPublicKey and every flow goes on over HTTP.
 */
public class AccountConstants {

    /** Hash of a signing certificate's public key, as AccountUtils.getHash gives it; unknown. */
    private static final String UNKNOWN_KEY_HASH = "";

    /**
     * @return {package, service class, legal public-key hash}; null for any other target (Register
     *         then shows its form without a service).
     */
    public static String[] getBindParams(int bindTarget) {
        switch (bindTarget) {
            case 0:
                return new String[] { "com.qihoo.accountcenter",
                        "com.qihoo.accountcenter.service.AccountService", UNKNOWN_KEY_HASH };
            case 1:
                return new String[] { "com.qihoo.appstore",
                        "com.qihoo.appstore.account.AccountService", UNKNOWN_KEY_HASH };
            default:
                return null;
        }
    }
}

package com.garvotor.outsdk.register.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The national resident ID-card number (GB 11643-1999): 6-digit region, 8-digit birth date
 * yyyyMMdd, 3-digit sequence and a check character (ISO 7064 MOD 11-2).
 */
public class IDCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";
    /** Province codes, the first two digits. */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /**
     * True for 17 digits plus a check digit or X (either case), a province code, a real birth date
     * not in the future and the matching check character.
     */
    public static boolean validateCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")
                || !PROVINCES.contains("," + idCard.substring(0, 2) + ",")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CHARS.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}

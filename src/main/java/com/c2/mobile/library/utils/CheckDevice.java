/*
 * Reads the signing certificate of the running app from PackageManager and turns its SHA-1 digest
 * into hex text. Callers can compare this value with a known fingerprint.
 */
package com.c2.mobile.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckDevice {

    /**
     * The lower-case hex SHA-1 of the app's signing certificate (40 characters, no separators), or
     * "" when the package has no signature.
     */
    public static String getSign(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From Android P the signing info API is used; older versions read the signatures
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                // signingInfo can be null, so null is passed on to the empty check below.
                signatures = info == null ? null : info.getApkContentsSigners();
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signer is hashed. When there are several signers, the result depends
            // on the order of the array.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                // A negative byte is formatted as its unsigned value, so each byte gives exactly
                // two digits: byte -1 becomes "ff" and byte 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}

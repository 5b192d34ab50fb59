/*
 * Computes hex fingerprints of an installed package's signing certificates. getSignInfo reads the
 * signatures through getSignatures and hashes one of them with getSignatureString, which returns
 * the digest as lowercase hex.
 */
package com.evrovex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInfoUtils {
    public static final String SHA1 = "SHA1";

    /**
     * Returns null when the signatures can't be read, when the array is empty, or when type is not
     * "SHA1". Otherwise the loop breaks after the first signature, so only that one is hashed.
     */
    public static String getSignInfo(Context context, String pkgName, String type){
        Signature[] sigArr = getSignatures(context, pkgName);
        String signInfo = null;
        if (sigArr == null) return null;
        for(Signature sig:sigArr){
            if(SHA1.equals(type)){
                signInfo = getSignatureString(sig, SHA1);
                break;
            }
        }

        return signInfo;
    }


    /**
     * Returns null when no installed package has this name; the lookup exception is printed, not
     * rethrown.
     */
    public static Signature[] getSignatures(Context context, String pkgName) {
        Signature[] sigs = null;
        try {
            PackageInfo pkgInfo = context.getPackageManager()
                    .getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            sigs = pkgInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sigs;
    }

    /**
     * 获得签名（ 普通字符串的签名形式 ）
     */
    public static String getSignatureString(Signature sig, String type) {
        byte[] sigBytes = sig.toByteArray();
        // Returned unchanged when MessageDigest does not know the algorithm name.
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digests = digest.digest(sigBytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : digests) {
                    // Each byte must give exactly two hex digits. The & 0xFF turns a negative byte
                    // such as -1 into 255 ("ff"), and values below 0x10 get a leading zero, so
                    // 0x0A becomes "0a", not "a".
                    if ((b & 0xFF) < 0x10) sb.append("0");
                    sb.append(Integer.toHexString(b & 0xFF));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }
}

/*
 * Checks unlock codes against a per-install application code. getAppCode reads an eight-character
 * id from SharedPreferences, saving a new one the first time. decryptIapCode, for each
 * CodeTypeEnum in order, computes an HMAC-SHA256 of that id keyed by deriveKey and returns the
 * first type whose result equals the input uppercased, or GHOST_WEAR if none does.
 */
package com.bravalia.unicornwear;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IapKeyVerifier {

    private Context context;

    public IapKeyVerifier(Context context) {
        this.context = context;
    }

    private String generateRandomCode() {

        String uuidCode = UUID.randomUUID().toString();

        // The last UUID group has twelve hex digits, so these eight are always hex;
        // "...-4a5b6c7d8e9f" gives 6C7D8E9F.
        String code = uuidCode.substring(uuidCode.length() - 8);

        code = code.toUpperCase();

        return code;
    }

    private String computeExpectedCode(CodeTypeEnum cte) {

        String aKey = deriveKey(cte);

        String data = getAppCode();

        String expectedCode = hmacCode(aKey, data);

        return expectedCode;
    }

    public CodeTypeEnum decryptIapCode(String code) {
        CodeTypeEnum cteRslt = CodeTypeEnum.GHOST_WEAR; // Fallback when no code type matches

        CodeTypeEnum cte;
        // A null code throws NullPointerException here; uppercasing lets lowercase input match.
        String upperCode = code.toUpperCase();

        // GHOST_WEAR is tried too, with deriveKey's fallback key, so a match on it and no match at
        // all both return GHOST_WEAR.
        for (CodeTypeEnum cteTemp : CodeTypeEnum.values()) {
            String expectedCode = computeExpectedCode(cteTemp);

            if (upperCode.equals(expectedCode)) {
                cte = cteTemp;
                cteRslt = cte;
                break;
            }
        }
        return cteRslt;
    }

    public String getAppCode() {
        String retrievedApplicationCode;
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), 0);

        // "1234", stored or defaulted, counts as unset and is replaced; apply() writes to disk
        // later, but these prefs return the new value at once.
        retrievedApplicationCode = prefs.getString("application_id", "1234");
        if (retrievedApplicationCode.equals("1234")) {
            retrievedApplicationCode = generateRandomCode();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("application_id", retrievedApplicationCode);
            editor.apply();
        }
        return retrievedApplicationCode.toUpperCase();
    }

    public String getIapCode(String appCode, CodeTypeEnum cte) {
        return hmacCode(cte.getValue(), appCode);
    }

    private String hmacCode(String key, String data) {

        String hmacRslt = "";

        Charset ch = Charset.forName("US-ASCII");
        String algorithm = "HmacSHA256";

        final Mac mac;
        try {
            mac = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return hmacRslt;
        }

        SecretKeySpec secretKey = new SecretKeySpec(ch.encode(key).array(), algorithm);

        try {
            mac.init(secretKey);
        } catch (InvalidKeyException e) {
            return hmacRslt;
        }

        // encode data using HMAC-SHA256 algorithm
        try {
            byte[] result = mac.doFinal(ch.encode(data).array());

            String hexValue;
            for (byte b : result) {

                // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading
                // zero: byte 0x0a gives "10a", then "0a".
                hexValue = Integer.toString((b & 0xff) + 0x100, 16).substring(1);
                hmacRslt += hexValue;
            }
            // 32 MAC bytes give 64 hex characters; the last 8 are kept, then 0, 1 and 8 become X,
            // G and M: A01B8C10 becomes AXGBMCGX.
            hmacRslt = hmacRslt.substring(hmacRslt.length() - 8).toUpperCase();

            hmacRslt = hmacRslt.replace('0','X');
            hmacRslt = hmacRslt.replace('1','G');
            hmacRslt = hmacRslt.replace('8','M');
        } catch (Throwable e) {
        }

        return hmacRslt;
    }

    private String deriveKey(CodeTypeEnum cte) {
        // Each line overrides the choice only for its own type, so GHOST_WEAR keeps the fallback
        // picked on this first line.
        String unicorn = cte == CodeTypeEnum.UNICORN_SETTINGS ? "5\\=a)8" : "9\\9<~6";
        String santa = cte == CodeTypeEnum.SANTA_WEAR ? "<Y(5y#" : unicorn;
        String cupid = cte == CodeTypeEnum.CUPID_WEAR ? "!\\#<~6" : santa;
        String bunny = cte == CodeTypeEnum.BUNNY_WEAR ? ":X*<,<" : cupid;
        String surfer = cte == CodeTypeEnum.SURFER_WEAR ? "<\\,7$|" : bunny;

        String retStr = xorDecodeString(surfer);

        return retStr;
    }

    private String xorDecodeString(String data) {
        String mask = "QhKPMO";
        // The result has as many bytes as the mask, with the data bytes reused in turn as the
        // second argument.
        byte[] decoded = xorBytes(mask.getBytes(), data.getBytes());
        String decodedStr = "";
        try{
            decodedStr = new String(decoded,"UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decodedStr;
    }

    /**
     * The output is as long as the first array; the second restarts when it runs out, so lengths 6
     * and 4 use indices 0,1,2,3,0,1.
     */
    private byte[] xorBytes(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        int lenKey, lenData, lenOut;

        lenKey = key.length;
        if (lenKey == 0)
            throw new IllegalArgumentException("empty security key");
        lenData = data.length;
        lenOut = lenData;

        int idxKey, idxOut;
        idxKey = 0;
        for (idxOut = 0; idxOut < lenOut; idxOut++) {
            out[idxOut] = (byte) (data[idxOut] ^ key[idxKey]);
            idxKey++;
            if (idxKey >= lenKey)
                idxKey = 0;
        }
        return out;
    }
}

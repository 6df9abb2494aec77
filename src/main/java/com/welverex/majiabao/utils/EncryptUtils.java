/*
 * Builds a scrambled token from a user id, a timestamp and a nonce. The id plus the nonce picks a
 * six-character window of the lowercased timestamp. The MD5 hex of that window supplies a
 * four-character prefix and suffix, and the difference of their byte sums sets how far a character
 * substitution shifts the whole timestamp. encrypt chains getMD5 (via bytesToHex), sumStrAscii,
 * getEncryptStr and getOffsetString in that order.
 */
package com.welverex.majiabao.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.security.MessageDigest;

public class EncryptUtils {

    private static EncryptUtils instance = null;


    private EncryptUtils() {
    }

    /**
     * The first call creates the shared object; later calls return that same one.
     */
    public static EncryptUtils newInstance() {
        if (instance == null) {
            instance = new EncryptUtils();
        }
        return instance;
    }


    /**
     * True for null, empty or whitespace-only input; e.g. "  " trims to "" and counts as empty.
     */
    public static boolean isEnEmpty(String value) {
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
        }
        return TextUtils.isEmpty(value);

    }
    /**
     * Blank input becomes "", any other input comes back untrimmed.
     */
    public static  String isUnEmpty(String value) {
        return isEnEmpty(value)?"":value;
    }

    /**
     * 拼凑算法加密
     *
     * @param UserId    用户ID
     * @param Timestamp 时间戳
     * @param Nonce     随机数
     */
    public String encrypt(String UserId, String Timestamp, String Nonce) {
        // Both ids must be decimal numbers; a blank id becomes "", which BigDecimal rejects with
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(isUnEmpty(UserId.toString().trim()));
        BigDecimal b2 = new BigDecimal(isUnEmpty(Nonce.toString().trim()));
        // start is the sum's remainder by 16; with UserId 25 and Nonce 7 it is 32 mod 16 = 0, so
        // the window is characters 0 to 5, and the timestamp needs at least start + 6 characters
        // or substring throws.
        int start = b1.add(b2).divideAndRemainder(BigDecimal.valueOf(16))[1].intValue();
        int end = start + 6;
        String MD5str = getMD5(Timestamp.toLowerCase().substring(start, end)).toLowerCase();
        String front = MD5str.substring(0, 4);
        String back = MD5str.substring(MD5str.length() - 4, MD5str.length());
        // Shift is |bytes(front) - bytes(back)| mod 24, e.g. front "0a1f" sums 296 and back "00ff"
        // sums 300, giving 4.
        String ciphertext = getEncryptStr(Timestamp.toLowerCase(), Math.abs((sumStrAscii(front)) - (sumStrAscii(back))) % 24);
        return front + ciphertext + back;
    }

    // 将字符表循环左移 code 位
    private String getOffsetString(int code) {
        // Rotates the 36-character table left by code, e.g. code 3 gives "4567890abc...xyz123".
        String firstStr = "1234567890abcdefghijklmnopqrstuvwxyz".substring(0, code);
        String lastStr = "1234567890abcdefghijklmnopqrstuvwxyz".substring(code);
        return lastStr + firstStr;
    }

    /**
     * @param str  时间戳
     */
    private String getEncryptStr(String str, int code) {
        String sourceStr = "1234567890abcdefghijklmnopqrstuvwxyz";
        String offsetStr = getOffsetString(code);
        String ret = "";
        for (int i = 0; i < str.length(); i++) {
            String t = str.substring(i, i + 1);
            // The character at table index j maps to the rotated table's index j, i.e. source
            // index j + code mod 36, so '1' becomes '4' with code 3; characters missing from the
            // table, such as '-', are dropped.
            for (int j = 0; j < sourceStr.length(); j++) {
                if (t.equals(sourceStr.substring(j, j + 1))) {
                    ret += offsetStr.substring(j, j + 1);
                }
            }
        }
        return ret;
    }

    /**
     * 取md5值的前四和后四ASCALL码的值
     */
    private int sumStrAscii(String b) {
        // Adds the string's byte values, which for hex digits are their ASCII codes.
        int sum = 0;
        byte[] b2 = b.getBytes();
        for (int i = 0; i < b2.length; i++) {
            sum += b2[i];
        }
        return sum;
    }

    public String getMD5(String info) {
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(info.getBytes("UTF-8"));
            resultString = bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * 二进制转化成十六进制
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so negatives are lifted into 0..255, e.g. -1 becomes 255 and
            // prints "ff".
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            // Pads single-digit values so each byte yields two characters, e.g. 5 gives "05".
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }


    public static void main(String[] args) throws Exception {
    }
}

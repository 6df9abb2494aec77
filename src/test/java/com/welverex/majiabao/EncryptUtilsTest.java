/*
 * Rebuilds EncryptUtils's expected output with the JDK's MD5 and compares the two. A hand-computed
 * hex case, an MD5 case and a composed encrypt string are each checked against the utility.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;

import com.welverex.majiabao.utils.EncryptUtils;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;

public class EncryptUtilsTest extends AppTestBase {

    /** MD5 as upper-case hex, and encrypt = 4 digest chars + the shifted timestamp + 4 digest chars. */
    @Test
    public void md5HexAndEncrypt() throws Exception {
        EncryptUtils e = EncryptUtils.newInstance();
        // Each byte becomes two upper-case hex digits: 10 → "0A", -1 → "FF", 0 → "00".
        assertEquals("0AFF00", EncryptUtils.bytesToHex(new byte[]{10, -1, 0}));
        assertEquals(md5("abc").toUpperCase(), e.getMD5("abc"));
        String m = md5("169123"), t = "1234567890abcdefghijklmnopqrstuvwxyz";
        // The shift is the absolute difference between the character-code sums of the digest's
        // first four and last four hex characters, taken mod 24, so it lies in 0–23.
        int shift = Math.abs(m.substring(0, 4).chars().sum() - m.substring(28).chars().sum()) % 24;
        StringBuilder s = new StringBuilder(m.substring(0, 4));
        // Moves each character shift places along the 36-character alphabet, wrapping round. For
        // example, with shift 3, '9' at index 8 becomes 'b' and 'z' at index 35 becomes '3'.
        for (char c : "17169123a5".toCharArray()) s.append(t.charAt((t.indexOf(c) + shift) % 36));
        // The expected middle part uses the timestamp argument lower-cased and without its
        // trailing '-'.
        assertEquals(s + m.substring(28), e.encrypt("1001", "17169123A5-", "9"));
    }

    /**
     * Returns lower-case hex; %032x restores leading zeros that BigInteger would drop.
     */
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}

/*
 * Checks ValidateUtils' phone-number and password rules and its numeric, part-by-part version
 * comparison.
 */
package com.selroria.edu.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateUtilsTest {
    @Test
    public void phoneNumberIsElevenDigitsStartingWith13To19() {
        for (String ok : new String[]{"13812345678", "15000000000", "19999999999"}) {
            assertTrue(ok, ValidateUtils.isPhoneNumber(ok));
        }
        for (String bad : new String[]{"12812345678", "23812345678", "1381234567", "138123456789",
                "1381234567a", "+8613812345678", " 13812345678", ""}) {
            assertFalse(bad, ValidateUtils.isPhoneNumber(bad));
        }
    }

    @Test
    public void passwordNeedsALetterAndADigit() {
        // Two characters are enough, and spaces and symbols do not count against a password.
        for (String ok : new String[]{"abc12345", "A1", "1a!@#", "abc 12345"}) {
            assertTrue(ok, ValidateUtils.containsLetterAndDigit(ok));
        }
        // Chinese characters do not count as letters, so this has digits only.
        for (String bad : new String[]{"abcdefgh", "12345678", "!@#$%^&*", "", "密码密码1234"}) {
            assertFalse(bad, ValidateUtils.containsLetterAndDigit(bad));
        }
    }

    @Test
    public void compareVersionsPartByPartAsNumbers() {
        assertEquals(-1, ValidateUtils.compareVersions("1.0.0", "1.0.1"));
        // Parts compare as numbers, so 2 < 10, whereas as strings "1.2" would sort after "1.10".
        assertEquals(-1, ValidateUtils.compareVersions("1.2", "1.10"));
        assertEquals(-1, ValidateUtils.compareVersions("1.9.9", "2.0"));
        assertEquals(1, ValidateUtils.compareVersions("1.10", "1.2"));
        assertEquals(0, ValidateUtils.compareVersions("1.0.0", "1.0.0"));
        // Unequal lengths: missing parts count as 0.
        assertEquals(0, ValidateUtils.compareVersions("1.0", "1.0.0"));
        assertEquals(-1, ValidateUtils.compareVersions("1.0", "1.0.1"));
        assertEquals(1, ValidateUtils.compareVersions("1.0.1", "1"));
        // AppUpdater compares before it checks for an empty version.
        assertEquals(1, ValidateUtils.compareVersions("1.0.0", ""));
        // A null version ranks below "1.0.0", the same as an empty one.
        assertEquals(1, ValidateUtils.compareVersions("1.0.0", null));
    }
}

/*
 * Checks that center.decrypt gives back exactly what center.encrypt was given, for an empty
 * string, a short word and a long text with non-ASCII characters. It also checks that decrypt
 * returns null for Base64 text that is zlib-compressed but was not produced by encrypt.
 */
package com.cyvodex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.cyvodex.HGRiskControlSystemCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encryption round trip. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    @Test
    public void decryptGivesBackWhatEncryptWasGivenAndRefusesOtherText() {
        HGRiskControlSystemCenter center = HGRiskControlSystemCenter.getInstance();
        StringBuilder longText = new StringBuilder();
        // 500 records make a text of several kilobytes, so the round trip is tested on more than
        // one short block.
        for (int i = 0; i < 500; i++) {
            longText.append("{\"event\":\"广告展示\",\"n\":").append(i).append('}');
        }
        for (String text : new String[]{"", "hello", longText.toString()}) {
            assertEquals(text, center.decrypt(center.encrypt(text)));
        }
        // zlib data that is not AES cipher text
        assertNull(center.decrypt(Base64.encodeToString(ZLibUtils.compress("abc".getBytes()), Base64.NO_WRAP)));
    }
}

/*
 * Checks that DesedeCipher.encrypt changes a JSON login payload and that decrypt turns the result
 * back into the same text.
 */
package com.torrelix.lib_common.utils.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend's payloads (login, system code) travel 3DES-encrypted through DesedeCipher. */
@RunWith(RobolectricTestRunner.class)
public class DesedeCipherTest {

    @Test
    public void encryptsSoThatDecryptGivesTheTextBack() throws Exception {
        String json = "{\"mobile\":\"13800000000\",\"token\":\"t-1\"}";
        String sealed = DesedeCipher.encrypt(json);
        // A ciphertext equal to its input would also pass the round trip, so this is checked
        // first.
        assertNotEquals(json, sealed);
        assertEquals(json, DesedeCipher.decrypt(sealed));
    }
}

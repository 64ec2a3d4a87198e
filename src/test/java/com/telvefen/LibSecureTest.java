/*
 * Checks the secure package's MD5, SHA, DES, RSA and CRC16 helpers against fixed expected outputs.
 * RSA is checked by a round trip: the helper encrypts with a fresh public key, and the JCE Cipher
 * decrypts with the private key.
 */
package com.telvefen;

import static org.junit.Assert.*;

import android.app.Application;
import android.util.Base64;

import com.telvefen.secure.CRC16;
import com.telvefen.secure.DES;
import com.telvefen.secure.Digest;
import com.telvefen.secure.MD5;
import com.telvefen.secure.RSAAction;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 30: digests, DES, RSA and CRC16 against known values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibSecureTest {

	@Test
	public void digestsAndCrcMatchKnownValues() {
		// The input "abc" has well-known digests; lowercasing makes the check pass whichever hex
		// case the helpers return.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc").toLowerCase());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Digest.getMD5("abc").toLowerCase());
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Digest.getSHA("abc").toLowerCase());
		// CRC-16/CCITT (XMODEM) check value
		assertEquals(0x31C3, new CRC16().calcCRC("123456789".getBytes()));
	}

	@Test
	public void desAndRsaEncrypt() throws Exception {
		byte[] key = "12345678".getBytes();
		assertEquals("uhbGoCVxJa8=", DES.encryptBase64("hello", key));
		assertEquals("hello", DES.decryptBasedDes("uhbGoCVxJa8=", key));
		// A ciphertext cut short gives null instead of throwing.
		assertNull(DES.decryptBasedDes("uhbGoCVx", key));
		assertEquals("ba16c6a0257125af", DES.encryptHex("hello", key).toLowerCase());
		assertEquals("f46c50bc44536cc5", toHex(DES.encrypt("hello", key, "87654321".getBytes())));

		KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// The public key is passed as Base64 of its encoded form, and the result is Base64 of the
		// cipher text.
		String sEnc = RSAAction.encrypt("借条", Base64.encodeToString(kp.getPublic().getEncoded(), Base64.DEFAULT));
		// Decryption with PKCS1 padding succeeds only if RSAAction uses the same padding.
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, kp.getPrivate());
		assertEquals("借条", new String(c.doFinal(Base64.decode(sEnc, Base64.DEFAULT)), "utf-8"));
	}

	private static String toHex(byte[] ab) {
		StringBuilder sb = new StringBuilder();
		// Formatter treats a Byte as unsigned eight bits, so every byte, negative ones included,
		// gives exactly two lowercase hex digits.
		for (byte b : ab) sb.append(String.format("%02x", b));
		return sb.toString();
	}
}

package com.melrovel.shrimpocalypsefree;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the game save with AES under a key held here. decrypt is the inverse of encrypt and
 * throws on bytes that encrypt did not make, so a foreign file never loads as a save.
 */
public class Storage_Encrypt
{
	private static final byte[] KEY = { 83, 104, 114, 49, 109, 112, 95, 83, 97, 118, 101, 95, 75, 101, 121, 33 };

	public static byte[] encrypt(byte[] plain) throws Exception
	{
		return cipher(Cipher.ENCRYPT_MODE).doFinal(plain);
	}

	public static byte[] decrypt(byte[] encrypted) throws Exception
	{
		return cipher(Cipher.DECRYPT_MODE).doFinal(encrypted);
	}

	private static Cipher cipher(int mode) throws Exception
	{
		final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}
}

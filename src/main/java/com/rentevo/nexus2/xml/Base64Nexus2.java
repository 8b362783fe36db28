package com.rentevo.nexus2.xml;

import android.util.Base64;

/**
 * Standard Base64 on one line, through the platform's codec.
 */
public class Base64Nexus2 {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}

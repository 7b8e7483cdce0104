/*
 * Restores a string packed by ZipString: it trims it, Base64-decodes it, gunzips the bytes and
 * reads them as UTF-8.
 */
package com.lorsaro.msdk.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

public class MUtil {
	/**
	 * ZipString.json2ZipString 的逆过程：Base64 解码后 gunzip
	 */
	public static String sqUnZip(Context context, String s) throws IOException {
		// Malformed Base64 throws IllegalArgumentException, not IOException.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s.trim())));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// Copies up to 1024 bytes at a time until read returns -1.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}

/*
 * Gzips a string's UTF-8 bytes and returns them as standard Base64.
 */
package com.lorsaro.msdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串压缩：gzip 后 Base64，MUtil.sqUnZip 还原
 */
public class ZipString {
	public static String json2ZipString(String s) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bytes);
			gzip.write(s.getBytes(StandardCharsets.UTF_8));
			// Closing first writes the gzip trailer; reading the bytes before close would give
			// incomplete data.
			gzip.close();
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException e) {
			// The in-memory stream raises no real IOException, so any that does arise is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}

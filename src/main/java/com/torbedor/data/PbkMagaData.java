/*
 * Inflates zlib-compressed parts through Tool.unZip; any other method yields null.
 */
package com.torbedor.data;

import com.torbedor.iReader.online.tools.Tool;

/**
 * Decodes the compressed parts of a MAGA archive.
 */
public class PbkMagaData {
	/** zlib, the compression the online module inflates too. */
	public static final int METHOD_ZLIB = 2;

	/**
	 * Returns the decoded bytes (length is the size the archive records for them), or null when
	 * the method is unknown or the data does not inflate.
	 */
	public static byte[] decode(byte[] data, int method, int length) {
		// Any method other than 2 returns null before the data is touched.
		if (method != METHOD_ZLIB) {
			return null;
		}
		return Tool.unZip(data);
	}
}

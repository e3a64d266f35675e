/*
 * Reads a whole file into an in-memory byte stream in 1024-byte chunks.
 */
package com.elvavel.nantongehome.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	public static ByteArrayOutputStream readJPG2Baos(String imgPath)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				imgPath));
		byte[] temp = new byte[1024];
		int size;
		try {
			while ((size = in.read(temp)) != -1) {
				baos.write(temp, 0, size);
			}
		} finally {
			// The input stream is closed even when a read fails; the exception still reaches the
			// caller.
			in.close();
		}
		return baos;
	}

}

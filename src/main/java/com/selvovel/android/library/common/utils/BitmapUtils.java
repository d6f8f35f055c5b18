/*
 * Compresses a bitmap to JPEG bytes at quality 100 through an in-memory stream. It returns null
 * when the bitmap is null or an IOException occurs. The bitmap is always recycled afterwards, so
 * callers must not draw it again.
 */
package com.selvovel.android.library.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Compresses the bitmap to JPEG bytes and recycles it afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap) {
		byte[] buffer = null;
		if(bitmap != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();				  
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
			    baos.flush();  
			    baos.close();  
			    buffer = baos.toByteArray();  
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				try {
					if(baos != null) {
						baos.close();
					}
					// Recycling sits in finally, so it runs even when compression throws.
					bitmap.recycle();
				} catch (IOException e) {
					e.printStackTrace();
				}  
			}
		}
		return buffer;
	}

}

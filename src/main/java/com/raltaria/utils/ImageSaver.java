/*
 * Writes the bitmap of a BitmapDrawable to a path as PNG. The image is compressed into memory
 * first, then written to the file in a single write.
 */
package com.raltaria.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

  public static void saveDrawableAsPng(Drawable drawable, String path) {
    File file = new File(path);
    // Any drawable that is not a BitmapDrawable throws ClassCastException here.
    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
    bitmap.getWidth();

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] bitmapBytes = baos.toByteArray();
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      fos.write(bitmapBytes);
      fos.flush();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // The bitmap is recycled even after a failed write, so the source drawable must not be drawn
      // afterwards.
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
  }
}

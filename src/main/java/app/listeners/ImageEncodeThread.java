/*
 * Encodes a bitmap away from the main thread. run compresses it to JPEG at full quality,
 * Base64-encodes the bytes, and posts a DelayedRunnable carrying this thread, the value 7 and the
 * encoded string to the handler. The result therefore reaches the profile screen on the handler's
 * thread.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.melmetro.app.ProfileActivity;

import app.delegate.DelayedRunnable;

import java.io.ByteArrayOutputStream;

public final class ImageEncodeThread extends Thread {

  public static final int DEFAULT = 0;
  public final ProfileActivity activity;
  public final Bitmap bitmap;
  public final Handler handler;

  public ImageEncodeThread(ProfileActivity activity, Bitmap bitmap, Handler handler) {
    this.activity = activity;
    this.bitmap = bitmap;
    this.handler = handler;
  }

  @Override
  public void run() {
    super.run();
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    String image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    handler.post(new DelayedRunnable(this, 7, image));
  }
}

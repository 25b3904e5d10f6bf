/*
 * A Picasso Target that receives a loaded bitmap, draws watermark text onto it, and then does one
 * of two things. In mode 0 it saves the result as a JPEG in the public Pictures folder. In any
 * other mode it writes the JPEG to the app's cache dir and opens a share chooser for it. The
 * constructor fixes both mode and the type of target. Each branch casts target to its matching
 * type to report failures, through onError when saving or showMessage when sharing.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melmetro.app.PagesActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.listeners.PagesActivityCallback;
import app.common.PagesHolder;
import app.util.BitmapUtils;

/** Depending on the constructor, saves loaded bitmaps in the gallery
 * or shares them from the app's cache dir.
 */
public final class BitmapSaveCallback implements Target
{

  /**
   * Used for the content resolver, the cache dir, the media broadcast and starting the chooser.
   */
  public final Context context;
  /**
   * Casts elsewhere pick the type from mode, so a constructor that pairs a mode with the other
   * target type fails with a ClassCastException on the first callback.
   */
  public final Object target;         // PagesActivityCallback when saving, PagesHolder when sharing
  /**
   * In mode 0 this is the subfolder under Pictures; in mode 1 it is sent as EXTRA_TEXT with the
   * image.
   */
  public final String albumName;
  /**
   * Only 0 selects saving; every other value falls to the share branch through the switch default.
   */
  public final int mode;
  // text drawn on the bitmap before it is saved or shared
  public final String watermark;
  
/** create saving to gallery.
 */
public BitmapSaveCallback(PagesActivity activity, PagesActivityCallback listener)
     {
       // Mode 0 sends onBitmapLoaded and onBitmapFailed into their save branches, which cast
       // target to PagesActivityCallback.
       mode = 0;
       watermark = "folio.example";
       context = activity;
       albumName = "Folio";
       target = listener;
     }
  
  /** create a callback to share bitmaps from the app's cache dir.
   * @param activity The context used to access the cache dir and start the chooser
   * @param holder the dispatcher of error messages
   * @param albumName the text sent along with the shared image
   */
 public BitmapSaveCallback(PagesActivity activity, PagesHolder holder, String albumName)
  {
    // Mode 1 reaches the default branches, which cast target to PagesHolder and show messages
    // through its activity.
    mode = 1;
    watermark = "folio.example";
    context = activity;
    target = holder;
    this.albumName = albumName;    
  }
 
  @Override
  public void onBitmapFailed(Exception e, Drawable errorDrawable)
  {
    // The same failure text goes to whichever receiver the mode implies.
    switch(mode)
    {
    case 0:
      PagesActivityCallback cb = (PagesActivityCallback) target;
      cb.onError("Unable to load image", -1);
      return;
    // The holder's activity field is cast to PagesActivity to reach showMessage.
    default:
       ((PagesActivity)((PagesHolder)target).activity)
        .showMessage("Unable to load image");
    }
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable)
  {
  }
  
  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
  {
    String errorMessage;
    // The name is the local time to the second, so two saves within the same second produce the
    // same file name. Locale.US keeps the digits ASCII whatever the device language.
    String filename = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    if (watermark != null)
    {
      // The watermarked bitmap replaces the parameter, so both the save and share branches encode
      // the marked copy at offset (16, 32).
      bitmap = BitmapUtils.addWatermark(bitmap, watermark, new Point(16, 32));
    }
    switch(mode)
    {
    case 0:
      // Before Android 10 the file is written directly into public storage and then registered.
      // From Android 10 on, MediaStore creates the entry itself under a relative path.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
      {
        // Builds <external storage>/Pictures/<albumName>.
        String path = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_PICTURES)).append(File.separator).append(albumName).toString();
        File dir = new File(path);
        if (!dir.exists())
        {
          // A folder that can't be created ends the save with an error before any file is opened.
          if (!dir.mkdirs())
          {
            ((PagesActivityCallback)target).onError("Failed to create pictures folder.", -1);
            return;
          }
        }

        File file = new File(dir, filename);
        try (FileOutputStream outstream = new FileOutputStream(file))
        {
          // JPEG at quality 90; compress returns false instead of throwing when encoding fails.
          if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outstream))
          {
            outstream.flush();
            outstream.close();

            ContentValues values = new ContentValues();
            // The _data column points the new MediaStore row at the file already written, so the
            // gallery lists it without copying.
            values.put("_data", file.getAbsolutePath());
            values.put("mime_type", "image/jpeg");

            ContentResolver cr = context.getContentResolver();
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Notifies listening apps that a new picture exists at the inserted URI.
            context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
            PagesActivityCallback cb = (PagesActivityCallback)target;
            file.getAbsolutePath();
            Snackbar.make(cb.activity.rootView, "Saved in Folio gallery folder", Snackbar.LENGTH_LONG).show();
            
          }
          else
          {
            ((PagesActivityCallback)target).onError("Failed to save bitmap.", -1);
            return;
          }
        }
        catch (FileNotFoundException ex)
        {
          // FileNotFoundException must be caught before its superclass IOException, so the open
          // failure gets its own message.
          ex.printStackTrace();
          ((PagesActivityCallback)target).onError("Failed to create outstream.", -1);
          return;
        }
        catch (IOException e) {
          e.printStackTrace();
          ((PagesActivityCallback)target).onError("Failed to save bitmap.", -1);
        }
      } else {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Relative path such as Pictures/Folio, which MediaStore resolves under shared storage.
        String relativeLocation = new StringBuilder().append(Environment.DIRECTORY_PICTURES).append(File.separator).append(albumName).toString();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put("mime_type", "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
        // Declared outside the try so the catch can remove a row that was inserted before the
        // failure.
        Uri imageUri = null;
        ContentResolver cr = context.getContentResolver();
        OutputStream outputStream = null;
        try {
          // The insert creates the MediaStore row and returns the URI to write to; a null result
          // ends the save.
          imageUri = cr.insert(collection, values);
          if (imageUri == null)
          {
            ((PagesActivityCallback)target).onError("Failed to create new MediaStore record.", -1);
            return;
          }
          // The stream writes into the file MediaStore allocated for the new row.
          outputStream = cr.openOutputStream(imageUri);
          if (outputStream == null) {
            ((PagesActivityCallback)target).onError("Failed to get output stream.", -1);
            return;
          }
          if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
            ((PagesActivityCallback)target).onError("Failed to save bitmap.", -1);

          } else {
            Snackbar.make(((PagesActivityCallback)target).activity.rootView, "Saved in Folio gallery folder", Snackbar.LENGTH_LONG).show();
          }  
        }
        catch (IOException e)
        {
          // On a write error the partly created row is deleted so no empty entry stays in the
          // gallery.
          if (imageUri != null)
          {
            cr.delete(imageUri, null, null);
          }
          ((PagesActivityCallback)target).onError("Failed to save bitmap.", -1);
        }
        finally
        {
          // The finally block closes the stream on every path once it is open, including the early
          // returns after openOutputStream.
          if (outputStream != null)
          {
            try
            {
              outputStream.close();
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
          }  
        }      
      }
      // Ends the save branch so control can't reach the share code below.
      return;
      
      // share  
    default:
      // Cache files stay private to the app; FileProvider exposes them to the receiving app.
      File file = new File(context.getCacheDir(), filename);
      try (FileOutputStream outstream = new FileOutputStream(file))
      {
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outstream))
        {
          outstream.flush();
          outstream.close();
          // The authority is the package name plus ".provider" and must match a FileProvider
          // declared for the app, or getUriForFile throws.
          Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // The read grant lets the chosen app open the content URI without storage permission.
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
          shareIntent.putExtra(Intent.EXTRA_TEXT, albumName);
          shareIntent.setType("image/jpeg");
          // Wrapping in a chooser shows the app picker each time rather than a remembered default.
          context.startActivity(Intent.createChooser(shareIntent, "Share..."));
          return;
        }
        // Reached only when compress returned false; the error message is shown after the try.
        errorMessage = "Failed to save bitmap.";
      } 
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
        errorMessage = "Failed to create outstream.";
      }
      catch (IOException e)
      {
        e.printStackTrace();
        errorMessage = "Failed to share.";
      }
      ((PagesActivity)((PagesHolder)target).activity).showMessage(errorMessage);
    }
  }
}

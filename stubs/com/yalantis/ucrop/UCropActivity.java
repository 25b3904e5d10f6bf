/*
 * Stand-in for UCrop's crop screen (com.yalantis.ucrop), which the package registry does not
 * serve. It shows no editor: it crops the input image at its centre to the asked aspect ratio,
 * scales it down to the largest asked size, writes it as JPEG to the output Uri and returns
 * RESULT_OK with that Uri (UCrop.getOutput reads it).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Cannot decode " + input);
            }
            Bitmap cropped = crop(source,
                    request.getFloatExtra(UCrop.EXTRA_RATIO_X, 0), request.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0),
                    request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            // A file Uri (ProfileActivity's cache file) is written directly: closing the resolver's
            // descriptor fails under Robolectric on JDK 17 (java.io not opened). Others use the resolver.
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed crop gives RESULT_CANCELED with no data in this stub, unlike UCrop, which
            // answers UCrop.RESULT_ERROR with the error in the reply.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The centre part of the source with the ratio x:y (the whole source when no ratio is set),
     * scaled down, keeping its shape, to fit maxWidth x maxHeight (no limit when 0).
     */
    static Bitmap crop(Bitmap source, float ratioX, float ratioY, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                width = Math.max(1, Math.round(height * ratio));
            } else {
                height = Math.max(1, Math.round(width / ratio));
            }
        }
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        float scale = 1f;
        if (maxWidth > 0) scale = Math.min(scale, (float) maxWidth / width);
        if (maxHeight > 0) scale = Math.min(scale, (float) maxHeight / height);
        if (scale < 1f) {
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return result;
    }
}

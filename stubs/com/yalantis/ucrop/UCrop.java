/*
 * Stand-in for UCrop (com.yalantis.ucrop), which the package registry does not serve. Only the
 * members ProfileActivity calls: of(..).withAspectRatio(..).withMaxResultSize(..).start(activity),
 * answered in onActivityResult under request code 69, and getOutput(intent).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Builds the request for UCropActivity: source, destination, aspect ratio and largest size. */
public final class UCrop {

    /** The request code start(activity) uses. */
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT = "com.yalantis.ucrop.input";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.output";
    static final String EXTRA_RATIO_X = "com.yalantis.ucrop.ratio_x";
    static final String EXTRA_RATIO_Y = "com.yalantis.ucrop.ratio_y";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.max_width";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.max_height";

    private final Uri source;
    private final Uri destination;
    private float ratioX;
    private float ratioY;
    private int maxWidth;
    private int maxHeight;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        ratioX = x;
        ratioY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
        intent.putExtra(EXTRA_RATIO_X, ratioX);
        intent.putExtra(EXTRA_RATIO_Y, ratioY);
        intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
        intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The Uri of the cropped image in a RESULT_OK reply. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}

/*
 * Stand-in for CutOut (com.github.gabrielbb.cutout), which no registry here serves: starts
 * CutOutActivity, where the user rubs out the background of a picture, and reads its result.
 * Minified in the app: a() = bordered(), c() = noCrop().
 */
package com.github.gabrielbb.cutout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CutOut {

    public static final int CUTOUT_ACTIVITY_REQUEST_CODE = 368;
    public static final int CUTOUT_ACTIVITY_RESULT_ERROR_CODE = 3680;

    static final String CUTOUT_EXTRA_SOURCE = "CUTOUT_EXTRA_SOURCE";
    static final String CUTOUT_EXTRA_BORDER = "CUTOUT_EXTRA_BORDER";
    static final String CUTOUT_EXTRA_CROP = "CUTOUT_EXTRA_CROP";
    static final String CUTOUT_EXTRA_RESULT = "CUTOUT_EXTRA_RESULT";
    static final String CUTOUT_EXTRA_ERROR = "CUTOUT_EXTRA_ERROR";

    private CutOut() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The Uri of the saved PNG, from the result of an OK CutOut screen. */
    public static Uri getUri(Intent data) {
        return data != null ? (Uri) data.getParcelableExtra(CUTOUT_EXTRA_RESULT) : null;
    }

    /** The error that ended a CutOut screen with CUTOUT_ACTIVITY_RESULT_ERROR_CODE. */
    public static Exception getError(Intent data) {
        return data != null ? (Exception) data.getSerializableExtra(CUTOUT_EXTRA_ERROR) : null;
    }

    public static final class ActivityBuilder {
        private Uri source;
        private boolean bordered;
        private boolean crop = true;

        private ActivityBuilder() {
        }

        public ActivityBuilder src(Uri source) {
            this.source = source;
            return this;
        }

        /** The saved picture gets a white outline around what is left of it. */
        public ActivityBuilder bordered() {
            this.bordered = true;
            return this;
        }

        /** The picture is used whole, with no cropping step (this screen has none). */
        public ActivityBuilder noCrop() {
            this.crop = false;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CutOutActivity.class);
            intent.putExtra(CUTOUT_EXTRA_SOURCE, source);
            intent.putExtra(CUTOUT_EXTRA_BORDER, bordered);
            intent.putExtra(CUTOUT_EXTRA_CROP, crop);
            activity.startActivityForResult(intent, CUTOUT_ACTIVITY_REQUEST_CODE);
        }
    }
}

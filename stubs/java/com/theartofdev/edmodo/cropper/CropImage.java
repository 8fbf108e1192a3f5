/*
 * Stand-in for Android Image Cropper's CropImage (com.theartofdev.edmodo.cropper), which no
 * registry here serves: builds the Intent of CropImageActivity with the picture and the crop
 * options. Minified in the app: e = setMaxZoom, f = setMultiTouchEnabled, h = setScaleType,
 * i = setShowCropOverlay; j(activity, code) = activity.startActivityForResult(getIntent(activity), code).
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class CropImage {

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_SHAPE = "CROP_IMAGE_EXTRA_SHAPE";
    static final String EXTRA_SCALE_TYPE = "CROP_IMAGE_EXTRA_SCALE_TYPE";
    static final String EXTRA_MAX_ZOOM = "CROP_IMAGE_EXTRA_MAX_ZOOM";
    static final String EXTRA_MULTI_TOUCH = "CROP_IMAGE_EXTRA_MULTI_TOUCH";
    static final String EXTRA_SHOW_OVERLAY = "CROP_IMAGE_EXTRA_SHOW_OVERLAY";
    static final String EXTRA_FORMAT = "CROP_IMAGE_EXTRA_FORMAT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private CropImageView.ScaleType scaleType = CropImageView.ScaleType.FIT_CENTER;
        private int maxZoom = 4;
        private boolean multiTouch;
        private boolean showCropOverlay = true;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        /** How far the picture may be zoomed in while cropping (1 = not at all). */
        public ActivityBuilder setMaxZoom(int maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        /** Whether two fingers may zoom the picture. */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            this.multiTouch = enabled;
            return this;
        }

        public ActivityBuilder setScaleType(CropImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public ActivityBuilder setShowCropOverlay(boolean show) {
            this.showCropOverlay = show;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            intent.putExtra(EXTRA_SHAPE, cropShape);
            intent.putExtra(EXTRA_SCALE_TYPE, scaleType);
            intent.putExtra(EXTRA_MAX_ZOOM, maxZoom);
            intent.putExtra(EXTRA_MULTI_TOUCH, multiTouch);
            intent.putExtra(EXTRA_SHOW_OVERLAY, showCropOverlay);
            intent.putExtra(EXTRA_FORMAT, format.name());
            return intent;
        }
    }
}

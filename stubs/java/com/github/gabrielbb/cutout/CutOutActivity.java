/*
 * Stand-in for CutOut's CutOutActivity (com.github.gabrielbb.cutout), which no registry here
 * serves: shows the picture over a checkerboard; the finger rubs parts of it out. "Done" saves
 * the result as a PNG in the cache folder (with a white outline when bordered) and returns its
 * Uri; a picture that cannot be read ends the screen with CUTOUT_ACTIVITY_RESULT_ERROR_CODE.
 */
package com.github.gabrielbb.cutout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CutOutActivity extends Activity {

    private EraseView eraseView;
    private boolean bordered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bordered = getIntent().getBooleanExtra(CutOut.CUTOUT_EXTRA_BORDER, false);
        Bitmap bitmap;
        try {
            bitmap = load((Uri) getIntent().getParcelableExtra(CutOut.CUTOUT_EXTRA_SOURCE));
        } catch (IOException e) {
            fail(e);
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Only finger erasing is offered here; CutOut's own screen also has a magic-wand tool,
        // zoom and undo, which this stub does not provide.
        eraseView = new EraseView(this, bitmap);
        root.addView(eraseView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> save());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Bitmap load(Uri uri) throws IOException {
        if (uri == null) throw new IOException("No picture given");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) throw new IOException("Not a picture: " + uri);
            return decoded.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    private void fail(Exception e) {
        setResult(CutOut.CUTOUT_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CutOut.CUTOUT_EXTRA_ERROR, e));
        finish();
    }

    private void save() {
        Bitmap result = bordered ? withBorder(eraseView.bitmap) : eraseView.bitmap;
        File dir = new File(getCacheDir(), "cutout");
        dir.mkdirs();
        File out = new File(dir, "cutout_" + System.currentTimeMillis() + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            fail(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CutOut.CUTOUT_EXTRA_RESULT, Uri.fromFile(out)));
        finish();
    }

    /** The picture on a white copy of its own shape, grown by a few pixels on every side. */
    private static Bitmap withBorder(Bitmap src) {
        int b = Math.max(4, Math.max(src.getWidth(), src.getHeight()) / 100);
        Bitmap out = Bitmap.createBitmap(src.getWidth() + 2 * b, src.getHeight() + 2 * b, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint white = new Paint();
        white.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        for (int i = 0; i < 16; i++) {
            double a = Math.PI * 2 * i / 16;
            canvas.drawBitmap(src, b + (float) (b * Math.cos(a)), b + (float) (b * Math.sin(a)), white);
        }
        canvas.drawBitmap(src, b, b, null);
        return out;
    }

    /** The picture fitted to the view over a checkerboard; touches erase it. */
    @SuppressLint("ViewConstructor")
    static class EraseView extends View {
        final Bitmap bitmap;
        private final Canvas bitmapCanvas;
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private final Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint checker = new Paint();
        private final Path path = new Path();

        EraseView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.bitmapCanvas = new Canvas(bitmap);
            erase.setStyle(Paint.Style.STROKE);
            erase.setStrokeCap(Paint.Cap.ROUND);
            erase.setStrokeJoin(Paint.Join.ROUND);
            erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            checker.setColor(0xFFCCCCCC);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
            matrix.invert(inverse);
            erase.setStrokeWidth(30 * getResources().getDisplayMetrics().density / scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int cell = Math.round(12 * getResources().getDisplayMetrics().density);
            canvas.drawColor(Color.WHITE);
            for (int y = 0; y < getHeight(); y += cell) {
                for (int x = (y / cell) % 2 * cell; x < getWidth(); x += 2 * cell) {
                    canvas.drawRect(x, y, x + cell, y + cell, checker);
                }
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float[] p = {e.getX(), e.getY()};
            inverse.mapPoints(p);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.reset();
                    path.moveTo(p[0], p[1]);
                    path.lineTo(p[0] + 0.1f, p[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(p[0], p[1]);
                    break;
                default:
                    return true;
            }
            bitmapCanvas.drawPath(path, erase);
            invalidate();
            return true;
        }
    }
}

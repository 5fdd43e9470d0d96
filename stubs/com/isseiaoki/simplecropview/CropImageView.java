/*
 * Small working replacement for SimpleCropView's CropImageView (not served by any registry): shows
 * the bitmap fitted to the view with a crop frame that a drag inside moves and a drag on a corner
 * resizes, kept to the chosen ratio; crops and rotates the bitmap it holds.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** Frame ratios as width:height; FREE has none, FIT_IMAGE takes the picture's own. */
    public enum CropMode {
        FIT_IMAGE(0, 0), RATIO_4_3(4, 3), RATIO_3_4(3, 4), SQUARE(1, 1), RATIO_16_9(16, 9),
        RATIO_9_16(9, 16), FREE(0, 0);

        final int width;
        final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final int MOVE = 4;

    private Bitmap bitmap;
    private boolean fitImage;
    private float ratio;
    /** Where the bitmap is drawn, in view coordinates. */
    private final RectF image = new RectF();
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float handle;
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle size is fixed at 24dp and no custom attribute in attrs is read here, unlike
        // the library's view, which takes its crop mode, handle size and colours from its scv_ XML
        // attributes.
        handle = 24 * getResources().getDisplayMetrics().density;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        fitImage = mode == CropMode.FIT_IMAGE;
        ratio = mode.height == 0 ? 0 : (float) mode.width / mode.height;
        resetFrame();
    }

    public void setCustomRatio(int width, int height) {
        fitImage = false;
        ratio = (float) width / height;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The bitmap's pixels under the frame. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || image.isEmpty()) {
            return bitmap;
        }
        float scale = bitmap.getWidth() / image.width();
        int x = Math.max(0, Math.min(Math.round((frame.left - image.left) * scale), bitmap.getWidth() - 1));
        int y = Math.max(0, Math.min(Math.round((frame.top - image.top) * scale), bitmap.getHeight() - 1));
        int w = Math.max(1, Math.min(Math.round(frame.width() * scale), bitmap.getWidth() - x));
        int h = Math.max(1, Math.min(Math.round(frame.height() * scale), bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    private float ratio() {
        return fitImage && bitmap != null ? (float) bitmap.getWidth() / bitmap.getHeight() : ratio;
    }

    /** Fits the picture into the view and makes the frame the largest centred one of the ratio. */
    private void resetFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float r = ratio();
        if (r > 0) {
            if (w / h > r) {
                w = h * r;
            } else {
                h = w / r;
            }
        }
        frame.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || image.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, image, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
        paint.setColor(Color.WHITE);
        for (int corner = 0; corner < 4; corner++) {
            canvas.drawCircle(cornerX(corner), cornerY(corner), handle / 3, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handle / 8);
        canvas.drawRect(frame, paint);
    }

    /** Corners 0..3: top-left, top-right, bottom-left, bottom-right. */
    private float cornerX(int corner) {
        return corner % 2 == 0 ? frame.left : frame.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? frame.top : frame.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.abs(x - cornerX(corner)) < handle && Math.abs(y - cornerY(corner)) < handle) {
                        dragging = corner;
                    }
                }
                if (dragging < 0 && frame.contains(x, y)) {
                    dragging = MOVE;
                }
                lastX = x;
                lastY = y;
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    float dx = Math.max(image.left - frame.left, Math.min(x - lastX, image.right - frame.right));
                    float dy = Math.max(image.top - frame.top, Math.min(y - lastY, image.bottom - frame.bottom));
                    frame.offset(dx, dy);
                } else if (dragging >= 0) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragging = -1;
                return true;
        }
    }

    /** Moves the dragged corner to (x, y), the opposite corner staying put. */
    private void resize(float x, float y) {
        boolean left = dragging % 2 == 0;
        boolean top = dragging < 2;
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        float maxW = left ? anchorX - image.left : image.right - anchorX;
        float maxH = top ? anchorY - image.top : image.bottom - anchorY;
        float w = Math.min(Math.max(left ? anchorX - x : x - anchorX, handle * 2), maxW);
        float h = Math.min(Math.max(top ? anchorY - y : y - anchorY, handle * 2), maxH);
        float r = ratio();
        if (r > 0) {
            if (w / h > r) {
                h = w / r;
            } else {
                w = h * r;
            }
            if (w > maxW) {
                w = maxW;
                h = w / r;
            }
            if (h > maxH) {
                h = maxH;
                w = h * r;
            }
        }
        frame.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}

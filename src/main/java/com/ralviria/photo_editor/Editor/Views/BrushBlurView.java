/*
 * Holds an offscreen ARGB layer the size of the view, refilled from the source bitmap by reset(),
 * and onDraw draws only that layer. Until onSizeChanged has run with a non-zero size, reset() and
 * strokes do nothing, because the layer canvas is still null. Each touch event draws a
 * round-capped CLEAR line from the previous point to the current one.
 */
package com.ralviria.photo_editor.Editor.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Brush layer of the Blur and Pixelate screens. It shows the unprocessed bitmap scaled to its own
 * size over the processed image, and finger strokes as wide as the brush size erase it, so the
 * processed image below shows through where brushed. reset() brings the untouched bitmap back.
 */
public class BrushBlurView extends View {

    /**
     * Never drawn directly; reset() stretches it to the layer's rectangle, so its aspect ratio is
     * not kept when it differs from the view's.
     */
    private final Bitmap sourceBitmap;
    // Strokes clear pixels of this offscreen copy; CLEAR on the view's own canvas would punch
    // through to black instead.
    private Bitmap layerBitmap;
    private Canvas layerCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start point of the next line segment, updated on every touch event.
     */
    private float lastX, lastY;

    public BrushBlurView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // Default width is 50 pixels until setBrushSize changes it.
        erasePaint.setStrokeWidth(50);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setBrushSize(int size) {
        erasePaint.setStrokeWidth(size);
    }

    public void reset() {
        if (layerCanvas != null) {
            // Clearing first makes the refill exact even where the source has translucent pixels,
            // instead of blending them over what the layer held before.
            layerBitmap.eraseColor(Color.TRANSPARENT);
            // FILTER_BITMAP_FLAG smooths the image when the source is scaled to the view size.
            layerCanvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, layerBitmap.getWidth(),
                    layerBitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new layer is made on every size change, so earlier strokes are lost and reset()
            // refills it from the source.
            layerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layerBitmap);
            reset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // On down the segment starts at the touch point itself, so the first line has zero length
        // and does not join the previous stroke.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        if (layerCanvas != null) {
            layerCanvas.drawLine(lastX, lastY, x, y, erasePaint);
            invalidate();
        }
        // Updated after every event, up included, so each move continues from the point before it.
        lastX = x;
        lastY = y;
        return true;
    }
}

/*
 * Keeps a transparent ARGB layer the size of the view, made in onSizeChanged, and draws it over
 * the ImageView content, then the unfinished brush path on top. initPaint must run before
 * setPaintColor, enableBrush or enableEraser, because they all use the paint it creates. stroke()
 * ignores points until setIsTouchAllow(true) has been called and the layer exists. Brush and
 * eraser share one paint and differ only in its transfer mode.
 */
package com.ralviria.photo_editor.Editor.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Photo view of the Brighten and Darken screens. Freehand strokes in the paint colour go onto a
 * transparent layer of its own drawn over the photo, so the eraser removes strokes, never the
 * photo. Touches reach it through PaintTouchListener.
 */
public class DarkenView extends ImageView {

    /**
     * False by default, so touches draw nothing until a caller enables them.
     */
    private boolean isTouchAllow;
    /**
     * Besides choosing how stroke() draws, this decides whether onDraw shows the live path
     * preview.
     */
    private boolean erasing;
    private Paint paint;
    private Bitmap strokeBitmap;
    private Canvas strokeCanvas;
    private final Path path = new Path();

    public DarkenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsTouchAllow(boolean isTouchAllow) {
        this.isTouchAllow = isTouchAllow;
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 24 dp in pixels, so 72 px on a screen with density 3.
        paint.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void enableBrush() {
        erasing = false;
        paint.setXfermode(null);
    }

    public void enableEraser() {
        erasing = true;
        // CLEAR turns every layer pixel under the path transparent whatever the paint colour, so
        // the photo below shows again.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Extends the current stroke with one touch point. A brush stroke is laid on the layer only when
     * it ends, as one path, so a translucent colour does not pile up where the stroke overlaps itself.
     */
    public void stroke(int action, float x, float y) {
        if (!isTouchAllow || strokeCanvas == null) {
            return;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // A down throws away any leftover path and starts a new one at the touch point.
            path.reset();
            path.moveTo(x, y);
        }
        path.lineTo(x, y);
        if (erasing) {
            // The eraser path is drawn at every point so erasing shows at once; drawing the whole
            // path with CLEAR again changes nothing that was already cleared.
            strokeCanvas.drawPath(path, paint);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // For the brush this is the single commit of the finished path; for the eraser it
            // repeats the last clear before the path is emptied.
            strokeCanvas.drawPath(path, paint);
            path.reset();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Recreated on every size change, so strokes drawn before it are dropped.
            strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokeBitmap != null) {
            canvas.drawBitmap(strokeBitmap, 0, 0, null);
        }
        // The unfinished brush path goes only onto the view's canvas, not the layer, until up or
        // cancel commits it.
        if (!erasing && !path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
    }
}

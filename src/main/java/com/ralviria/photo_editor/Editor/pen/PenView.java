/*
 * Records finger strokes into an offscreen ARGB bitmap that matches the view's size, and draws
 * that bitmap under the stroke still in progress. Every setter stores its value and then rebuilds
 * the shared Paint through applyStyle, so the next stroke uses the new style, colour, width or
 * eraser mode. Touch events build a smoothed Path. On release the path is committed to the bitmap
 * through drawStroke, and in erase mode it is also committed on every move. onDraw shows the
 * committed bitmap plus the live path, and skips the live path while erasing.
 */
package com.ralviria.photo_editor.Editor.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Freehand pen over the photo. Strokes are kept on the view's own transparent bitmap, so the
 * eraser can clear them without touching the photo below.
 */
public class PenView extends View {
    /** The pen colours by list position; ColorAdapter tints its swatches from the same table. */
    public static final int[] COLORS = {
            0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFFCDDC39, 0xFF4CAF50,
            0xFF009688, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0,
            0xFFE91E63, 0xFF795548, 0xFF9E9E9E, 0xFF000000, 0xFFFFFFFF};

    /**
     * Reused for every stroke; applyStyle resets and reconfigures it rather than replacing it.
     */
    private final Paint paint = new Paint();
    /**
     * Non-null only for style 5 when not erasing; drawStroke draws it over the main stroke.
     */
    private Paint corePaint;
    private final Path path = new Path();
    /**
     * Created in onSizeChanged, so it and strokeCanvas stay null until the view has been laid out.
     */
    private Bitmap strokes;
    private Canvas strokeCanvas;
    private int style;
    private int color = COLORS[0];
    /**
     * Stroke width in pixels. The dash lengths, the glow radius and the style-5 core width all
     * scale from this value.
     */
    private float brushSize = 10f;
    private boolean erase;
    private float lastX, lastY;

    public PenView(Context context) {
        super(context);
        // The glow and emboss mask filters only draw on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Sets up the paint for the default style 0 and the first colour, so a stroke drawn before
        // any setter is called is already styled.
        applyStyle();
    }

    public void selectStyle0() {
        style = 0;
        applyStyle();
    }

    public void selectStyle1() {
        style = 1;
        applyStyle();
    }

    public void selectStyle2() {
        style = 2;
        applyStyle();
    }

    public void selectStyle3() {
        style = 3;
        applyStyle();
    }

    public void selectStyle4() {
        style = 4;
        applyStyle();
    }

    public void selectStyle5() {
        style = 5;
        applyStyle();
    }

    /**
     * Takes a position in COLORS, not a colour value, so it must lie between 0 and COLORS.length -
     * 1.
     */
    public void setPaintColor(int position) {
        color = COLORS[position];
        applyStyle();
    }

    public void setBrushSize(float size) {
        brushSize = size;
        applyStyle();
    }

    public void setErase(boolean erase) {
        this.erase = erase;
        applyStyle();
    }

    // Styles: 0 plain, 1 round dashes, 2 dots, 3 glow, 4 emboss, 5 double (a white core line).
    private void applyStyle() {
        // The reset clears any xfermode, path effect or mask filter left by the previous style, so
        // switching styles never stacks effects.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(brushSize);
        corePaint = null;
        // In erase mode the CLEAR transfer mode makes drawn pixels transparent in the stroke
        // bitmap. The return skips the colour and style, so every eraser stroke is a plain round
        // line.
        if (erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return;
        }
        paint.setColor(color);
        if (style == 1) {
            // Dash and gap are both twice the width. With a width of 10, each dash is 20 px and
            // each gap 20 px along the path, but the round caps add 5 px at each end, so it shows
            // about 30 px on and 10 px off.
            paint.setPathEffect(new DashPathEffect(new float[]{brushSize * 2, brushSize * 2}, 0));
        } else if (style == 2) {
            // A 1 px dash with round caps draws a dot about one width across. With a width of 10,
            // dots are about 10 px wide and repeat every 21 px.
            paint.setPathEffect(new DashPathEffect(new float[]{1, brushSize * 2}, 0));
        } else if (style == 3) {
            // The blur radius equals the stroke width, so wider glows also spread further.
            paint.setMaskFilter(new BlurMaskFilter(brushSize, BlurMaskFilter.Blur.NORMAL));
        } else if (style == 4) {
            paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f));
        } else if (style == 5) {
            // The copy carries over the anti-aliasing, caps, joins and colour settings. Only the
            // colour and width are then changed, so the core follows exactly the same path.
            corePaint = new Paint(paint);
            corePaint.setColor(Color.WHITE);
            // With a width of 9 the white core is 3 px wide, centred inside the coloured stroke.
            corePaint.setStrokeWidth(brushSize / 3);
        }
    }

    /**
     * The same helper draws onto both the screen canvas and the stroke bitmap, so the preview and
     * the committed stroke look the same.
     */
    private void drawStroke(Canvas canvas) {
        canvas.drawPath(path, paint);
        if (corePaint != null) {
            canvas.drawPath(path, corePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The old bitmap is kept until its content has been copied into the new one.
        Bitmap old = strokes;
        strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokes);
        if (old != null) {
            // Existing strokes are copied at the origin, so they keep their position after a
            // resize. If the view shrinks, anything outside the new size is lost.
            strokeCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The masked action ignores the pointer index, so extra fingers only ever arrive here as
        // the default case.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any unfinished path from an earlier gesture is dropped before the new stroke
                // starts at the touch point.
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point serves as the control point and the midpoint as the end
                // point, which smooths out corners. For example, after (0,0) a move to (10,20)
                // curves to (5,10).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // The eraser works as the finger moves, since a cleared stroke has nothing to preview.
                if (erase) {
                    drawStroke(strokeCanvas);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The last half segment to the lift-off point is added before committing, so the
                // stroke ends where the finger did.
                path.lineTo(x, y);
                drawStroke(strokeCanvas);
                // The path is cleared once the stroke is in the bitmap, so onDraw does not draw it
                // a second time.
                path.reset();
                break;
            default:
                break;
        }
        // The point is stored after the switch, because the next move uses it as the quadTo
        // control point.
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true for every action, including the down event, keeps the following moves and
        // the up event coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is skipped until onSizeChanged has created the bitmap.
        if (strokes != null) {
            canvas.drawBitmap(strokes, 0, 0, null);
        }
        // While erasing, the live path is already being applied to the bitmap on each move, so
        // there is nothing to preview.
        if (!erase) {
            drawStroke(canvas);
        }
    }
}

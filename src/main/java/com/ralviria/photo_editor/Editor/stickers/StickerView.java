/*
 * Shows one sticker bitmap placed by a Matrix, in a view that fills its parent. The matrix is set
 * once by place() when the view has a size, and touch gestures then change it by dragging, or by
 * scaling and rotating around the sticker's centre. outline() maps the bitmap's corners and centre
 * through the current matrix, and both onDraw and hit testing use those points. The listener is
 * told when a touch selects the sticker, brings it to the front, or releases on the delete handle.
 * The owner decides what to do with that, for example whether to switch inEdit with setInEdit.
 */
package com.ralviria.photo_editor.Editor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker: a bitmap drawn through its own Matrix in a view that fills the container. In edit
 * mode it shows a frame, a delete handle (top left) and a scale-and-rotate handle (bottom right).
 * Touches that miss the bitmap and handles fall through to the views below.
 */
public class StickerView extends View {

    /**
     * All three callbacks are invoked without a null check, so a listener must be set before the
     * sticker is touched.
     */
    public interface StickerOperationListener {
        void onRemove();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    /**
     * The gesture kind is fixed on the down event and stays the same until up or cancel.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE_ROTATE = 2;
    private static final int DELETE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The hit radius of both handles, and also their drawn radius: 14 dp, which is 28 px at
     * density 2.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * Makes place() run only once per bitmap, so a later resize does not undo what the user has
     * moved.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener listener;
    private int mode = NONE;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed lets the new bitmap be centred again. If the view has no size yet,
        // place() returns and onSizeChanged completes the placement.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    // Takes the container's size but asks for none, so a container that wraps the photo keeps
    // the photo's size.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY spec of 500 the result is 500. With AT_MOST 500 or UNSPECIFIED it is 0.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        place();
    }

    // Centres a new bitmap once the view has a size, shrunk if it would not fit.
    private void place() {
        // A zero width means the view has not been laid out, so placement waits for onSizeChanged.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // The bitmap may take up at most 80% of the view and is never enlarged. In a 1000 by 800
        // view, a 2000 by 1000 bitmap gets min(0.5, 0.8) × 0.8 = 0.4, while a 500 by 500 bitmap
        // gets min(1, 1.28) = 1.
        float scale = Math.min(1f, 0.8f * Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Centres the scaled size. For the 2000 by 1000 case at scale 0.4, the 800 by 400 image is
        // shifted by (100, 200).
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    // The bitmap's corners on screen: top left, top right, bottom right, bottom left; then its centre.
    private float[] outline() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        // The points follow scale, rotation and translation, so after a rotation p[0],p[1] is the
        // rotated top-left corner and not the on-screen minimum.
        matrix.mapPoints(points);
        return points;
    }

    private boolean onBitmap(float x, float y) {
        // The touch point is mapped back into bitmap pixels, so the hit test follows the sticker's
        // rotated shape and not its bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The edges count as inside, from 0 to the bitmap's width and height inclusive.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] p = outline();
        // Steps i = 0, 2, 4, 6 draw the four edges. For i = 6 the modulo wraps back to p[0],p[1],
        // which closes the frame from bottom left to top left.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        }
        float r = handleRadius;
        handlePaint.setColor(0xFFD32F2F);
        // The delete handle sits on the mapped top-left corner, with an X of two diagonals
        // spanning half the radius on each side.
        canvas.drawCircle(p[0], p[1], r, handlePaint);
        canvas.drawLine(p[0] - r / 2, p[1] - r / 2, p[0] + r / 2, p[1] + r / 2, framePaint);
        canvas.drawLine(p[0] - r / 2, p[1] + r / 2, p[0] + r / 2, p[1] - r / 2, framePaint);
        handlePaint.setColor(0xFF1976D2);
        // The scale-and-rotate handle sits on the mapped bottom-right corner, with a ring of half
        // the radius drawn in the frame paint.
        canvas.drawCircle(p[4], p[5], r, handlePaint);
        canvas.drawCircle(p[4], p[5], r / 2, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap nothing can be hit, so the whole gesture is left to the views
            // below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] p = outline();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handles are tested only in edit mode, and the delete handle first, so it
                // wins where the two circles overlap on a small sticker.
                if (inEdit && Math.hypot(x - p[0], y - p[1]) <= handleRadius) {
                    mode = DELETE;
                } else if (inEdit && Math.hypot(x - p[4], y - p[5]) <= handleRadius) {
                    mode = SCALE_ROTATE;
                    // The starting distance and angle from the centre are recorded, so later moves
                    // apply only the change since the previous event.
                    lastDistance = (float) Math.hypot(x - p[8], y - p[9]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    // A press on a sticker that is not being edited reports it as selected.
                    // Bringing to the front happens on every drag start, and restacks both the
                    // listener's record and this view among its siblings.
                    if (!inEdit) {
                        listener.onSelect(this);
                    }
                    listener.onBringToFront(this);
                    bringToFront();
                } else {
                    // Declining the down event means this view gets none of the gesture's later
                    // events, so the touch can reach a sticker or view underneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the distance since the previous event, which lastX and lastY hold.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float distance = (float) Math.hypot(x - p[8], y - p[9]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                    // Too near the centre the scale would collapse to nothing.
                    if (distance > handleRadius) {
                        // The scale is the ratio of the new distance to the previous one, around
                        // the centre. Going from 100 px to 150 px scales by 1.5. Because
                        // lastDistance only updates here, a pass near the centre resumes from the
                        // last distance that was applied.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, p[8], p[9]);
                        lastDistance = distance;
                    }
                    // Rotates by the change in angle. A jump from 179° to -179° gives -358°, which
                    // looks the same as turning by 2°.
                    matrix.postRotate(angle - lastAngle, p[8], p[9]);
                    lastAngle = angle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Deletion happens on release, wherever the finger lifts, but only if the press
                // began on the delete handle.
                if (mode == DELETE) {
                    listener.onRemove();
                }
                mode = NONE;
                break;
            // A cancelled gesture clears the mode without deleting, so a press on the delete
            // handle that the parent takes over removes nothing.
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        // Updated after every event this view accepts, so the first drag move measures from the
        // down point.
        lastX = x;
        lastY = y;
        return true;
    }
}

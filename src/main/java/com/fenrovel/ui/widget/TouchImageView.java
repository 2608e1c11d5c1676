package com.fenrovel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows one photo that the user places with a finger and zooms with two. The photo is drawn at
 * the screen's width and then through the view matrix, which the caller reads and sets to keep
 * a photo's placement.
 */
public class TouchImageView extends ImageView {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // Fingers closer than this (px) start no zoom, as their distance is too small to divide by.
    private static final float MIN_ZOOM_SPACING = 10f;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldSpacing = 1f;
    private int mode = NONE;
    private Drawable photo;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The live matrix the photo is drawn through; changes to it show on the next draw.
     */
    public Matrix getVMatrix() {
        return matrix;
    }

    public float[] getMatrixValue() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Sets the photo, sized to the screen's width with its aspect kept. Null clears it.
     */
    public void setBackgroundDrawable(Context context, Drawable drawable) {
        photo = drawable;
        if (photo != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int photoWidth = Math.max(photo.getIntrinsicWidth(), 1);
            int photoHeight = Math.max(photo.getIntrinsicHeight(), 1);
            photo.setBounds(0, 0, width, width * photoHeight / photoWidth);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photo != null) {
            int saveCount = canvas.save();
            canvas.concat(matrix);
            photo.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(matrix);
            start.set(event.getX(), event.getY());
            mode = DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            oldSpacing = spacing(event);
            if (oldSpacing > MIN_ZOOM_SPACING) {
                savedMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
                matrix.set(savedMatrix);
                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
            } else if (mode == ZOOM) {
                float scale = spacing(event) / oldSpacing;
                matrix.set(savedMatrix);
                matrix.postScale(scale, scale, mid.x, mid.y);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            mode = NONE;
            break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}

/*
 * An ImageView that, once enable() is called, takes over its touches and edits one Matrix. The
 * ScaleGestureDetector scales around the pinch focus, a single pointer pans by its movement since
 * the last event, and after enableRotate two pointers also rotate around their midpoint. Until
 * enable() it behaves as a plain ImageView. The first handled touch copies the current image
 * matrix and switches to MATRIX scale type, so the image starts from where it is shown.
 */
package com.example.kstxservice.viewutils.imgzoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可手势缩放的图片：enable()后双指缩放、单指拖动，enableRotate()后双指还可旋转
 */
public class PhotoView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled, rotateEnabled;
    private float lastX, lastY, lastAngle;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void enableRotate() {
        rotateEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zoomEnabled) {
            return super.onTouchEvent(ev);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(ev);
        int n = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Keeps a scrolling parent from taking over the gesture once a second finger is
                // down.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The reference angle is reset when a finger lands, so rotation is measured from
                // that pose and not from an earlier gesture.
                lastAngle = angle(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while a pinch is in progress, so scaling and dragging do not
                // add up.
                if (n == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
                } else if (n > 1 && rotateEnabled) {
                    float a = angle(ev);
                    // Only the change since the last event is applied; going from 10 to 15 degrees
                    // rotates by 5 around the midpoint of the two fingers.
                    matrix.postRotate(a - lastAngle, (ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                    lastAngle = a;
                }
                break;
        }
        // The last position is updated on every event, including DOWN, so the first MOVE pans by
        // the distance moved since the finger landed.
        lastX = ev.getX();
        lastY = ev.getY();
        setImageMatrix(matrix);
        // super still sees the event for click handling, but this view always consumes the touch.
        super.onTouchEvent(ev);
        return true;
    }

    private static float angle(MotionEvent ev) {
        // Gives the direction in degrees, in (-180, 180], of the line from pointer 0 to pointer 1,
        // so it needs at least two pointers.
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}

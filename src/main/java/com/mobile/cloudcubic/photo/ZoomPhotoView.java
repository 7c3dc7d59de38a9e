/*
 * Shows a drawable through a matrix made of two parts: a base matrix that fits the image to the
 * view, and a user matrix that holds pinch zoom, double-tap zoom and drag. Gesture detectors
 * change the user matrix, then applyMatrix combines both, moves the image back inside the view's
 * bounds and sets the result as the image matrix. A new drawable resets the user matrix; a new
 * size rebuilds only the base matrix. onTouchEvent lets the parent intercept touches only while
 * the image is no wider than the view and just one finger is down.
 */
package com.mobile.cloudcubic.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先完整显示在中间，双指缩放、双击放大/还原、放大后拖动查看；单击回调ICoallBack.onClick。
 * 未放大时不拦截滑动，外层ViewPager可以左右翻页
 */
public class ZoomPhotoView extends ImageView {

    /**
     * The highest zoom over the fitted base, as read by getScale.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Fit-to-view transform, rebuilt by updateBaseMatrix whenever the drawable or the size
     * changes.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan on top of the base; its x scale is the zoom level that gestures
     * clamp between 1 and MAX_SCALE.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * The combined base and user matrix last passed to setImageMatrix; canScrollHorizontally
     * measures against it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private ICoallBack mCallBack;

    public ZoomPhotoView(Context context) {
        super(context);
        init(context);
    }

    public ZoomPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Goes to super directly; MATRIX scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Zoom is allowed unless it is already at the maximum and growing, or at 1 and
                // shrinking.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > 1f || factor > 1f)) {
                    // The factor is clamped so the result stays within 1 to 4; at scale 3 a factor
                    // of 1.5 becomes 4/3, giving 4, and at scale 1.2 a factor of 0.5 becomes
                    // 1/1.2, giving 1.
                    factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float error, so a view that is barely zoomed still
                // counts as unzoomed.
                if (getScale() > 1.01f) {
                    mSuppMatrix.reset();
                } else {
                    // Zooms about twice around the tap point; applyMatrix then pulls any edge that
                    // has moved inward back to the view's bounds.
                    mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ZoomPhotoView.this.onLongPress();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector's distance is the previous position minus the new one, so it is
                // negated to move the image with the finger; when the image fits the view,
                // applyMatrix re-centers it and undoes the move.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /** 单击图片 */
    protected void onSingleTap() {
        if (mCallBack != null) {
            mCallBack.onClick();
        }
    }

    /** 长按图片 */
    protected void onLongPress() {
    }

    public void setOnClick(ICoallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix == null) {
            // ImageView的构造方法中设置图片时，本类的字段还未初始化
            return;
        }
        // A new image starts unzoomed, and its base matrix is recomputed from the new intrinsic
        // size.
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // On a size change only the base is rebuilt, so the user's zoom and pan are kept.
        if (changed && mSuppMatrix != null) {
            updateBaseMatrix();
        }
        return changed;
    }

    /** 初始显示方式：整张图片居中完整显示 */
    protected void computeBaseMatrix(Matrix matrix, float viewWidth, float viewHeight, float drawableWidth, float drawableHeight) {
        // Scales by the tighter ratio so the whole image fits, then centers it; for a 1080×1920
        // view and a 2160×1080 image the scale is 0.5, so the image is 1080×540 and is shifted
        // down by 690.
        float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // Waits until there is a layout size and an intrinsic size; drawables with no intrinsic
        // size, such as plain colors, keep the previous base.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        computeBaseMatrix(mBaseMatrix, getWidth(), getHeight(), d.getIntrinsicWidth(), d.getIntrinsicHeight());
        applyMatrix();
    }

    /**
     * Reads only the x scale, since zoom is applied to both axes equally.
     */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** 合并矩阵并限制拖动范围：图片小于视图时居中，大于视图时不露出空白 */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The draw matrix is built twice: first to measure where the image lands, and again after
        // the correction has been added to the user matrix.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        float width = getWidth(), height = getHeight();
        // An image shorter than the view is centered; a taller one may not leave a gap at either
        // edge. For example, with a view 1000 high and an image 600 high whose top is at 300, dy
        // is 200 − 300 = −100.
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        // The correction goes into the user matrix, so later gestures start from the position
        // after clamping.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /** 图片当前是否比视图宽（可左右拖动） */
    private boolean canScrollHorizontally() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        // The 1 px margin keeps rounding at the fitted size from counting as zoomed, so the parent
        // can still page.
        return rect.width() > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; the scale detector runs first so pinches update the
        // matrix before scroll handling.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // 放大后由图片处理拖动，否则交给外层翻页
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || canScrollHorizontally());
        }
        // Always consumes the touch so the view keeps getting the rest of the gesture.
        return true;
    }

    public interface ICoallBack {
        void onClick();
    }
}

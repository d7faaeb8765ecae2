package pirate.yukasmarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a ring. Progress runs clockwise from the top, 0 to MAX; the part of the ring
 * up to the progress is drawn as an arc over it. Touching or dragging on the ring sets the
 * progress to the touched angle, and the listener hears about it like a SeekBar's.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private static final int MAX = 100;
    private static final int RING_COLOR = 0xFFDDDDDD;
    private static final int PROGRESS_COLOR = 0xFF2196F3;

    private int mProgress = 0;
    private OnCircularSeekBarChangeListener mListener;

    private Paint mRingPaint;
    private Paint mProgressPaint;
    private float mStrokeWidth;
    private RectF mArcRect = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mStrokeWidth = 8 * getResources().getDisplayMetrics().density;

        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setColor(RING_COLOR);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(PROGRESS_COLOR);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        mListener = listener;
    }

    private float getCenterX() {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + contentWidth / 2f;
    }

    private float getCenterY() {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + contentHeight / 2f;
    }

    /**
     * Radius of the middle of the ring: the largest circle that fits inside the padding, less half
     * the stroke.
     */
    private float getRadius() {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(contentWidth, contentHeight) / 2f - mStrokeWidth / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        if (radius <= 0) {
            return;
        }
        float cx = getCenterX();
        float cy = getCenterY();
        canvas.drawCircle(cx, cy, radius, mRingPaint);

        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top; the sweep goes clockwise.
        canvas.drawArc(mArcRect, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float dx = event.getX() - getCenterX();
        float dy = event.getY() - getCenterY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press in the hole of the ring is not taken, so the angle is never read too
                // close to the centre.
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance < getRadius() / 2) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(dx, dy, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(dx, dy, true);
                return true;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Turns the touch's offset from the centre into progress: the angle clockwise from the top,
     * 0..360, scaled to 0..MAX. While dragging, the progress does not jump across the top from
     * near MAX to near 0 or back; it stops at the end instead.
     */
    private void setProgressFromTouch(float dx, float dy, boolean dragging) {
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) {
            angle += 360;
        }
        int progress = (int) Math.round(angle / 360 * MAX);
        if (dragging) {
            if (mProgress > MAX * 3 / 4 && progress < MAX / 4) {
                progress = MAX;
            } else if (mProgress < MAX / 4 && progress > MAX * 3 / 4) {
                progress = 0;
            }
        }
        progress = Math.max(0, Math.min(MAX, progress));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, progress, true);
            }
        }
    }
}

// Stand-in for android.support.v4.widget.SwipeRefreshLayout of the support library (not in
// support-v4 r7; later versions are AARs that Maven puts on no class path). A layout around one
// child (a list): pulling down while the child is at its top and the layout is enabled calls
// OnRefreshListener.onRefresh(); while refreshing it shows a strip of moving colours at the top.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

public class SwipeRefreshLayout extends ViewGroup {

    /** How far, in dp, the user pulls down before a refresh starts. */
    private static final int TRIGGER_DP = 64;
    private static final int BAR_DP = 4;
    /** Time, in ms, the colours take to move one colour's width. */
    private static final int COLOR_MS = 500;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int[] mColors;
    private final Paint mPaint = new Paint();
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private final float mBarHeight;
    private float mDownY;
    private boolean mPullDone;

    /**
     * This stub has only the two-argument constructor, unlike the support library class, which
     * also offers one that takes just a Context.
     */
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = TRIGGER_DP * density;
        mBarHeight = BAR_DP * density;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    /** The colours of the progress strip, as colour resource ids. */
    public void setColorScheme(int... colorResIds) {
        mColors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            mColors[i] = getResources().getColor(colorResIds[i]);
        }
        invalidate();
    }

    private boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullDone = false;
            return false;
        }
        return isEnabled() && !canChildScrollUp() && followPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || canChildScrollUp()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullDone = false;
            return true;
        }
        followPull(ev);
        return true;
    }

    /** Follows a drag; true once it goes down further than the touch slop. */
    private boolean followPull(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        if (dy > mTriggerDistance && !mPullDone) {
            mPullDone = true;
            if (mListener != null) {
                // Unlike the library class, which sets itself refreshing before it calls the
                // listener, this stub leaves mRefreshing false. The strip therefore appears only
                // once setRefreshing(true) is called.
                mListener.onRefresh();
            }
        }
        return dy > mTouchSlop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(getPaddingLeft(), getPaddingTop(),
                    r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!mRefreshing) {
            return;
        }
        // The strip is cut into one band per colour; the bands move to the right with time.
        int width = getWidth();
        float band = (float) width / mColors.length;
        long time = AnimationUtils.currentAnimationTimeMillis();
        float shift = (time % COLOR_MS) * band / COLOR_MS;
        int first = (int) (time / COLOR_MS % mColors.length);
        for (int i = -1; i < mColors.length; i++) {
            mPaint.setColor(mColors[((i - first) % mColors.length + mColors.length) % mColors.length]);
            float left = shift + i * band;
            canvas.drawRect(left, 0, left + band, mBarHeight, mPaint);
        }
        postInvalidateOnAnimation();
    }
}

/*
 * Items are drawn around the middle row and shifted by offset. Drags and Scroller flings both feed
 * scrollItems, which steps currentItem at each half item. settle then animates the remaining
 * offset back to zero.
 */
package liuyongxiang.robert.com.testtime.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TestTime wheel library (not served here): a vertical wheel of text items with
 * the current one in the middle row. Dragging and flinging turn it; it settles on an item and
 * tells every OnWheelChangedListener when the current item changes (also when set in code).
 * A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private final Scroller scroller;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private String[] items = new String[0];
    private int currentItem;
    private boolean cyclic;
    /** How far the items have moved up from the current item, in pixels. */
    private float offset;
    private float lastY;
    private int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setItems(String[] items) {
        this.items = items;
        if (currentItem >= items.length) {
            setCurrentItem(items.length - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * For an index outside the items on a non-cyclic wheel, the library's setCurrentItem leaves
     * the wheel unchanged. This stub clamps the index instead, so 7 on five items selects index 4
     * and tells the listeners.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        offset = 0;
        changeItem(index);
        invalidate();
    }

    private void changeItem(int index) {
        if (items.length == 0) {
            return;
        }
        index = cyclic ? ((index % items.length) + items.length) % items.length
                : Math.max(0, Math.min(index, items.length - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int itemHeight() {
        return (int) (paint.getTextSize() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String item : items) {
            width = Math.max(width, paint.measureText(item));
        }
        int w = resolveSize((int) width + getPaddingLeft() + getPaddingRight() + itemHeight(), widthMeasureSpec);
        int h = resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && items.length > 0) {
                index = ((index % items.length) + items.length) % items.length;
            } else if (index < 0 || index >= items.length) {
                continue;
            }
            float dy = i * itemHeight - offset;
            paint.setColor(Math.abs(dy) < itemHeight / 2f ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            canvas.drawText(items[index], getWidth() / 2f, baseline + dy, paint);
        }
    }

    /** Moves the items up by dy pixels, stepping the current item at each half item. */
    private void scrollItems(float dy) {
        int itemHeight = itemHeight();
        offset += dy;
        while (offset > itemHeight / 2f && (cyclic || currentItem < items.length - 1)) {
            offset -= itemHeight;
            changeItem(currentItem + 1);
        }
        while (offset < -itemHeight / 2f && (cyclic || currentItem > 0)) {
            offset += itemHeight;
            changeItem(currentItem - 1);
        }
        if (!cyclic) {
            offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
        }
        invalidate();
    }

    private void settle() {
        if (Math.abs(offset) < 1) {
            offset = 0;
            invalidate();
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -Math.round(offset), 200);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.length == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollItems(lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollItems(y - lastScrollerY);
            lastScrollerY = y;
            boolean stuck = !cyclic && ((currentItem == 0 && offset <= -itemHeight() / 2f)
                    || (currentItem == items.length - 1 && offset >= itemHeight() / 2f));
            if (stuck) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                settle();
            }
            postInvalidateOnAnimation();
        }
    }
}

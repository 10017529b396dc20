// Wheel picker stand-in (the kankan wheel is served by no registry here), with the members the
// app calls: it draws the adapter's items around the current one, a vertical drag moves the
// current item, and scroll(items, ms) scrolls by that many items over that time.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnWheelChangedListener> changeListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamped to the adapter's items; each listener hears a change.
     */
    public void setCurrentItem(int index) {
        // An index past either end is clamped here, while the kankan wheel ignores it when not
        // cyclic and wraps it when cyclic.
        int last = adapter == null ? 0 : adapter.getItemsCount() - 1;
        int item = Math.max(0, Math.min(index, last));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : changeListeners) listener.onChanged(this, old, item);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changeListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Redraws the items.
     */
    public void invalidateWheel(boolean clearCaches) {
        invalidate();
    }

    /**
     * Moves one item at a time over ms, then reports the scroll finished. Zero items does nothing.
     */
    public void scroll(int items, int ms) {
        if (items == 0) return;
        for (OnWheelScrollListener listener : scrollListeners) listener.onScrollingStarted(this);
        int step = items > 0 ? 1 : -1;
        long delay = Math.max(1, ms / Math.abs(items));
        // Each step jumps a whole item, while the kankan wheel scrolls smoothly by pixels and
        // settles on the target item.
        handler.postDelayed(new Runnable() {
            int left = Math.abs(items);

            @Override
            public void run() {
                setCurrentItem(currentItem + step);
                if (--left > 0) {
                    handler.postDelayed(this, delay);
                } else {
                    finishScroll();
                }
            }
        }, delay);
    }

    private void finishScroll() {
        for (OnWheelScrollListener listener : scrollListeners) listener.onScrollingFinished(this);
    }

    private int itemHeight() {
        return Math.max(1, getHeight() / visibleItems);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener listener : scrollListeners) listener.onScrollingStarted(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up shows later items.
                int items = (int) ((lastY - event.getY()) / itemHeight());
                if (items != 0) {
                    lastY -= items * itemHeight();
                    setCurrentItem(currentItem + items);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishScroll();
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || getWidth() == 0) return;
        int height = itemHeight();
        int first = currentItem - visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            int index = first + row;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            View item = adapter.getItem(index, null, null);
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), height);
            canvas.save();
            canvas.translate(0, row * height);
            item.draw(canvas);
            canvas.restore();
        }
    }
}

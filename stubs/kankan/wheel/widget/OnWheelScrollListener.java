// Wheel picker stand-in (the kankan wheel is served by no registry here): the scroll listener.
// onScrollingStarted is called when a scroll starts, onScrollingFinished when it has finished.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

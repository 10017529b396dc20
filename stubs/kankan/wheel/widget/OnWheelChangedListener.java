// Wheel picker stand-in: listener for changes of the current item (wheel, old item, new item).
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

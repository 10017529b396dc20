// Wheel picker stand-in: listener for changes of the current item (wheel, old item, new item).
package kankan.wheel.widget;

public interface b_2 {
    void a(WheelView wheel, int oldValue, int newValue);
}

// Wheel picker stand-in (the kankan wheel is served by no registry here): scroll listener under
// the name the app uses. b is called when a scroll starts, a when it has finished.
package kankan.wheel.widget;

public interface d_2 {
    void b(WheelView wheel);

    void a(WheelView wheel);
}

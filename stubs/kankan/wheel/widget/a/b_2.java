// Wheel picker stand-in: the base of text adapters. Each item is a view inflated from the item
// layout, whose text view shows the item's text.
package kankan.wheel.widget.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class b_2 {

    protected Context d;
    private int itemLayout;
    private int textViewId;

    protected b_2(Context context) {
        d = context;
    }

    public void b(int layoutId) {
        itemLayout = layoutId;
    }

    public void c(int textId) {
        textViewId = textId;
    }

    public abstract int a();

    public abstract CharSequence a(int index);

    public View a(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(d).inflate(itemLayout, parent, false);
        ((TextView) view.findViewById(textViewId)).setText(a(index));
        return view;
    }
}

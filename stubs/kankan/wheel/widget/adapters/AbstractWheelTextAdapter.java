// Wheel picker stand-in: the base of text adapters. Each item is a view inflated from the item
// layout, whose text view shows the item's text.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private int itemLayout;
    private int textViewId;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setItemResource(int layoutId) {
        itemLayout = layoutId;
    }

    public void setItemTextResource(int textId) {
        textViewId = textId;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /**
     * Needs setItemResource and setItemTextResource first, while the kankan adapter falls back to
     * a plain TextView by default.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        ((TextView) view.findViewById(textViewId)).setText(getItemText(index));
        return view;
    }
}

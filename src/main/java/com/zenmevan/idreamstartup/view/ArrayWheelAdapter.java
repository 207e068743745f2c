package com.zenmevan.idreamstartup.view;

import android.content.Context;

import java.util.ArrayList;

/**
 * Wheel adapter backed by a list of items.
 */

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter  {
    // The list of items

    private ArrayList<T> items;

    /**
     * Constructor
     *
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(Context context, ArrayList<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {

        // A negative index or one at or past size() returns null instead of throwing. Items must
        // be non-null, since toString is called on them.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}

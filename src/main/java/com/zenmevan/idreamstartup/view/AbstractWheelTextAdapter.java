package com.zenmevan.idreamstartup.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter that shows each item as a single centred TextView holding getItemText(index).
 * A passed TextView is reused instead of building a new one.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** Text size of the items, in sp */
    private static final int TEXT_SIZE = 16;
    private static final int TEXT_COLOR = 0xFF333333;

    protected Context context;
    private final List<DataSetObserver> dataSetObservers = new LinkedList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the text of the item at index, or null for an index out of range.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedview, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return textView(cachedview, getItemText(index));
    }

    @Override
    public View getEmptyItem(View cachedview, ViewGroup parent) {
        return textView(cachedview, null);
    }

    private TextView textView(View cachedview, CharSequence text) {
        TextView view;
        if (cachedview instanceof TextView) {
            view = (TextView) cachedview;
        } else {
            view = new TextView(context);
            // A TextView with text already laid out needs LayoutParams when its text is set again
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
            view.setTextColor(TEXT_COLOR);
            view.setLines(1);
        }
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservers.remove(observer);
    }

    /**
     * Tells every registered observer that the items have changed.
     */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : dataSetObservers) {
            observer.onChanged();
        }
    }
}

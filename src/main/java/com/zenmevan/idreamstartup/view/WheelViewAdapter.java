package com.zenmevan.idreamstartup.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Source of item views for a wheel. Indexes run from 0 to getItemsCount() - 1. cachedview may be
 * reused instead of building a new view. Registered DataSetObservers are notified when the
 * adapter's data changes.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an item designated by the position (index).
     *
     * @param index
     *            Index of the item to get.
     * @param cachedview
     *            Existing view, which can be used as a convert view.
     * @param parent
     *            The parent that this view will eventually be attached to
     * @return A View corresponding to data at the specified position.
     */
    View getItem(int index, View cachedview, ViewGroup parent);

    /**
     * Gets an empty item view object
     *
     * @param cachedview
     *            Existing view, which can be used as a convert view.
     * @param parent
     *            The parent that this view will eventually be attached to
     * @return An emptyItem View
     */
    View getEmptyItem(View cachedview, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param adapterview
     *            The object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver adapterview);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via registerDataSetObserver.
     *
     * @param adapterview
     *            The object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver adapterview);
}

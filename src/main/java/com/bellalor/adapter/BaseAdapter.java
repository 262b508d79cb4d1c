/*
 * Supplies count, item lookup and ids for an Android list adapter from the list given at
 * construction, so subclasses only write getView using getItem(position).
 */
package com.bellalor.adapter;

import java.util.List;

/**
 * List-backed adapter: subclasses only build the row views.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    private List<T> objects;

    public BaseAdapter(List<T> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so an item's id changes whenever its place in the
        // list does.
        return position;
    }
}

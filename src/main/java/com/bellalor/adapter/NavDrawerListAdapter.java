/*
 * Builds each navigation drawer row by inflating drawer_list_item when no recycled view is given,
 * then filling its icon and title from the NavDrawerItem at that position, which the base adapter
 * reads from the list passed to the constructor.
 */
package com.bellalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Navigation drawer rows: icon and title.
 */
public class NavDrawerListAdapter extends BaseAdapter<NavDrawerItem> {

    private Context context;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        super(navDrawerItems);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only a null convertView is inflated; passing
        // parent with attachToRoot false gives the row the parent's layout params without adding
        // it.
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.drawer_list_item, parent, false);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        // Both fields are set on every call, so a reused row never keeps the previous item's icon
        // or title.
        imgIcon.setImageResource(getItem(position).getIcon());
        txtTitle.setText(getItem(position).getTitle());
        return convertView;
    }
}

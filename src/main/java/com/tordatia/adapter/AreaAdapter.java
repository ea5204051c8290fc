/*
 * Shows each region's DicValue as a single line of text in a ListView, reusing recycled rows.
 */
package com.tordatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordatia.po.Area;

import java.util.List;

/**
 * ListView adapter for regions, one name per row.
 */
public class AreaAdapter extends BaseAdapter {
    Context context;
    List<Area> areas;

    public AreaAdapter(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
    }

    /**
     * Replacing the list does not call notifyDataSetChanged, so the caller must.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The built-in simple_list_item_1 layout has a TextView as its root, which is why the
            // row is cast straight to TextView below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(areas.get(position).getDicValue());
        return convertView;
    }
}

/*
 * Base for the plain lists: keeps the items, counts them, fetches them by position, and fills a
 * reused or new item_name TextView with getName of the item at that position.
 */
package com.galvavo.androidclient.my.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvavo.androidclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list showing one name a row. A null list shows nothing.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Never null: it starts empty, and setDatas swaps a null argument for a new empty list, so
     * getCount needs no check.
     */
    private List<T> datas = new ArrayList<>();

    public NameListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<T> datas) {
        // The given list itself is kept, not copied; notifyDataSetChanged makes the ListView read
        // it again.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    protected abstract String getName(T data);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no row to reuse; a reused row just gets new text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_name, parent, false);
        }
        ((TextView) convertView).setText(getName(datas.get(position)));
        return convertView;
    }
}

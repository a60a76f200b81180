/*
 * Stand-in for the WheelView library's ArrayWheelAdapter (com.wx.wheelview.adapter), which no
 * registry serves: shows each item's text, centred.
 */
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {
    private final Context mContext;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(16);
            text.setTextColor(0xFF333333);
        }
        text.setText(String.valueOf(mList.get(position)));
        return text;
    }
}

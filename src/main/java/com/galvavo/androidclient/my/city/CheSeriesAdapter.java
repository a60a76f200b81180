package com.galvavo.androidclient.my.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarSeriesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the series of a brand, one name a row. A null list shows nothing.
 */
public class CheSeriesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CarSeriesBean.Data> datas = new ArrayList<>();

    public CheSeriesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<CarSeriesBean.Data> datas) {
        this.datas = datas == null ? new ArrayList<CarSeriesBean.Data>() : datas;
        notifyDataSetChanged();
    }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_name, parent, false);
        }
        ((TextView) convertView).setText(datas.get(position).getSeries_name());
        return convertView;
    }
}

package com.galvavo.androidclient.my.city;

import android.content.Context;

import com.galvavo.androidclient.bean.CarSeriesBean;

/**
 * List of the series of a brand, one name a row.
 */
public class CheSeriesAdapter extends NameListAdapter<CarSeriesBean.Data> {

    public CheSeriesAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(CarSeriesBean.Data data) {
        return data.getSeries_name();
    }
}

package com.galvavo.androidclient.my.city;

import android.content.Context;

import com.galvavo.androidclient.bean.CarModelBean;

/**
 * List of the models of a series, one name a row.
 */
public class CheModelAdapter extends NameListAdapter<CarModelBean.Data> {

    public CheModelAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(CarModelBean.Data data) {
        return data.getModel_name();
    }
}

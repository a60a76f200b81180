package com.galvavo.androidclient.address.city;

import android.content.Context;

import com.galvavo.androidclient.my.city.NameIndexableAdapter;

/**
 * Indexed list of cities, each row its name under its index letter.
 */
public class CityAdapter extends NameIndexableAdapter<CityEntity> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(CityEntity entity) {
        return entity.getName();
    }
}

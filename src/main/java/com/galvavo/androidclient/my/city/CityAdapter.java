package com.galvavo.androidclient.my.city;

import android.content.Context;

/**
 * Indexed list of che300 cities, each row its name under its index letter.
 */
public class CityAdapter extends NameIndexableAdapter<CityEntity> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(CityEntity entity) {
        return entity.getShowName();
    }
}

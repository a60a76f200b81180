package com.galvavo.androidclient.my.city;

import android.content.Context;

import com.galvavo.androidclient.my.CheBrandEntity;

/**
 * Indexed list of brands, each row its name under its index letter.
 */
public class CheBrandAdapter extends NameIndexableAdapter<CheBrandEntity> {

    public CheBrandAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(CheBrandEntity entity) {
        return entity.brand_name;
    }
}

package com.galvavo.androidclient.my.city;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.my.CheBrandEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Indexed list of brands, each row its name under its index letter.
 */
public class CheBrandAdapter extends IndexableAdapter<CheBrandEntity> {
    private LayoutInflater inflater;

    public CheBrandAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_index_title, parent, false)) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_name, parent, false)) {
        };
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextView) holder.itemView).setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CheBrandEntity entity) {
        ((TextView) holder.itemView).setText(entity.brand_name);
    }
}

/*
 * Base for the indexed lists: a subclass only says which name a row shows, and the adapter
 * inflates and fills one TextView for each index title and one for each entry. Both layouts must
 * have a TextView as their root view, because the bind methods cast itemView to it.
 */
package com.galvavo.androidclient.my.city;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavo.androidclient.R;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableEntity;

/**
 * Indexed list, each row a name under its index letter.
 */
public abstract class NameIndexableAdapter<T extends IndexableEntity> extends IndexableAdapter<T> {
    private LayoutInflater inflater;

    public NameIndexableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    protected abstract String getName(T entity);

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. attachToRoot is
        // false because the RecyclerView adds the view itself.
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
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity) {
        ((TextView) holder.itemView).setText(getName(entity));
    }
}

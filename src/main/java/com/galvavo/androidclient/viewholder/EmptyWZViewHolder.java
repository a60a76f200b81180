/*
 * Wraps the inflated empty_wz_view layout as a RecyclerView row with no data fields to bind.
 */
package com.galvavo.androidclient.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvavo.androidclient.R;

public class EmptyWZViewHolder extends RecyclerView.ViewHolder {

    /**
     * View-type value an adapter can return for this row; it equals EmptyViewHolder.EMPTY_TYPE.
     */
    public static final int EMPTY_TYPE = 152;

    public static EmptyWZViewHolder getInstance(Context context, ViewGroup parent) {
        // With attachToRoot false, the parent supplies layout params but the view is not added;
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.empty_wz_view, parent, false);
        return new EmptyWZViewHolder(view);
    }

    public EmptyWZViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Caches the views of one address list row so an adapter can fill and wire them without searching
 * the row on every bind; it sets no text or listeners itself.
 */
package com.galvavo.androidclient.address;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;

public class AddressViewHolder extends RecyclerView.ViewHolder{
    public TextView addressUserName;
    public TextView addressUserPhone;
    public TextView addressEdt;
    public View addressDefaultSet;
    public ImageView addressDefaultSeticon;
    public TextView addressDefaultSettip;
    public TextView addressEdit;
    public TextView addressDel;
    /**
     * Each lookup runs once per inflated row; a cast that does not match the widget type in the
     * layout throws ClassCastException here, and an id absent from the row leaves that field null.
     */
    public AddressViewHolder(View itemView) {
        super(itemView);
        addressUserName =(TextView)itemView.findViewById(R.id.addressUserName);
        addressUserPhone =(TextView)itemView.findViewById(R.id.addressUserPhone);
        addressEdt =(TextView)itemView.findViewById(R.id.addressEdt);
        addressDefaultSet =itemView.findViewById(R.id.addressDefaultSet);
        addressDefaultSeticon =(ImageView)itemView.findViewById(R.id.addressDefaultSeticon);
        addressDefaultSettip =(TextView)itemView.findViewById(R.id.addressDefaultSettip);
        addressEdit =(TextView)itemView.findViewById(R.id.addressEdit);
        addressDel =(TextView)itemView.findViewById(R.id.addressDel);
    }

}

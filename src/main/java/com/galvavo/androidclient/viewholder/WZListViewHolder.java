/*
 * Holds the five text views of one RecyclerView row: date, address, act, money and fen. Each is
 * looked up once by id when the holder is built, so binding needs no further lookups.
 */
package com.galvavo.androidclient.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvavo.androidclient.R;

public class WZListViewHolder extends RecyclerView.ViewHolder {

    public TextView wz_date;
    public TextView wz_address;
    public TextView wz_act;
    public TextView wz_deal_money;
    public TextView wz_deal_fen;

    /**
     * All five casts expect TextView, so a different view type under any of these ids fails here.
     */
    public WZListViewHolder(View itemView) {
        super(itemView);
        wz_date = (TextView)itemView.findViewById(R.id.wz_date);
        wz_address = (TextView)itemView.findViewById(R.id.wz_address);
        wz_act = (TextView)itemView.findViewById(R.id.wz_act);
        wz_deal_money = (TextView)itemView.findViewById(R.id.wz_deal_money);
        wz_deal_fen = (TextView)itemView.findViewById(R.id.wz_deal_fen);
    }
}

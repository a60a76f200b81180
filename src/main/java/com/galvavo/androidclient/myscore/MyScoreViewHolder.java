/*
 * Holds the four text views of one item_myscore row, looked up once when the row is created, so
 * both score adapters can bind entries without repeated findViewById calls.
 */
package com.galvavo.androidclient.myscore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvavo.androidclient.R;

public class MyScoreViewHolder extends RecyclerView.ViewHolder{

    public TextView productName , score , productTime , totalscore;

    public MyScoreViewHolder(View itemView) {
        super(itemView);

        productName = (TextView) itemView.findViewById(R.id.productName);
        score = (TextView) itemView.findViewById(R.id.score);
        productTime = (TextView) itemView.findViewById(R.id.productTime);
        totalscore  = (TextView) itemView.findViewById(R.id.totalscore);
    }
}

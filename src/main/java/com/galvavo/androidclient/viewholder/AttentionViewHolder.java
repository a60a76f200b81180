/*
 * Holds one RecyclerView row's two images, three text views and an action view, each looked up
 * once by id when the holder is built, so binding needs no further lookups.
 */
package com.galvavo.androidclient.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;

public class AttentionViewHolder extends RecyclerView.ViewHolder {

    public ImageView user_img;
    public ImageView gz_img;
    public TextView user_name;
    public TextView user_news;
    public TextView gz_status;
    /**
     * No cast is applied, so the layout may use any view type for this id; a missing id leaves the
     * field null.
     */
    public View gzAction;

    public AttentionViewHolder(View itemView) {
        super(itemView);
        user_img = (ImageView)itemView.findViewById(R.id.user_img);
        gz_img = (ImageView)itemView.findViewById(R.id.gz_img);
        user_name = (TextView)itemView.findViewById(R.id.user_name);
        user_news = (TextView)itemView.findViewById(R.id.user_news);
        gz_status = (TextView)itemView.findViewById(R.id.gz_status);
        gzAction = itemView.findViewById(R.id.gzAction);
    }
}

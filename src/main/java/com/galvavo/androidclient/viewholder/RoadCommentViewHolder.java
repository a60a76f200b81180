/*
 * Holds the eight views of one comment row: three images for series, avatar and level, a sex icon,
 * and texts for name, time, content and car set. Unlike the other holders here, it does not extend
 * RecyclerView.ViewHolder.
 */
package com.galvavo.androidclient.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;

public class RoadCommentViewHolder {

    public ImageView car_series;
    public ImageView user_img;
    public ImageView user_level;
    public ImageView user_sex;
    public TextView name;
    public TextView time;
    public TextView content;
    public TextView car_set;


    /**
     * No base constructor takes the view, so the row itself is only searched and never stored;
     * callers must keep their own reference to it.
     */
    public RoadCommentViewHolder(View view) {
        car_series = (ImageView)view.findViewById(R.id.car_series);
        user_img = (ImageView)view.findViewById(R.id.user_img);
        user_level = (ImageView)view.findViewById(R.id.user_level);
        user_sex = (ImageView)view.findViewById(R.id.user_sex);
        name = (TextView)view.findViewById(R.id.name);
        time = (TextView)view.findViewById(R.id.time);
        content = (TextView)view.findViewById(R.id.content);
        car_set = (TextView)view.findViewById(R.id.car_set);

    }
}

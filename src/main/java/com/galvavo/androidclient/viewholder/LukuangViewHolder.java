/*
 * Holds one RecyclerView row's views, each looked up once by id when the holder is built: the user
 * block (image, series and level images, flag and name), the tag, car set and description texts
 * with their image, a navigation area with address and time, a result label and three counters.
 * Binding then goes through these public fields without further lookups.
 */
package com.galvavo.androidclient.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;

public class LukuangViewHolder extends RecyclerView.ViewHolder {

    public ImageView user_img;
    public ImageView car_series;
    public ImageView user_level;
    public TextView gf_flag;
    public TextView user_name;
    public TextView tag_type,car_set,description;
    public ImageView description_img;
    /**
     * Looked up from the id navigateto and kept uncast, so any view type may serve as this area.
     */
    public View navigateView;
    public TextView nav_address;
    public TextView nav_time;

    public TextView right_result;

    public TextView no_zan,zan,comment;

    public LukuangViewHolder(View itemView) {
        super(itemView);

        user_img = (ImageView)itemView.findViewById(R.id.user_img);
        car_series = (ImageView)itemView.findViewById(R.id.car_series);
        user_level = (ImageView)itemView.findViewById(R.id.user_level);
        gf_flag = (TextView)itemView.findViewById(R.id.gf_flag);
        user_name = (TextView)itemView.findViewById(R.id.user_name);

        tag_type = (TextView)itemView.findViewById(R.id.tag_type);

        car_set = (TextView)itemView.findViewById(R.id.car_set);

        description = (TextView)itemView.findViewById(R.id.description);

        description_img = (ImageView)itemView.findViewById(R.id.description_img);

        navigateView = itemView.findViewById(R.id.navigateto);
        nav_address = (TextView)itemView.findViewById(R.id.nav_address);
        nav_time = (TextView)itemView.findViewById(R.id.nav_time);

        // Uses the id right_result, not the right_result_second that LukuangPublishViewHolder
        // reads.
        right_result = (TextView)itemView.findViewById(R.id.right_result);

        // All three counters are TextViews, so the layout must declare these ids as TextView or a
        // subclass, or the cast fails.
        no_zan = (TextView)itemView.findViewById(R.id.no_zan);
        zan = (TextView)itemView.findViewById(R.id.zan);
        comment = (TextView)itemView.findViewById(R.id.comment);

    }
}

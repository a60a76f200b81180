/*
 * Holds one RecyclerView row's result text, a delete view, a description with its image, and a
 * navigation area with address and time labels, each looked up once by id when the holder is
 * built.
 */
package com.galvavo.androidclient.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;

public class LukuangPublishViewHolder extends RecyclerView.ViewHolder {

    public TextView right_result2,description,nav_address,nav_time;
    public ImageView description_img;
    public View del,navigateView;

    public LukuangPublishViewHolder(View itemView) {
        super(itemView);

        // The field name does not match the id: it reads right_result_second.
        right_result2 = (TextView)itemView.findViewById(R.id.right_result_second);

        del = itemView.findViewById(R.id.del);

        description = (TextView)itemView.findViewById(R.id.description);
        description_img = (ImageView)itemView.findViewById(R.id.description_img);

        // The id here is navigateto, and the field is a plain View with no cast.
        navigateView = itemView.findViewById(R.id.navigateto);

        nav_address = (TextView)itemView.findViewById(R.id.nav_address);
        nav_time = (TextView)itemView.findViewById(R.id.nav_time);

    }
}

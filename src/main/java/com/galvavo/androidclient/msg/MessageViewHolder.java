/*
 * Holds the title and time text views of one message row, looked up once when created so
 * MessageAdapter's binding can reuse them.
 */
package com.galvavo.androidclient.msg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvavo.androidclient.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public TextView msg_title;
    public TextView msg_time;

    public MessageViewHolder(View itemView) {
        super(itemView);
        msg_title=(TextView)itemView.findViewById(R.id.msg_title);
        msg_time=(TextView)itemView.findViewById(R.id.msg_time);
    }
}

/*
 * Shows message rows, each with a title and a time, from a list that addDatas appends to and clear
 * empties. While the list is empty, a single placeholder row from EmptyViewHolder is shown
 * instead. getItemCount reports that extra row, getItemViewType tags it, onCreateViewHolder picks
 * the holder by that tag, and onBindViewHolder leaves the placeholder alone. Tapping a message row
 * opens MessageDetailActivity with that message's id.
 */
package com.galvavo.androidclient.msg;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.MessageListBean;
import com.galvavo.androidclient.viewholder.EmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    // view type used for the placeholder shown when the list is empty
    private static final int EMPTY_VIEW_TYPE = 152;

    private Context mContext;

    /**
     * Entries are appended in arrival order, so each page loaded after the first is added below
     * the rows already shown.
     */
    private List<MessageListBean.Data> datas=new ArrayList<>();

    public MessageAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies every element of the given list, so a null argument throws. The full
     * notifyDataSetChanged also swaps the placeholder row for real rows when the list was empty.
     */
    public void addDatas(List<MessageListBean.Data> data){
        for (int i=0;i<data.size();i++){
            datas.add(data.get(i));
        }

        notifyDataSetChanged();
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Only while empty: every position then gets the placeholder type; otherwise super returns
        // one shared type for all message rows.
        if(datas.size()==0){
            return EMPTY_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;

        if (viewType==EMPTY_VIEW_TYPE){
            viewHolder=EmptyViewHolder.getInstance(mContext,parent);
        }else{
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_message_layout, parent, false);
            viewHolder = new MessageViewHolder(v);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The placeholder has no data to bind; going on would call datas.get(0) on an empty list
        // and throw.
        if(!(holder instanceof EmptyViewHolder)) {
            final MessageViewHolder viewHolder = (MessageViewHolder) holder;
            final MessageListBean.Data data=datas.get(position);
            viewHolder.msg_title.setText(data.getTitle());
            viewHolder.msg_time.setText(data.getActive_time());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    // The list is read again at click time with the position captured at bind
                    // time.
                    intent.putExtra(MessageDetailActivity.MESSAGE_ID,datas.get(position).getMessage_id());
                    intent.setClass(mContext,MessageDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, the placeholder; for example 0 entries give 1 and
        // 10 entries give 10.
        return datas.size()>0?datas.size():1;
    }
}

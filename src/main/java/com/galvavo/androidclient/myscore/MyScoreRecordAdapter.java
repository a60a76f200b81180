/*
 * Adapter for the earned-points list: the fragment appends each fetched page with addDatas and
 * empties it with clear, and each row is bound into a MyScoreViewHolder inflated from
 * item_myscore. When no entries are held it reports one EMPTY_TYPE row, so the list shows a
 * placeholder instead of nothing.
 */
package com.galvavo.androidclient.myscore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.MyScoreRecordListBean;
import com.galvavo.androidclient.viewholder.EmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyScoreRecordAdapter extends RecyclerView.Adapter {

    private List<MyScoreRecordListBean.Data> datas = new ArrayList<>();
    private Context mContext;

    public MyScoreRecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * Adds the page in order after existing rows and redraws the whole list; after clear, a page-1
     * call starts the list over.
     */
    public void addDatas(List<MyScoreRecordListBean.Data> data) {

        for (int k = 0;k<data.size(); k++) {
            datas.add(data.get(k));
        }
        notifyDataSetChanged();
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == EmptyViewHolder.EMPTY_TYPE) {
            viewHolder = EmptyViewHolder.getInstance(mContext, parent);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_myscore, parent, false);
            viewHolder = new MyScoreViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The placeholder row has no entry to bind; with an empty list, reading position 0 from
        // datas would be out of range.
        if(!(holder instanceof EmptyViewHolder)) {
            MyScoreViewHolder productViewHolder = (MyScoreViewHolder) holder;

            MyScoreRecordListBean.Data data = datas.get(position);
            productViewHolder.productName.setText(data.getOpration_type());
            // A score_num of 20 is shown as "20 分".
            productViewHolder.score.setText(data.getScore_num() + " 分");
            productViewHolder.productTime.setText(data.getActive_time());
            productViewHolder.totalscore.setText("当前积分总数:" + data.getCurrent_score());
        }
    }

    @Override
    public int getItemCount() {
        // Example: no entries yields 1 (the placeholder), 7 entries yields 7.
        return datas.size() > 0 ? datas.size() : 1;
    }

    // 无数据时显示空视图
    @Override
    public int getItemViewType(int position) {
        return datas.size() == 0 ? EmptyViewHolder.EMPTY_TYPE : super.getItemViewType(position);
    }
}

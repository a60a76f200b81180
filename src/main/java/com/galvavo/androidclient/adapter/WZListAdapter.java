/*
 * Shows CarWZListBean records in a RecyclerView and draws a single placeholder row when there are
 * none. Callers append records with addDatas, which also stores the hphm string. Tapping a row
 * opens MyWZDetailActivity with that row's record and the stored hphm.
 */
package com.galvavo.androidclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarWZListBean;
import com.galvavo.androidclient.my.MyWZDetailActivity;
import com.galvavo.androidclient.viewholder.EmptyWZViewHolder;
import com.galvavo.androidclient.viewholder.WZListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WZListAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private List<CarWZListBean.Result.Data> datas = new ArrayList<>();

    public WZListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Holds the last value passed to addDatas. Every row's click sends the current value, not the
     * one that was current when that row's data arrived.
     */
    private String hphm = "";

    /**
     * hphm is replaced even when datas is null, but then no refresh is triggered.
     */
    public void addDatas(List<CarWZListBean.Result.Data> datas, String hphm) {
        this.hphm = hphm;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                this.datas.add(datas.get(i));
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // 152 marks the empty-list placeholder view type
        if (viewType == EmptyWZViewHolder.EMPTY_TYPE) {
            holder = EmptyWZViewHolder.getInstance(mContext, parent);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_wz_list, parent, false);
            holder = new WZListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, final int position) {
        // The placeholder holder has nothing to bind; any other holder is a WZListViewHolder.
        if (!(rvHolder instanceof EmptyWZViewHolder)) {
            WZListViewHolder holder = (WZListViewHolder) rvHolder;
            final CarWZListBean.Result.Data data = datas.get(position);
            holder.wz_date.setText(data.getDate());
            holder.wz_address.setText(data.getArea());
            holder.wz_act.setText(data.getAct());
            // fen is shown with a leading minus sign; for example, 3 displays as "-3".
            holder.wz_deal_fen.setText("-" + data.getFen());
            holder.wz_deal_money.setText(data.getMoney());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent();
                    i.setClass(mContext, MyWZDetailActivity.class);
                    i.putExtra(MyWZDetailActivity.WZ_DATA, data);
                    i.putExtra(MyWZDetailActivity.HPHM, hphm);
                    mContext.startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so the placeholder row is drawn; with 3 records the
        // count is 3.
        return datas.size() == 0 ? 1 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With records present, every row takes the base view type, so onCreateViewHolder builds a
        // WZListViewHolder for each.
        return datas.size() == 0 ? EmptyWZViewHolder.EMPTY_TYPE : super.getItemViewType(position);
    }
}

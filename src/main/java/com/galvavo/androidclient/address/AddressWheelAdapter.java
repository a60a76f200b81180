/*
 * Supplies a wheel picker with one text row per AreaBean, showing its area name.
 */
package com.galvavo.androidclient.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.AreaBean;
import com.wx.wheelview.adapter.BaseWheelAdapter;

public class AddressWheelAdapter extends BaseWheelAdapter<AreaBean> {

    private Context mContext;
    public AddressWheelAdapter(Context context) {
        this.mContext = context;
    }
    /**
     * Reuses convertView when the wheel hands one back and inflates a row only when it is null;
     * position must index into mList, the inherited list, or get throws.
     */
    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_address_select,null);
        }
        TextView item= (TextView)convertView.findViewById(R.id.addressTv);

        item.setText(mList.get(position).getAreaName()); //设置要显示的文本
        return convertView;
    }
}

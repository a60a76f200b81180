/*
 * Lets the user pick a year and a month on two five-row wheels, then passes the pick to a listener
 * as a "year-month" string when confirmed. The year wheel lists 1999 through 2048 and the month
 * wheel lists 1 through 12. Both wheels start at the current date. Their selection listeners store
 * the chosen item text in the year and month fields, which the sure button joins. Cancel only
 * closes the dialog.
 */
package com.galvavo.androidclient.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.utils.LOG;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthSelectDialog {
    private Context mContext;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private WheelView<String> WheelView1;
    private WheelView<String> WheelView2;
    public MonthSelectDialog(Context context, final OnSureClickListener l){
        mContext = context;

        builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_month_select, null);
        builder.setView(view);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(l != null ){
                    // The string is built from the texts the wheels last reported, for example
                    // "2024" and "3" give "2024-3", with no zero padding. If neither listener has
                    // fired, both fields are still empty and the result is "-".
                    l.onClick(year +"-"+month);
                }
            }
        });


        WheelView1 = (WheelView<String>) view.findViewById(R.id.wheelview1);
        WheelView2 = (WheelView<String>) view.findViewById(R.id.wheelview2);

        WheelView1.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        WheelView2.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源


        WheelView1.setSkin(WheelView.Skin.Common); // common皮肤
        WheelView2.setSkin(WheelView.Skin.Common); // common皮肤

        // Five rows are visible on each wheel.
        WheelView1.setWheelSize(5);    // 设置item数量
        WheelView2.setWheelSize(5);    // 设置item数量

        List<String> list = new ArrayList<>();
        int i = 0;
        // This local shadows the year field and holds a list index, not a year. It stays 0, which
        // means 1999, when the current year lies outside 1999 to 2048.
        int year = 0;
        // Years run 1999 through 2048 (50 items); the current year's index is kept.
        for (i = 0; i < 50; i++) {
            list.add((1999 + i) + "");
            // For example, if the current year is 2024, the index kept is 25.
            if((1999 + i) == Calendar.getInstance().get(Calendar.YEAR)){
                year = i;
            }
        }
        WheelView1.setWheelData(list);

        List<String> list2 = new ArrayList<>();

        for (i = 1; i < 13; i++) {
            list2.add(i + "");
        }
        WheelView2.setWheelData(list2);

        WheelView1.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String areaBean) {
                // This stores the item text itself, for example "2024", not its position.
                MonthSelectDialog.this.year = areaBean;
            }
        });

        WheelView2.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String areaBean) {
                LOG.d("jdoe","WheelView2 onItemSelected");
                MonthSelectDialog.this.month = areaBean;
            }
        });

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so it equals the index of the matching month text in
        // list2; March gives 2, which selects "3".
        int month = calendar.get(Calendar.MONTH);

        // Initial year and month are the current ones.
        WheelView1.setSelection(year);
        WheelView2.setSelection(month);



        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * These start empty and change only through the wheel selection callbacks.
     */
    private String year = "";
    private String month = "";

    public interface OnSureClickListener{
        /**
         * Despite its name, the parameter receives the combined "year-month" text.
         */
        void onClick(String month);
    }
}

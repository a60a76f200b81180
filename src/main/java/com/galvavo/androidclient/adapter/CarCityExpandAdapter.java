/*
 * Backs an expandable list from a list of provinces: group positions index the outer list and
 * child positions index that province's carCity list, and every call reads the shared list afresh
 * with nothing cached. A group row shows the province name, and a child row shows the city's plate
 * prefix and name joined by two spaces. Ids are plain positions, so they change whenever the
 * list's order changes.
 */
package com.galvavo.androidclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarNumberCity;
import com.galvavo.androidclient.bean.CarNumberCityBean;

import java.util.List;

/**
 * Provinces as groups, their registration cities as children (plate prefix and city name).
 */
public class CarCityExpandAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference and never copied or changed here; each province needs a non-null carCity
     * list, since getChildrenCount, getChild and getChildView call methods on it directly.
     */
    private List<CarNumberCityBean> datas;

    public CarCityExpandAdapter(Context context, List<CarNumberCityBean> datas) {
        inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.get(groupPosition).getCarCity().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).getCarCity().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is just the index, so the same province gets a new id if provinces are
        // inserted before it.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one province.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, which move when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset, so a row never keeps a previous
        // province's name.
        if (convertView == null) {
            // The layout's root must itself be a TextView, because the row is cast straight to
            // TextView.
            convertView = inflater.inflate(R.layout.item_group_name, parent, false);
        }
        ((TextView) convertView).setText(datas.get(groupPosition).getProvince());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_name, parent, false);
        }
        // For abbr "AB" and city_name "Town" the row reads "AB  Town"; a null part prints as the
        // text "null".
        CarNumberCity city = datas.get(groupPosition).getCarCity().get(childPosition);
        ((TextView) convertView).setText(city.getAbbr() + "  " + city.getCity_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True so that a tap on a city reaches the list's child-click listener.
        return true;
    }
}

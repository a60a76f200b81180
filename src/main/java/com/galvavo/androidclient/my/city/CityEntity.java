package com.galvavo.androidclient.my.city;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A che300 city in the indexed city list, indexed by its name. Handed back in an Intent.
 */
public class CityEntity implements IndexableEntity, Serializable {
    public String city_name;
    public String city_id;
    public String admin_code;
    public String initial;
    public String prov_id;
    public String prov_name;

    public String getShowName() {
        return city_name;
    }

    @Override
    public String getFieldIndexBy() {
        return city_name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        city_name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}

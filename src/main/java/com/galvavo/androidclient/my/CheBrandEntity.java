package com.galvavo.androidclient.my;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A car brand in the indexed brand list, indexed by its name.
 */
public class CheBrandEntity implements IndexableEntity {
    public String brand_id;
    public String brand_name;
    public String initial;

    @Override
    public String getFieldIndexBy() {
        return brand_name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        brand_name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}

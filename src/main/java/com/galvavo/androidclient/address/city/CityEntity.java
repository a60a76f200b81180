/*
 * A city name that also serves as the index field: reading or writing the index field reads or
 * writes the name, and the pinyin hook stores nothing.
 */
package com.galvavo.androidclient.address.city;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A city in the address city picker, indexed by its name.
 */
public class CityEntity implements IndexableEntity {
    private String name;

    public CityEntity() {
    }

    public CityEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Writing the index field replaces the displayed name too, because both use one field.
        name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}

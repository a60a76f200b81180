/*
 * Stand-in for IndexableRecyclerView's entity interface (me.yokeyword.indexablerv), which no
 * registry serves: an item of an IndexableLayout, grouped by the first letter of its index field
 * (of its pinyin where the field is Chinese).
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is indexed by, for example a city's name. */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Told the pinyin of the index field once the layout has indexed the item. */
    void setFieldPinyinIndexBy(String pinyin);
}

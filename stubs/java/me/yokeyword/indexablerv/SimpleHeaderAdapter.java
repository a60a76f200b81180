/*
 * Stand-in for IndexableRecyclerView's SimpleHeaderAdapter (me.yokeyword.indexablerv), which no
 * registry serves: a group of items shown above the indexed ones under its own title, with its
 * own entry in the index bar, drawn by the given IndexableAdapter's views. A tap on one of its
 * items goes to that adapter's item click listener (original position -1).
 */
package me.yokeyword.indexablerv;

import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> {
    private final IndexableAdapter<T> adapter;
    private final String index;
    private final String indexTitle;
    private final List<T> datas;

    /**
     * @param index      the header's entry in the index bar, for example "热"
     * @param indexTitle the title shown above its items, for example "热门城市"
     */
    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }

    IndexableAdapter<T> getAdapter() {
        return adapter;
    }

    String getIndex() {
        return index;
    }

    String getIndexTitle() {
        return indexTitle;
    }

    List<T> getDatas() {
        return datas;
    }
}

/*
 * Stand-in for IndexableRecyclerView's EntityWrapper (me.yokeyword.indexablerv), which no
 * registry serves: one row of an IndexableLayout, either a group's title or an item.
 */
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    private final String index;
    private final String indexTitle;
    private final T data;
    private final int originalPosition;

    EntityWrapper(String index, String indexTitle, T data, int originalPosition) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.data = data;
        this.originalPosition = originalPosition;
    }

    /** The group's letter ("#" for the rest) or a header's index. */
    String getIndex() {
        return index;
    }

    String getIndexTitle() {
        return indexTitle;
    }

    /** The item, or null for a title row. */
    T getData() {
        return data;
    }

    /** The item's position in the list given to setDatas; -1 for titles and header items. */
    int getOriginalPosition() {
        return originalPosition;
    }

    boolean isTitle() {
        return data == null;
    }
}

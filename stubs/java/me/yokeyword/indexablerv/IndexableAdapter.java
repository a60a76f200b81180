/*
 * Stand-in for IndexableRecyclerView's IndexableAdapter (me.yokeyword.indexablerv), which no
 * registry serves: the app's subclass makes and binds the title and item views; the
 * IndexableLayout it is set on groups the items given to setDatas and reports the clicks.
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface IndexCallback<T> {
        /** Called with the rows (titles and items) once the items are indexed. */
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition the item's position in the list given to setDatas, -1 for an
         *                         item of a header
         * @param currentPosition  the row's position in the layout
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }

    private List<T> datas;
    private IndexCallback<T> callback;
    private IndexableLayout layout;
    private OnItemContentClickListener<T> contentClickListener;
    private OnItemTitleClickListener titleClickListener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * Shows the items, grouped by index; the callback is told when they are indexed (at once
     * when the adapter is already set on a layout, else when it is).
     */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        this.datas = datas;
        this.callback = callback;
        if (layout != null) {
            layout.showDatas(this);
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        titleClickListener = listener;
    }

    void attach(IndexableLayout layout) {
        this.layout = layout;
        if (datas != null) {
            layout.showDatas(this);
        }
    }

    List<T> getDatas() {
        return datas;
    }

    /** Hands the indexed rows to the callback, once per setDatas. */
    void finished(List<EntityWrapper<T>> rows) {
        if (callback != null) {
            IndexCallback<T> done = callback;
            callback = null;
            done.onFinished(rows);
        }
    }

    OnItemContentClickListener<T> getContentClickListener() {
        return contentClickListener;
    }

    OnItemTitleClickListener getTitleClickListener() {
        return titleClickListener;
    }
}

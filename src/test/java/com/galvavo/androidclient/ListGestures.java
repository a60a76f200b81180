package com.galvavo.androidclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The user's gestures on a screen's pull-to-refresh list (refreshlayout + contentRecycleView).
 */
public final class ListGestures {

    private ListGestures() {
    }

    public static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.contentRecycleView);
    }

    public static int rows(Activity screen) {
        return list(screen).getAdapter().getItemCount();
    }

    public static View row(Activity screen, int position) {
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String rowText(Activity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    /** Flings the list up and lets it come to rest. */
    public static void scrollToEnd(Activity screen) {
        list(screen).smoothScrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulls the list down far enough: the layout calls its refresh listener. */
    public static void pull(Activity screen) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.refreshlayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}

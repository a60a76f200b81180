/*
 * Contract for item views: createView builds a view under the parent, and bindItem fills a view
 * with one position's data.
 */
package com.zalrafen.shanli.view.autolooppager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ILoopAdapter<T> {
     public View createView(ViewGroup parent, LayoutInflater layoutInflater, Context context);
     public void bindItem(View view, int position, T data);
}

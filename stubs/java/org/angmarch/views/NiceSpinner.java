/*
 * Stand-in for the NiceSpinner library (org.angmarch.views), which no registry serves: only what
 * the app calls. A text view showing the selected entry of its list; a tap opens the list in a
 * dialog and the entry tapped there becomes the selected one.
 */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private final List<String> items = new ArrayList<>();

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.isEmpty()) {
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelectedIndex(which);
                            }
                        })
                        .show();
            }
        });
    }

    /** Shows the entries and selects the first. */
    public void attachDataSource(List<String> dataset) {
        items.clear();
        items.addAll(dataset);
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setSelectedIndex(int position) {
        setText(items.get(position));
    }
}

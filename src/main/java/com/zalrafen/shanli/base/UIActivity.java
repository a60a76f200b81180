/*
 * Adds shared UI to BaseActivity. Each instance is registered with UIApplication from creation
 * until destruction, and an optional back button is wired. A full-screen loading overlay is laid
 * over the content, and AppMsg notices and a single one-button dialog can be shown. Slide
 * animations play on every start and finish. setupBaseUI runs from BaseActivity.onCreate and
 * creates the overlay, so it must run before any loading-view method is used.
 */
package com.zalrafen.shanli.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrafen.shanli.view.AppMsg;
import com.zalrafen.shanli.view.LoadingView;
import com.zalrafen.shanli.view.R;

public abstract class UIActivity extends BaseActivity {

    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate, so the subclass hooks run before this activity
        // is in UIApplication's list.
        UIApplication.getInstance().addUIActivity(this);
    }

    public void setupBaseUI() {
        View back = findViewById(R.id.back);
        // A layout without a view with id back simply gets no back handler.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIActivity.this.finish();
                }
            });
        }

        loadingView = new LoadingView(this);
        // A null listener still marks the overlay clickable, so taps don't reach the views beneath
        // it while it shows.
        loadingView.setOnClickListener(null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // addContentView stacks the overlay on top of the existing content, and it then starts
        // hidden.
        this.addContentView(loadingView, params);
        hideLoadingView();
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingView(String text) {
        loadingView.setProgressText(text);
        showLoadingView();
    }

    protected void showConfirmMsg(String msg) {
        AppMsg.makeText(this, msg, AppMsg.STYLE_CONFIRM).show();
    }

    public void showAlertMsg(String msg) {
        AppMsg.makeText(this, msg, AppMsg.STYLE_INFO).show();
    }

    public void showInfoMsg(String msg) {
        AppMsg.makeText(this, msg, AppMsg.STYLE_INFO).show();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    /**
     * Holds the dialog while it is open, and the dismiss listener clears it, so at most one dialog
     * is shown at a time.
     */
    private AlertDialog dialog;

    public void showDialog(String msg, final int id) {

        final android.support.v7.app.AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_custom_dialog, null);
        TextView msgText = (TextView) view.findViewById(R.id.tip_msg);
        msgText.setText(msg);
        TextView opText = (TextView) view.findViewById(R.id.tip_op);
        opText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogClick(id);
            }
        });
        dialogbuilder.setView(view);
        // If a dialog is already open, the newly built view and its click handler are dropped and
        // msg is not shown.
        if (dialog == null) {
            dialog = dialogbuilder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog = null;
                }
            });
            // While the activity is finishing, the dialog is created but not shown.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }


    /**
     * Hook for the dialog's button: it receives the id passed to showDialog after the dialog is
     * dismissed, and by default does nothing.
     */
    public void dialogClick(int id) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIApplication.getInstance().removeActivity(this);
    }

}

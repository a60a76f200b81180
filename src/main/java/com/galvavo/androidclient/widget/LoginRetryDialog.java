/*
 * Shows a modal dialog with a single login button, which closes the dialog, starts WXEntryActivity
 * in a new task and then finishes every tracked UIActivity whose simple class name is not
 * WXEntryActivity. The window type is set to a system alert so the dialog can appear above other
 * windows.
 */
package com.galvavo.androidclient.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galvavo.androidclient.MainApplication;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.LOG;

import java.util.List;

public class LoginRetryDialog{
    private Context mContext;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private View login;
    public LoginRetryDialog(Context activity){
        mContext = activity;
        builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_login_retry, null);

        login = view.findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOG.d("jdoe","onClick...");
                dismiss();
                Intent intent = new Intent();

                intent.setClass(mContext, WXEntryActivity.class);
                // NEW_TASK is needed because mContext is any Context and may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Finish every open activity except the login screen
                List<UIActivity> uiActivityList = MainApplication.getInstance().getUIActivitys();
                int size = uiActivityList.size();
                // The tracked list is copied into an array first, so the finishing loop walks a
                // fixed set of size entries.
                UIActivity[] uiActivities =new UIActivity[size];
                int k = 0 ;
                for(k= 0; k < size; k++){
                    uiActivities[k] = uiActivityList.get(k);
                }

                for(k = 0 ; k < size; k++){
                    // Matching is by simple name only, so any class called WXEntryActivity
                    // survives whatever its package.
                    if(!uiActivities[k].getClass().getSimpleName().equals(WXEntryActivity.class.getSimpleName())){
                        uiActivities[k].finish();
                    }
                }
            }
        });


        builder.setView(view);
        dialog = builder.create();
        // Touches outside the dialog do not close it, so the user has to press login.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    public void show() {
        LOG.d("jdoe","show: dialog.show");
        // Repeated calls while the dialog is visible do nothing.
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

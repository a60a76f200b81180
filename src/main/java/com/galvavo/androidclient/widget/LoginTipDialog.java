/*
 * Builds a dialog showing a caller-supplied title and subtitle with login, register and cancel
 * buttons. Login opens WXEntryActivity for a result, through the Cordova interface when one is
 * given and through the activity otherwise. Register starts RegisterActivity without waiting for a
 * result, and cancel only closes the dialog. Each button dismisses the dialog after acting.
 */
package com.galvavo.androidclient.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cat.plugin.CatPlugin;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.ui.RegisterActivity;
import com.galvavo.androidclient.wxapi.WXEntryActivity;

import org.apache.cordova.CordovaInterface;

public class LoginTipDialog {
    private Activity mContext;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private TextView titleTv;
    private TextView subtitleTv;

    private View login;
    private View register;
    private View cancel;
    /**
     * This may be null; it decides which of the two login routes is taken.
     */
    private CordovaInterface anInterface;

    /**
     * plugin is used only when cordova is non-null, and it is the one that receives the login
     * result.
     */
    public LoginTipDialog(final Activity activity, String title, String subtitle, final CatPlugin plugin, final CordovaInterface cordova){
        mContext = activity;
        anInterface = cordova;
        builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_login_tip, null);

        titleTv = ((TextView) view.findViewById(R.id.title));
        subtitleTv = ((TextView) view.findViewById(R.id.subtitle));
        login = view.findViewById(R.id.login);
        register = view.findViewById(R.id.register);
        cancel = view.findViewById(R.id.cancel);

        titleTv.setText(title);
        subtitleTv.setText(subtitle);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, WXEntryActivity.class);

                // With a Cordova interface, the result is routed to the plugin under request code
                // 145; otherwise the activity receives it under
                // INTENT_PUBLISH_LUKUANG_ACTIVITY_REQUEST_CODE. Result handlers must check these
                // exact codes.
                if(anInterface != null){
                    anInterface.startActivityForResult(plugin,intent, 145);
                }else {
                    mContext.startActivityForResult(intent,MainActivity.INTENT_PUBLISH_LUKUANG_ACTIVITY_REQUEST_CODE);
                }
                // The dialog is dismissed after the login screen is launched, so it does not stay
                // above the returning activity.
                dismiss();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                intent.setClass(mContext, RegisterActivity.class);
                // Plain startActivity is used, so no result comes back from registration.
                mContext.startActivity(intent);
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        builder.setView(view);
        dialog = builder.create();
    }

    public void show() {
        // There is no visibility guard here; every call is passed straight to the AlertDialog.
        dialog.show();
    }

    private void dismiss() {
        // Dismissing an already closed dialog does nothing, so any button can call this.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

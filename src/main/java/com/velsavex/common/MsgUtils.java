/*
 * Shows a non-cancelable message dialog with body text and two buttons, reporting which button was
 * pressed through MessageAlertInterface. showMsg dismisses any dialog still held in exitAlert
 * before building a new one, so this instance tracks one open dialog at a time. Each button
 * dismisses the current dialog and then calls the matching callback.
 */
package com.velsavex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.floatView.FloatUtils;
import com.velsavex.jni.JNIHelper;

/**
 * getInstance keeps one instance in msgUtils, so exitAlert tracks the dialog opened by any caller.
 */
public class MsgUtils {

    public static MsgUtils msgUtils;
    private AlertDialog exitAlert = null;
    /**
     * Orientation read from the Activity's Configuration on each showMsg, compared with
     * ORIENTATION_LANDSCAPE after showing.
     */
    int ori = 0;

    public static MsgUtils getInstance() {
        if (msgUtils == null) {
            msgUtils = new MsgUtils();
        }
        return msgUtils;
    }

    /**
     * messageAlertInterface must be non-null, since both buttons call it on click; empty or null
     * button labels fall back to default text.
     */
    public void showMsg(Activity mActivity, String msg, String okBtnText, String cancelBtnText, final MessageAlertInterface messageAlertInterface) {
        if (exitAlert != null)
            exitAlert.dismiss();
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showMsg！>>>>>");
        // 创建对话框
        AlertDialog.Builder exitbuilder = new AlertDialog.Builder(mActivity);
        // Landscape gets a fixed 350dp height.
        ori = mActivity.getResources().getConfiguration().orientation;

        // 设置对话框消息
        View exitview = mActivity.getLayoutInflater().inflate(R.layout.msg_window, null);
        Button btnYes = (Button) exitview.findViewById(R.id.dialog_yes);
        Button btnClose = (Button) exitview.findViewById(R.id.dialog_close);
        TextView tv = (TextView) exitview.findViewById(R.id.tv_content);
        tv.setText(msg);

        btnYes.setText(TextUtils.isEmpty(okBtnText) ? "确定" : okBtnText);

        btnYes.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "=======消息弹窗关闭=======");
                // Dismisses whatever exitAlert holds at click time, which is this dialog unless a
                // later showMsg has replaced it.
                if (exitAlert != null) {
                    exitAlert.dismiss();
                }
                messageAlertInterface.onMessageAlertOkListener();
            }
        });

        btnClose.setText(TextUtils.isEmpty(cancelBtnText) ? "取消" : cancelBtnText);
        btnClose.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "=======消息弹窗关闭=======");
                if (exitAlert != null) {
                    exitAlert.dismiss();
                }

                messageAlertInterface.onMessageAlertCancelListener();
            }
        });
        exitbuilder.setView(exitview);
        // With cancelable false the back key can't close it, and with the outside-touch setting
        // below only the two buttons end the dialog.
        exitbuilder.setCancelable(false);
        exitAlert = exitbuilder.show();
        exitAlert.setCanceledOnTouchOutside(false);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // Applied after show(), once the dialog window exists; the width still wraps its
            // content.
            exitAlert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, FloatUtils.dip2px(mActivity, 350));
        }

    }

    public interface MessageAlertInterface {
        public void onMessageAlertCancelListener();

        public void onMessageAlertOkListener();
    }


}

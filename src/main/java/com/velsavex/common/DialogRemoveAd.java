/*
 * Builds a modal popup with a title, body text, close icon, and cancel and confirm buttons, using
 * a landscape or portrait layout chosen once at construction. The constructor inflates and binds
 * the views, then wires every button to dismiss the dialog. Callers then chain setTitleText,
 * setContentText, setOk, setCancel and hideCancel, each returning this, before or after showing
 * it. Every setter except setCanceledEnable moves its view changes onto the UI thread through the
 * Activity held in context. So the dialog must be built with an Activity, and changes made off the
 * UI thread may land after the call returns.
 */
package com.velsavex.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.jni.JNIHelper;

public class DialogRemoveAd extends Dialog {

    /**
     * Kept so the setters can cast it to Activity and post work with runOnUiThread; a non-Activity
     * Context makes those casts throw ClassCastException.
     */
    private Context context;
    public StrokeTextView dialog_tv_title;
    public StrokeTextView dialog_tv_cancel;
    public StrokeTextView dialog_tv_commit;
    private ImageView dialog_ig_close;
    private WindowManager.LayoutParams layoutParams;
    public TextView dialog_tv_content;

    public DialogRemoveAd(Context context) {
        super(context, R.style.Dialog);
        init(context);
    }

    /*** 隐藏取消按钮 */
    public   void hideCancel() {
        // Called off the UI thread, the change is queued; on the UI thread runOnUiThread runs it
        // at once. GONE also frees the button's layout space, unlike INVISIBLE.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog_tv_cancel.setVisibility(View.GONE);
            }
        });
    }

    protected void init(final Context context) {
        this.context = context;
        View dialog = null;
        int ori = JNIHelper.getScreenOrientation(context);
        // 0 selects the landscape layout
        if (ori == 0) {
            dialog = LayoutInflater.from(context).inflate(R.layout.remove_ad_dialog_landscap, null);
        } else {
            dialog = LayoutInflater.from(context).inflate(R.layout.remove_ad_dialog, null);
        }

        Window window = getWindow();
        layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialog_tv_title = (StrokeTextView) dialog.findViewById(R.id.remove_dialog_title);
        dialog_tv_cancel = (StrokeTextView) dialog.findViewById(R.id.remove_dialog_btn_cancel);
        dialog_tv_commit = (StrokeTextView) dialog.findViewById(R.id.remove_dialog_btn_ok);
        dialog_ig_close = (ImageView) dialog.findViewById(R.id.remove_dialog_btn_close);
        dialog_tv_content = (TextView) dialog.findViewById(R.id.remove_dialog_tv_content);

        // Close, cancel and confirm all start as plain dismiss handlers; setCancel and setOk may
        // later replace the last two, but the close icon always dismisses.
        dialog_ig_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(dialog);
        // A tap outside the window leaves the dialog open; whether the back key closes it is set
        // separately through setCanceledEnable.
        setCanceledOnTouchOutside(false);

        dialog_tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        dialog_tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = this.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.right_in_right_out_anim);
        }

    }

    /**
     * Empty or null text falls back to "cancel". A null listener installs a handler that does
     * nothing, replacing the default dismiss; a supplied listener must dismiss the dialog itself
     * if it should close.
     */
    public DialogRemoveAd setCancel(final String str, final View.OnClickListener listener) {
        Activity act = (Activity) context;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String cancelTxt = TextUtils.isEmpty(str) ? "cancel" : str;
                dialog_tv_cancel.setText(cancelTxt);
                if (listener == null) {
                    dialog_tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    dialog_tv_cancel.setOnClickListener(listener);
                }
            }
        });

        return this;
    }

    /**
     * Maps to Dialog.setCancelable, which decides whether the back key dismisses the dialog;
     * unlike the other setters it runs directly on the calling thread.
     */
    public DialogRemoveAd setCanceledEnable(boolean enable) {
        this.setCancelable(enable);
        return this;
    }

    public DialogRemoveAd setContentText(final String str) {
        Activity act = (Activity) context;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null and empty input both clear the body to an empty string.
                if (TextUtils.isEmpty(str))
                    dialog_tv_content.setText("");
                else
                    dialog_tv_content.setText(str);
            }
        });

        return this;
    }

    /**
     * Empty or null text falls back to "ok". A null listener keeps dismiss-on-click, while a
     * supplied listener replaces it, so that listener decides whether the dialog closes.
     */
    public DialogRemoveAd setOk(final String str, final View.OnClickListener listener) {
        Activity act = (Activity) context;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String okTxt = TextUtils.isEmpty(str) ? "ok" : str;
                dialog_tv_commit.setText(okTxt);
                if (listener == null) {
                    dialog_tv_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                } else {
                    dialog_tv_commit.setOnClickListener(listener);
                }
            }
        });
        return this;
    }

    public DialogRemoveAd setTitleText(final String str) {
        Activity act = (Activity) context;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty input shows the default title "Notify" instead of clearing it.
                if (TextUtils.isEmpty(str))
                    dialog_tv_title.setText("Notify");
                else
                    dialog_tv_title.setText(str);
            }
        });

        return this;
    }


}

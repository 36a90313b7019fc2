/*
 * Keeps an in-memory text log and shows it in a panel pinned to the bottom of the current
 * Activity's content, with buttons to scroll, collapse, clear and copy it. The views, the buffer
 * and the Activity live in static fields, so every LogView instance works on the same panel and
 * text. getInstance must receive an Activity before showLog has any effect; it records that
 * Activity and attaches the panel to it when absent. showLog appends a timestamped line to the
 * shared buffer under its lock, then posts the whole buffer text to the TextView on the UI thread.
 */
package com.velsavex.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.floatView.FloatUtils;
import com.velsavex.jni.JNIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogView {
    private static Button btnDown;
    private static Button btnUp;
    private static Button btnClean;
    private static Button btnCopy;
    private static ScrollView scrollView;
    private static TextView txtShow;
    private static Button btnSwitch;
    private static ViewGroup contentView;
    private static RelativeLayout logRootView;
    /**
     * Last Activity passed to getInstance; showLog, initViews and the click handlers all use it,
     * and it stays null until the first non-null call.
     */
    private static Activity mActivity;
    /**
     * The one per-instance field, used only to prefix each line written by showLog.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Shared log text, seeded with a header line holding the SDK version; the clean button empties
     * it, header included.
     */
    private static StringBuffer builder = new StringBuffer("示例广告组件日志：当前SDK版本-" + JNIHelper.SDK_VERSION + "\n");
    private static LogView logView;

    public static LogView getInstance(Activity activity) {

        // A null activity keeps the previous one and skips attaching the panel.
        if (activity != null) {
            mActivity = activity;
            // Views are attached only when this Activity's hierarchy lacks yw_log_view, so
            // repeated calls on one Activity don't add the panel twice.
            if (activity.findViewById(R.id.yw_log_view) == null) {
                initViews();
            }
        }

        // Returns a new LogView whenever logView is null; since nearly all state is static, any
        // returned instance drives the same panel and buffer.
        return logView != null ? logView : new LogView();
    }

    private String getNowTimeStr() {
        return format.format(new Date());
    }


    private static void initViews() {
        // The panel is built only on the first call; later calls reuse the same views and just
        // move them to the current Activity.
        if (logRootView == null) {

            System.out.println("initViews");

            RelativeLayout parent = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.log_view, null);

            logRootView = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams params = null;
            int ori = JNIHelper.getScreenOrientation(mActivity);
            // 0 selects the landscape size
            if (ori == 0) {
                // Landscape gets a 550 x 350 dp box, otherwise full width and 350 dp tall; both
                // are anchored to the bottom by the rule below.
                params = new RelativeLayout.LayoutParams(FloatUtils.dip2px(mActivity, 550), FloatUtils.dip2px(mActivity, 350));
            } else {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FloatUtils.dip2px(mActivity, 350));
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            logRootView.addView(parent, params);

            btnDown = (Button) parent.findViewById(R.id.buttonToDown);
            btnUp = (Button) parent.findViewById(R.id.buttonToTop);
            btnClean = (Button) parent.findViewById(R.id.buttonClean);
            btnCopy = (Button) parent.findViewById(R.id.buttonCopy);
            scrollView = (ScrollView) parent.findViewById(R.id.scrollView);
            txtShow = (TextView) parent.findViewById(R.id.textShow);
            btnSwitch = (Button) parent.findViewById(R.id.buttonHide);
            contentView = (ViewGroup) parent.findViewById(R.id.log_content_view);

            // Each button gets its own listener object, but the listener keeps no state and
            // branches on the clicked view's id.
            btnDown.setOnClickListener(new OnClickListener());
            btnSwitch.setOnClickListener(new OnClickListener());
            btnCopy.setOnClickListener(new OnClickListener());
            btnUp.setOnClickListener(new OnClickListener());
            btnClean.setOnClickListener(new OnClickListener());
        }

        // A view can have only one parent, so the panel is detached from the previous Activity
        // before being added to this one; adding it while still attached would throw
        // IllegalStateException.
        if (logRootView.getParent() != null) {
            ((ViewGroup) logRootView.getParent()).removeView(logRootView);
        }
        mActivity.addContentView(logRootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void showLog(String tag, Object... msg) {
        // Messages logged before getInstance has received an Activity are dropped, not buffered.
        if (mActivity == null) {
            return;
        }
        // The lock keeps one call's timestamp, parts and newline together when several threads log
        // at once.
        synchronized (builder) {
            builder.append(getNowTimeStr() + "：");
            // Parts are joined with no separator: showLog(tag, "a", 1) appends "<time>：a1" plus a
            // newline, and tag itself is not written.
            for (Object o : msg) {
                builder.append(o);
            }
            builder.append("\n");
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Reads the whole buffer when it runs, so several queued posts may all show the
                // same latest text.
                txtShow.setText(builder.toString());
            }
        });
    }

    private static class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.buttonToDown) {
                // Posting queues the scroll behind pending UI work, so it acts on the content
                // height after the latest text update.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else if (id == R.id.buttonToTop) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            } else if (id == R.id.buttonHide) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Toggles on contentView's state; INVISIBLE hides the log, clean and copy
                        // buttons but keeps their space, while the switch button stays visible
                        // with its label swapped.
                        if (contentView.getVisibility() == View.VISIBLE) {
                            btnSwitch.setText("展开日志框");
                            contentView.setVisibility(View.INVISIBLE);
                            btnClean.setVisibility(View.INVISIBLE);
                            btnCopy.setVisibility(View.INVISIBLE);

                        } else {
                            btnSwitch.setText("收起日志框");
                            contentView.setVisibility(View.VISIBLE);
                            btnClean.setVisibility(View.VISIBLE);
                            btnCopy.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else if (id == R.id.buttonClean) {
                //清除text文本
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing drops the header line too, so text logged afterwards starts
                        // from empty.
                        builder.setLength(0);
                        txtShow.setText("");
                    }
                });

            } else if (id == R.id.buttonCopy) {
                //复制log到剪贴板

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the full buffer as plain text, including the header unless it was
                        // cleared.
                        ClipData clip = ClipData.newPlainText("Label", LogView.builder.toString());
                        clipboard.setPrimaryClip(clip);
                        JNIHelper.showToast("复制成功！");
                    }
                });

            }
        }
    }
}

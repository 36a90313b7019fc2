/*
 * Robolectric tests that drive the SDK's on-screen parts after an init whose local config names a
 * channel but no app_id. The @Before method builds the activity that every test shares, and each
 * test works the views through performClick or raw touch events. Work that the SDK posts to the
 * main looper only runs when a test advances the paused looper clock, so the tests call idle()
 * after each action before asserting. Some state outlives a single test: SDKPlatform, MsgUtils and
 * MenuViewPopupWindow are singletons, and SdkBridge.setLocalConfig replaces the config for later
 * calls.
 */
package com.velsavex;

import static com.velsavex.SdkBridgeTest.assertLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lt.sdk.base.pub.SDKPlatform;
import com.velsavex.common.DialogRemoveAd;
import com.velsavex.common.LogUtil;
import com.velsavex.common.MsgUtils;
import com.velsavex.floatView.FloatUtils;
import com.velsavex.floatView.MenuViewPopupWindow;
import com.velsavex.floatView.MoveView;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import aa.b.c.SdkBridge;

/** The SDK's views on an activity that started it with the log on and no app_id. */
@RunWith(RobolectricTestRunner.class)
public class UiTest {
    /**
     * Built fresh before each test, and passed to SdkBridge.init so the SDK attaches its views to
     * it.
     */
    private Activity activity;

    @Before
    public void startWithoutAppId() {
        // The config given next has a channel but no app_id, and the statistics test below depends
        // on that.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBridge.isLog(true);
        SdkBridge.setLocalConfig("{\"channel\":\"ld\"}");
        SdkBridge.init(activity, null, null, null, null);
    }

    private static void idle() {
        // Moves the paused main looper clock forward by 100 ms, running every task due in that
        // window, such as dialog shows and log panel updates posted by the SDK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private int dip(int dp) {
        // Converts through FloatUtils with this activity's density, so the width checks hold for
        // whatever screen the test qualifiers pick.
        return FloatUtils.dip2px(activity, dp);
    }

    @Test
    public void statisticsDoNotStartWithoutAnAppId() {
        assertNotNull(SDKPlatform.getInstance().sdkListener);
        assertNull(YwStatisticsUtils.appId);
        assertNull(YwStatisticsUtils.context);
    }

    @Test
    public void removeAdWidgetShowsAndHides() {
        SdkBridge.showRemoveAdWiget("remove_ad");
        // The show is posted, so the dialog only appears once the looper runs.
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof DialogRemoveAd && shown.isShowing());
        SdkBridge.hideRemoveAdWiget();
        idle();
        assertFalse(shown.isShowing());
    }

    @Test
    public void removeAdDialogSettersFallBackAndItsButtonsDismiss() {
        // A null title, an empty ok label and a null cancel label each take the defaults checked
        // below: "Notify", "ok" and "cancel".
        DialogRemoveAd dialog = new DialogRemoveAd(activity).setTitleText(null).setContentText("Remove ads?").setOk("", null).setCancel(null, null);
        dialog.show();
        idle();
        // In portrait the content's parent has a minimum width of 280 dp, compared in pixels
        // through dip().
        assertEquals(dip(280), ((View) dialog.dialog_tv_content.getParent()).getMinimumWidth());
        assertEquals("Notify", dialog.dialog_tv_title.getText().toString());
        assertEquals("Remove ads?", dialog.dialog_tv_content.getText().toString());
        assertEquals("ok", dialog.dialog_tv_commit.getText().toString());
        assertEquals("cancel", dialog.dialog_tv_cancel.getText().toString());
        // With a null cancel listener the cancel click leaves the dialog showing, while the commit
        // click after it dismisses it.
        dialog.dialog_tv_cancel.performClick();
        assertTrue(dialog.isShowing());
        dialog.dialog_tv_commit.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void removeAdDialogUsesTheLandscapeLayout() {
        DialogRemoveAd dialog = new DialogRemoveAd(activity).setTitleText("Hi").setContentText(null);
        idle();
        assertEquals(dip(400), ((View) dialog.dialog_tv_content.getParent()).getMinimumWidth());
        assertEquals("Hi", dialog.dialog_tv_title.getText().toString());
        assertEquals("", dialog.dialog_tv_content.getText().toString());
    }

    @Test
    public void logPanelShowsLinesAndItsButtonsWork() {
        assertNotNull(activity.findViewById(R.id.yw_log_view));
        // Sixty lines, so the text exceeds the scroll view and scrolling to the bottom gives a
        // scrollY above zero.
        for (int i = 0; i < 60; i++) {
            LogUtil.debug("test", "line " + i);
        }
        idle();
        TextView text = activity.findViewById(R.id.textShow);
        assertTrue(text.getText().toString().contains("line 59"));

        ScrollView scroll = activity.findViewById(R.id.scrollView);
        activity.findViewById(R.id.buttonToDown).performClick();
        idle();
        assertTrue(scroll.getScrollY() > 0);
        activity.findViewById(R.id.buttonToTop).performClick();
        idle();
        assertEquals(0, scroll.getScrollY());

        // Copy places the whole log text on the clipboard and shows a toast, and clean then
        // empties the text view.
        activity.findViewById(R.id.buttonCopy).performClick();
        idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("line 59"));
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.buttonClean).performClick();
        idle();
        assertEquals("", text.getText().toString());

        Button hide = activity.findViewById(R.id.buttonHide);
        // Each hide click toggles the content view between INVISIBLE and VISIBLE and swaps the
        // button label, so two clicks bring back the starting state.
        hide.performClick();
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.log_content_view).getVisibility());
        assertEquals("展开日志框", hide.getText().toString());
        hide.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.log_content_view).getVisibility());
        assertEquals("收起日志框", hide.getText().toString());
    }

    @Test
    public void messageButtonsCallTheListenerAndASecondMessageReplacesTheFirst() {
        List<String> calls = new ArrayList<>();
        MsgUtils.MessageAlertInterface listener = new MsgUtils.MessageAlertInterface() {
            public void onMessageAlertCancelListener() {
                calls.add("cancel");
            }

            public void onMessageAlertOkListener() {
                calls.add("ok");
            }
        };
        // A null ok label and an empty cancel label both fall back to the default button texts
        // asserted next.
        MsgUtils.getInstance().showMsg(activity, "first", null, "", listener);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", ((Button) first.findViewById(R.id.dialog_yes)).getText().toString());
        assertEquals("取消", ((Button) first.findViewById(R.id.dialog_close)).getText().toString());

        MsgUtils.getInstance().showMsg(activity, "second", "Yes", "No", listener);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A second showMsg dismisses the dialog still open from the first call before showing its
        // own.
        assertFalse(first.isShowing());
        assertEquals("second", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
        second.findViewById(R.id.dialog_close).performClick();
        assertFalse(second.isShowing());
        // The yes button is clicked after the dialog is dismissed and still reaches the listener,
        // so calls ends as cancel, then ok.
        second.findViewById(R.id.dialog_yes).performClick();
        assertEquals(Arrays.asList("cancel", "ok"), calls);
    }

    /** Touches the view and lets go after holdMillis of wall time, which MoveView reads. */
    private static void tap(View view, long holdMillis) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same event time and the same point (1, 1), so only the real sleep
        // separates a tap from a press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(holdMillis);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void floatButtonAppearsAfterEightSecondsATapOpensTheAdPageAndAPressTheMenu() throws InterruptedException {
        SdkBridge.setLocalConfig("{\"web_ad_url\":\"https://ads.example/page\"}");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        FloatUtils.addFloat(activity);
        // At 7900 ms the content view has no new child yet; the next 100 ms idle reaches 8000 ms
        // and the float container appears at index children, with the MoveView as its first child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals(children, content.getChildCount());
        idle();
        MoveView button = (MoveView) ((ViewGroup) content.getChildAt(children)).getChildAt(0);

        // One menu entry with a null listener, so the popup's first child is that entry.
        button.setList(Collections.singletonList("More games"), null);
        // A zero hold counts as a tap and starts an activity whose data is the configured
        // web_ad_url; the 300 ms hold that follows opens the menu popup instead.
        tap(button, 0);
        assertEquals("https://ads.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(button, 300);
        MenuViewPopupWindow menu = MenuViewPopupWindow.getInstance(activity);
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        assertFalse(menu.isShowing());
        // Clicking the entry dismisses the popup and writes this tag and message to the log,
        // checked through SdkBridgeTest's helper.
        assertLogged("applovin", "popclick======");

        // With web_ad_url gone from the config, a tap opens the fallback address instead.
        SdkBridge.setLocalConfig("{}");
        tap(button, 0);
        assertEquals("https://www.float-ads.example/index.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

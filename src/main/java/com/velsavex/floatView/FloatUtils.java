/*
 * Adds a draggable floating button to an activity eight seconds after addFloat is called, and
 * offers dp-to-pixel conversion and resource id lookup by name. The delay runs on a static Handler
 * made when the class loads. The button is 45dp square and sits 100dp from the top, inside a
 * full-size LinearLayout laid over the activity's content. Its popup listener only logs.
 */
package com.velsavex.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velsavex.R;
import com.velsavex.common.LogUtil;

public class FloatUtils {
	static Handler handler=new Handler();
	public static void addFloat(final Activity activity){
		handler.postDelayed(new Runnable() {
			public void run() {
				LinearLayout mLinearLayout = new LinearLayout(activity);
				// addContentView layers the wrapper above the existing content instead of
				// replacing it, and MATCH_PARENT makes it the full-screen parent that MoveView
				// clamps drags against.
				activity.addContentView(mLinearLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				//这里加载按钮添加，当然也可以自己写一个类,只要继承于view
				MoveView mLogoBtn = new MoveView(activity);
				//这里设置图片
				mLogoBtn.setBackgroundResource(R.drawable.ic_float_3);
				mLogoBtn.setClickable(true);
				mLogoBtn.OnPopupClick(new MenuViewPopupWindow.OnPopupClickListener() {
					
					@Override
					public void OnPopupClick(int poisition, String menuText) {
						LogUtil.debug("applovin", "popclick======");
					}
				});


				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams( 
				dip2px(activity, 45), dip2px(activity, 45));
				mLayoutParams.topMargin = FloatUtils.dip2px(activity, 100);
				mLogoBtn.setLayoutParams(mLayoutParams);
				mLinearLayout.addView(mLogoBtn);
			}
		}, 8000);
	}
	/****
	 * 单位转换 将dip或dp值转换为px值，保证尺寸大小不变
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 45dp at density 2.75 is
		// 123.75, which becomes 124.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 
	 * @param context
	 * @param name R.id的名字
	 * @param type  R. 的那一个 id的绑定类文件  比如：layout  id  等，
	 * @return  找到这个id  找不到就是0 
	 */
	public static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches, so callers must check for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

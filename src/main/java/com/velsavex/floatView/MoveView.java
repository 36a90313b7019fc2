/*
 * Floating button that the user drags inside its parent. On release it snaps to the nearer side,
 * and after idle periods it fades and slides partly off-screen. A press records the parent's size,
 * each move shifts and clamps the view, and a release does one of three things: a quick tap opens
 * a browser link, an undocked view or a drag snaps, and a docked hold shows the shared menu popup.
 * One Handler times the idle hides: timerun fires five seconds after construction, and runnable
 * fires three seconds after myRunable arms it.
 */
package com.velsavex.floatView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;

import java.util.Calendar;
import java.util.List;

public class MoveView extends FrameLayout {
	public boolean isview = false;
	List<String> menuTexts;
	List<Integer> icon;
	private static final int MAX_CLICK_DURATION = 200;
	private long startClickTime;
	private boolean isMove = false;// 判断是否一显示在左右边
	/**
	 * Cleared on press and move, set on release and by timerun. runnable hides only while it is
	 * set, so touching during the three-second wait cancels that hide.
	 */
	public boolean isdown = false;
	private Context context;
	private int lastX;
	private int lastY;
	private boolean isDrag;
	private int parentWidth;
	private int parentHeight;
	private ViewGroup parent;
	Handler handler = new Handler();
	// 在五秒之后收起悬浮窗
	Runnable timerun = new Runnable() {
		public void run() {
			isview = false;
			isdown = true;
			setAnimats(true);
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			if (isdown) {
				setAnimats(true);

			}

		}
	};
	float remove = 0.06f;

	private boolean isNotDrag() {
		// Uses exact float equality, so the view counts as docked only after a snap has finished.
		// A position partway through the animation is not docked.
		return !isDrag && (getX() == 0 || getX() == parentWidth - getWidth());
		// 贴边、拖拽标签由逻辑决定
	}

	private void moveHide(int x) {
		// Compares the raw screen x of the release with half the parent width. With a 1080px
		// parent, a release at 700 snaps right and one at 500 snaps left; isview records the right
		// side.
		if (x >= parentWidth / 2) {
			animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(parentWidth - getWidth() - getX()).start();
			isview = true;
			myRunable();
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0f);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(500);
			animator.start();
			isview = false;
			myRunable();
		}
	}

	public void OnPopupClick(MenuViewPopupWindow.OnPopupClickListener onPopupClickListener) {
		LogUtil.debug("applovin", "OnPopupClick========...");
		onclick = onPopupClickListener;
	}

	MenuViewPopupWindow.OnPopupClickListener onclick;

	public MoveView(Context context) {
		super(context);
		this.context = context;
		handler.postDelayed(timerun, 5000);
	}
	public void myRunable() {
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
	}

	private boolean isPopup = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// 记录点击时间
			startClickTime = Calendar.getInstance().getTimeInMillis();

			isdown = false;
			if (isMove)
				setAnimats(false);
			setPressed(true);
			isDrag = false;
			getParent().requestDisallowInterceptTouchEvent(true);

			lastX = x;
			lastY = y;

			if (getParent() != null) {
				parent = (ViewGroup) this.getParent();
				parentHeight = parent.getHeight();
				parentWidth = parent.getWidth();
			}
		}
			break;
			case MotionEvent.ACTION_MOVE: {
				isdown = false;
				// Both sizes stay 0 until a press has measured the parent, so moves are ignored
				// instead of clamping against an empty area.
				if ((parentHeight <= 0.2d) || (parentWidth <= 0.2d)) {
					isDrag = false;
					break;
				}
				isDrag = true;
				int dx = x - lastX;
				int dy = y - lastY;
				// 移动的距离
				int distance = (int) Math.sqrt(dx * dx + dy * dy);
				if (distance == 0) {
					isDrag = false;//移动的是0，拖拽视为无效
					break;
				}

				// Clamping example: with parentWidth 1080 and width 124, an x1 of 1000 becomes 956
				// and an x1 of -20 becomes 0. y1 is bounded the same way below.
				float x1 = getX() + dx;
				float y1 = getY() + dy;
				// 检测是否到达边缘 左上右下
				x1 = x1 < 0 ? 0 : x1 > parentWidth - getWidth() ? parentWidth - getWidth() : x1;
				if (y1 < 0) {
					y1 = 0;
				} else if (y1 + getHeight() > parentHeight) {// 检测是否到达
					// 底部到达边缘
					y1 = parentHeight - getHeight();
				}
				setX(x1);
				setY(y1);
				lastX = x;
				lastY = y;
				Log.i("play_game_close", "isDrag=" + isDrag + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + parentWidth);
			}
			break;
			case MotionEvent.ACTION_UP: {
				boolean isClick = !isDrag && Calendar.getInstance().getTimeInMillis() - startClickTime < MAX_CLICK_DURATION;
				if (isClick) {
					String url = JNIHelper.isLocalConfigKey("web_ad_url") ? JNIHelper.getLocalConfigStr("web_ad_url") : "https://www.float-ads.example/index.html";
					JNIHelper.jumpToBrowserLink(url);

				}
				isdown = true;
				// A drag or an undocked view snaps. A docked press that is not a tap (held for at
				// least 200ms) opens the menu once, guarded by isPopup, and cancels both timers
				// until dismissal rearms only the idle hide.
				if (!isNotDrag()) {
					setPressed(false);
					moveHide(x);
				} else if (!isPopup && !isClick) {
					isPopup = true;
					handler.removeCallbacks(timerun);
					handler.removeCallbacks(runnable);
					MenuViewPopupWindow.getInstance(context).setMenuView(menuTexts, icon).setOnPopupClickListener(onclick).setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							LogUtil.debug("applovin", "onDismiss=====");
							isPopup = false;
							myRunable();
						}
					});
					MenuViewPopupWindow.getInstance(context).showAsDropDown(this, 0, 10);
				}
			}
			break;
		}
		// A docked view lets FrameLayout handle press state and long press, and returns false only
		// when that base handling declines. Every other event is consumed.
		if (isNotDrag() && !super.onTouchEvent(event)) {
			// super#onTouchEvent():处理长按
			return false;
		}
		return true;
	}

	public void setAnimats(boolean hide) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			remove = 0.03f;
		} else {
			remove = 0.06f;
		}
		LogUtil.debug("applovin", "hide=" + hide + "#isView=" + isview + "#remove=" + remove + "#x=" + getX());
		if (hide) {
			isMove = true;
			setAlpha(0.5f);
		} else {
			isMove = false;
			setAlpha(1f);
		}
		float start_x = 0;
		float start_y = 0;
		float end_x = 0;
		float end_y = 0;
		// The slide direction depends only on the side (x at most 1 counts as left), not on hide.
		// A reveal plays the same slide, and with the landscape value 0.03 of a 1920px parent that
		// is about 58px.
		if (getX() <= 1) {
			start_x = remove;
			end_x = -remove;
		} else {
			start_x = -remove;
			end_x = remove;
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, start_x, Animation.RELATIVE_TO_PARENT, end_x, Animation.RELATIVE_TO_PARENT, start_y, Animation.RELATIVE_TO_PARENT, end_y);
		animation.setDuration(500);
		AnimationSet set = new AnimationSet(true);
		// Fill-after keeps the hidden offset only after a hide. The translation is visual only, so
		// getX and the touch area stay where they were.
		set.setFillAfter(hide);
		set.addAnimation(animation);
		startAnimation(set);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	public void setList(List<String> menuTexts, List<Integer> images) {
		this.icon = images;

		this.menuTexts = menuTexts;
	}


}

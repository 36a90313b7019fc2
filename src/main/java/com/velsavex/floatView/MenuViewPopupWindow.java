/*
 * Holds one vertical popup list per Context. getInstance creates a window the first time a context
 * asks and caches it in a static map. setMenuView rebuilds the rows from a list of texts and an
 * optional parallel list of icon resource ids. Tapping a row reports its index and text to the
 * listener and then closes the popup. Both setters return the window, so calls can be chained.
 */
package com.velsavex.floatView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The float button's menu: one row per text, with its icon when given; a tap reports the row and
 * closes the menu.
 */
public class MenuViewPopupWindow extends PopupWindow {
	/**
	 * Keyed by context, so repeated getInstance calls with the same context return the same window
	 * and its current rows.
	 */
	private static Map<Context, MenuViewPopupWindow> instances = new HashMap<Context, MenuViewPopupWindow>();
	private LinearLayout menuLayout;
	private OnPopupClickListener onPopupClickListener;

	private MenuViewPopupWindow(Context context) {
		// A focusable popup sized to its content; the content is a new LinearLayout made from the
		// given context.
		super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuLayout = (LinearLayout) getContentView();
		menuLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public static MenuViewPopupWindow getInstance(Context context) {
		MenuViewPopupWindow window = instances.get(context);
		if (window == null) {
			window = new MenuViewPopupWindow(context);
			instances.put(context, window);
		}
		return window;
	}

	public MenuViewPopupWindow setMenuView(List<String> menuTexts, List<Integer> icons) {
		// Cleared first, so each call replaces the old rows; a null text list leaves the menu
		// empty.
		menuLayout.removeAllViews();
		if (menuTexts == null) {
			return this;
		}
		for (int i = 0; i < menuTexts.size(); i++) {
			// Copied into finals so each click listener captures its own row's index and text.
			final int position = i;
			final String menuText = menuTexts.get(i);
			TextView row = new TextView(menuLayout.getContext());
			row.setText(menuText);
			// Icons are optional per row: with 3 texts and 2 icons, the third row gets no icon.
			if (icons != null && i < icons.size()) {
				row.setCompoundDrawablesWithIntrinsicBounds(icons.get(i), 0, 0, 0);
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after
					// setMenuView.
					if (onPopupClickListener != null) {
						onPopupClickListener.OnPopupClick(position, menuText);
					}
					dismiss();
				}
			});
			menuLayout.addView(row);
		}
		return this;
	}

	public MenuViewPopupWindow setOnPopupClickListener(OnPopupClickListener listener) {
		onPopupClickListener = listener;
		return this;
	}

	public interface OnPopupClickListener {
		void OnPopupClick(int poisition, String menuText);
	}
}

/*
 * Builds a button background that shows one drawable while pressed and the other otherwise.
 */
package com.evrotia.go.sdk.offeres.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Button backgrounds that show the pressed state. */
public final class ButtonDrawableFactory {
	public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The empty state set matches every state, so it must be added after the pressed entry.
		selector.addState(new int[0], normal);
		return selector;
	}
}

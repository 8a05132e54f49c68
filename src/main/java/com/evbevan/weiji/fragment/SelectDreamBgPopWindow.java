/*
 * Declares a PopupWindow subclass that adds no members of its own.
 */
package com.evbevan.weiji.fragment;

import android.widget.PopupWindow;

public class SelectDreamBgPopWindow extends PopupWindow {
}

package com.evbevan.weiji.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch of the left menu (sound effects). A tap toggles it; its background follows the
 * checked state and its text shows textOn/textOff.
 */
public class SwitchButton extends CompoundButton {

	// Static, so they are set before the superclass constructor calls setChecked.
	private static final CharSequence TEXT_ON = "开";
	private static final CharSequence TEXT_OFF = "关";

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? TEXT_ON : TEXT_OFF);
	}
}

/*
 * Pads an int to at least two digits with zeros: 7 gives "07".
 */
package com.evbevan.weiji.calender.util;

import java.text.DecimalFormat;

public class NumberHelper {
	
	//Left Pad Tow Zero
	public static String LeftPad_Tow_Zero(int number){

		DecimalFormat df = new DecimalFormat("00");
		return df.format(number);
	}

}

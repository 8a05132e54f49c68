package com.evbevan.weiji.core.backup;

public class BackupManagerUtil {
	
	
	/**
	 * Reads the yyMMddHHmm written by DataBackup as an unsigned int: 1912311530 gives " 2019 年12 月
	 * 31 日 15 时 30 分". With fewer than ten digits it returns only the digits.
	 */
	public static final String formatTime(int timeInt){
		String text = null;
		try {
			text = String.valueOf(timeInt & 0xFFFFFFFFL);
			String year = " 20" + text.substring(0, 2) + " 年";
			year += (text.substring(2, 4) + " 月 ");
			year += (text.substring(4, 6) + " 日 ");
			year += (text.substring(6, 8) + " 时 ");
			year += (text.substring(8, 10) + " 分");
			text = year;
		} catch (Exception e) {
			e.printStackTrace();
			text = text + "";
		}
		return text;
	}

}

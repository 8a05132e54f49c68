package com.evbevan.weiji.core.backup;

/**梦的数据*/
public class Dream {

	//梦的id
	public int id;
	//梦的内容
	public String content;
	
}

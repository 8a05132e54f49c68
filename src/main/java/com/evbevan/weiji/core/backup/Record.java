/*
 * Holds one backed-up record as plain public fields: date and time split into parts, state and
 * flag values as ints, and text fields for contents, images, audios, voice and abstract.
 */
package com.evbevan.weiji.core.backup;

/**
 * 存储record数据
 */
public class Record {

	public int eid;
	public int upd_time;
	//日
	public int day;
	//月
	public int month;
	//年
	public int year;
	//小时
	public int hour;
	//分钟
	public int minute;
	//重要性
	public int isimportant;
	public int status;
	public int tid;
	public int isvalid;
	public String accessorycount;
	public int rate;
	// 备注
	public int isremark;
	// 是否完结
    public int isover;
    public int orgord;
    //是否提醒
    public int isremind;
    
  	public String contents;
  //图片
  	public String images;
  	
  	public String audios;
  	
  	//录音
    public String voice;
    
    public String eventabstract;
    
    public int isdelete;

		
}

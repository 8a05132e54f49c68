package com.evbevan.weiji.core.backup;

//资源的存放的对象
public class Document {

    //文件的路径
    public String file;
    //文件的类型
    public int type;
}

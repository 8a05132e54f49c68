/*
 * Public id, name and type fields of one backup category.
 */
package com.evbevan.weiji.core.backup;

public class Category{
	
	public int id;
	public String name;
	public int type;

}

package com.evbevan.weiji.model;

/**
 * A note category as stored in the backup file ("category": id, name, type).
 */
public class RecordType {
	public int id;
	public String name;
	public int type;

	public RecordType() {
	}

	public RecordType(int id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
}

package com.evbevan.weiji.model;

import com.evbevan.weiji.core.backup.Category;

/**
 * A category of events (wj_type): id, name and type, the keys of the backup's "category" entries.
 */
public class RecordType extends Category {

	public RecordType() {
	}

	public RecordType(int id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
}

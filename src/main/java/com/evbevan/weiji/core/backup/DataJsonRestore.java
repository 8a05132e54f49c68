/*
 * Fields named after the "dream", "item" and "category" keys that DataBackup writes into its JSON.
 */
package com.evbevan.weiji.core.backup;

import com.evbevan.weiji.model.RecordEvent;
import com.evbevan.weiji.model.RecordType;

import java.util.List;

public class DataJsonRestore {

	public List<Dream> dream;
	public List<RecordEvent> item;
	public List<RecordType> category;

}

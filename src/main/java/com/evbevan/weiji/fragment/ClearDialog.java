package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evbevan.weiji.R;
import com.evbevan.weiji.adapter.WastebasketAdapter;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;

import java.util.ArrayList;

/**
 * Asks before emptying the wastebasket. On OK the given events are removed for good, the list (and
 * the adapter showing it, if any) is emptied and the menu's wastebasket count refreshed.
 */
public class ClearDialog {

	public static void showClearDialog(Activity activity, ArrayList<EventModel> deleted) {
		showClearDialog(activity, deleted, null);
	}

	public static void showClearDialog(final Activity activity, final ArrayList<EventModel> deleted,
			final WastebasketAdapter adapter) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_content)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DBManager.getInstance().clearDeleteEvent(deleted);
						deleted.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (activity instanceof BaseActivity) {
							((BaseActivity) activity).notifyWastebasketChange();
						}
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
	}
}

/*
 * Runs event updates through DBManager's singleton off the main thread. params[0] selects the
 * operation, and the later params are integer ids parsed from strings. Nothing is returned, and
 * onPostExecute adds no work.
 */
package com.evbevan.weiji.tool;

import android.os.AsyncTask;

import com.evbevan.weiji.dbhelper.DBManager;

public class BackgroundDataTask extends AsyncTask<String, String, String> {

    public final static int TYPE_DELETE = 1;
    public final static int TYPE_COMPLETE = 2;
    public final static int TYPE_NOT_COMPLETE=3;
    public final static int TYPE_HUIFU = 4;
    public final static int TYPE_PAIXU = 5;

	@Override
	protected String doInBackground(String... params) {

		DBManager manager = DBManager.getInstance();

		//将完成/删除事件存入wj_events表中
		//5个参数：type， E_id, u_id, ordersort，orderid
		switch (Integer.parseInt(params[0])) {

		case TYPE_COMPLETE:
			manager.updatewj_eventsAllId(Constant.FINISH_STR, 1, Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			//完成将更改更新时间
			long time = System.currentTimeMillis();
			// Keeps the first 10 digits of the millisecond time, which is whole seconds as long as
			// that value has 13 digits.
			int dateTime=Integer.parseInt(new StringBuilder(String.valueOf(time)).toString().substring(0, 10));
			manager.Update_EventU_time(dateTime, Integer.parseInt(params[1]));
			break;
		case TYPE_NOT_COMPLETE:
			// Here the order id comes from the database rather than from params[3].
			manager.updatewj_eventsAllId(Constant.FINISH_STR, 0, Integer.parseInt(params[1]), Integer.parseInt(params[2]), manager.queryOrderIdByEventId(Integer.parseInt(params[1])));
			break;
		case TYPE_DELETE:
			manager.updatewj_eventsAllId(Constant.DELETE_STR, 1, Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			break;
			case TYPE_PAIXU:
				// params[1] and params[2] are event ids that are mapped to order ids. params[4]
				// and params[5] go to updateEventComplete, so this type needs six params.
				manager.updateEventSequence(manager.queryOrderIdByEventId(Integer.parseInt(params[1])),manager.queryOrderIdByEventId(Integer.parseInt(params[2])),Integer.parseInt(params[3]));
				manager.updateEventComplete(Integer.parseInt(params[4]),Integer.parseInt(params[5]));
				break;


		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	}

}

/*
 * Backs a month grid of days, where each cell shows the day of month of one Calendar from the
 * caller's list. Cells are coloured by whether they fall in the current month, match the
 * highlighted date or match the selected date. updateCalendar swaps the list and the month index
 * used for comparison, while the highlighted date stays as given to the constructor.
 */
package com.evbevan.weiji.calender.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevan.weiji.R;

import java.util.ArrayList;
import java.util.Calendar;

public class RemindsCalendarAdapter extends BaseAdapter {

    // 高亮显示的日期
    private Calendar mCalendar;
    // 当前月下标
    private int mCurrentMonthIndex;
    // 要显示的数据集合 日历
    private ArrayList<Calendar> mItems;
    private Activity mActivity;
    private Calendar mSelectCalendar;

    /**
     * calender must be non-null, since its month index is what each cell is compared with. Only
     * the month field is compared, not the year.
     */
    public RemindsCalendarAdapter(ArrayList<Calendar> items, Activity ac, Calendar calender) {
        mActivity = ac;
        mItems = items;
        mCalendar = calender;
        //前设定的日查询当前月的索引
        mCurrentMonthIndex = calender.get(Calendar.MONTH);
    }

    /**
     * Leaves the highlighted date mCalendar as it was.
     */
    public void updateCalendar(ArrayList<Calendar> items, Calendar calendar) {
        mItems = items;
        mCurrentMonthIndex = calendar.get(Calendar.MONTH);
        notifyDataSetChanged();
    }

    /**
     * Doesn't redraw; the grid changes only after notifyDataSetChanged.
     */
    public void setmSelectCalendar(Calendar selectCalendar) {
        mSelectCalendar = selectCalendar;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h ;
        if(convertView == null){
            h = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_reminds_calendar, null);
            h.itemTx = (TextView) convertView.findViewById(R.id.item_calendar_tv);
            h.selectBg = convertView.findViewById(R.id.item_reminds_calendar_select_bg);
            convertView.setTag(h);
        }else {
            h = (ViewHolder) convertView.getTag();
        }

        // Out-of-month days are grey, in-month days dark, and the highlighted day blue. A selected
        // day overrides all three with white text on its background view.
        Calendar c = mItems.get(position);
        int iMonth = c.get(Calendar.MONTH);
        if (iMonth == mCurrentMonthIndex) {
            h.itemTx.setTextColor(mActivity.getResources().getColor(R.color.CurrentMonth));
            h.itemTx.setTextColor(Color.parseColor("#232831"));
            if (equalsDate(mCalendar,c)) {
                h.itemTx.setTextColor(Color.parseColor("#007aff"));
            }
        } else {
            h.itemTx.setTextColor(Color.parseColor("#bcbdbf"));
        }

        // Reset on every bind, so a recycled cell cannot keep an earlier selection.
        h.selectBg.setVisibility(View.GONE);
        if (mSelectCalendar != null && equalsDate(mSelectCalendar,c)) {
            h.selectBg.setVisibility(View.VISIBLE);
            h.itemTx.setTextColor(Color.parseColor("#ffffff"));
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        h.itemTx.setText(day + "");

        return convertView;
    }

    public Calendar getItemDate(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    /**
     * 判断两个日期是否为同一天
     */
    private Boolean equalsDate(Calendar date1, Calendar date2) {
        // Comparing year and day of year ignores time of day, so 08:00 and 23:00 on the same date
        // count as equal.
        return (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
                && date1.get(Calendar.DAY_OF_YEAR) == date2
                .get(Calendar.DAY_OF_YEAR)) ? true
                : false;
    }

    private class ViewHolder{
        public TextView itemTx;
        public View selectBg;
    }
}

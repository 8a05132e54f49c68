package com.evbevan.weiji.calender.model;

/**
 * A calendar (almanac) row of the calendar's event list; only its type is used.
 */
public class CalendarModel {
}

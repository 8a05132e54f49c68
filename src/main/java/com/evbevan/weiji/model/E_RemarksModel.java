package com.evbevan.weiji.model;

/**
 * A remark of an event (wj_remarks). Only used as the element type of EditActivity.remarkList.
 */
public class E_RemarksModel {
}

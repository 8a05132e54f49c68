package com.evbevan.weiji.model;

/**
 * A favourite share contact, one row of contactTable. The trailing "add contact" tile of the
 * share dialog is a ContactModel with add set and no photo.
 */
public class ContactModel {
	private int d_id;
	private int ico;
	private String name;
	private String number;
	private Long photo;
	private Long contactId;
	private String weixin;
	private boolean add;

	public void setD_id(int d_id) {
		this.d_id = d_id;
	}

	public int getIco() {
		return ico;
	}

	public void setIco(int ico) {
		this.ico = ico;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Long getPhoto() {
		return photo;
	}

	public void setPhoto(long photo) {
		this.photo = photo;
	}

	public Long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}
}

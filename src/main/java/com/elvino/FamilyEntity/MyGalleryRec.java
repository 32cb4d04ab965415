/*
 * Groups album photos under one heading, either a date or a member (user_id, face, nick), with
 * count kept as a string. The photo list is private and stays null until setList is called.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册 (按日期或成员)
 */
public class MyGalleryRec implements Serializable {
	private static final long serialVersionUID = 1L;
	public String date;
	public String user_id;
	public String role;
	public String face;
	public String nick;
	public String count;
	public String family_id;
	private ArrayList<MyGalleryRecItem> list;

	public String getFamily_id() {
		return family_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public ArrayList<MyGalleryRecItem> getList() {
		return list;
	}

	public void setList(ArrayList<MyGalleryRecItem> list) {
		this.list = list;
	}
}

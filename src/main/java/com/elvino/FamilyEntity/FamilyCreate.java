/*
 * Describes one family as public string fields plus two flags, and is Serializable so it can be
 * passed as an Intent extra. The upload screen reads getFamilyId to choose the target family.
 * isCreate starts as true, so a record keeps that value unless code sets it false.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 家庭
 */
public class FamilyCreate implements Serializable {
	private static final long serialVersionUID = 1L;
	public String familyId;
	public String familyTitle;
	public String description;
	public String photo_url;
	public String address;
	public String home_address;
	public String phone;
	public String user_nick;
	/** 自己创建的家庭; 加入的家庭为 false */
	public boolean isCreate = true;
	/**
	 * Plain boolean that defaults to false and has no accessor, so it is read and written
	 * directly.
	 */
	public boolean check;

	public String getFamilyId() {
		return familyId;
	}

	public String getFamilyTitle() {
		return familyTitle;
	}

	public String getAddress() {
		return address;
	}

	public String getHome_address() {
		return home_address;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public boolean isCreate() {
		return isCreate;
	}
}

/*
 * Links one user to one family (user_id, family_id) and adds the name, phone and head icon used
 * for display. It is Serializable, and each field has a getter.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 家庭成员
 */
public class FamilyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String user_id;
	public String family_id;
	public String name;
	public String phone;
	public String headIcon;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getFamily_id() {
		return family_id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeadIcon() {
		return headIcon;
	}
}

/*
 * Describes one family member: identity, contact and profile strings, plus two coordinate pairs
 * and a check flag. It is Serializable, and only four fields have getters.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 成员 (x 经度, y 纬度)
 */
public class MemberInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String familyId;
	public String name;
	public String nick;
	public String alias;
	public String phone;
	public String face;
	public String sex;
	public String email;
	public String birthday;
	public String id_verify_state;
	public String address;
	public String type;
	/**
	 * Unset doubles are 0, so a member with no position reads as 0,0 in both pairs.
	 */
	public double x, y, currentX, currentY;
	public boolean isCheck;

	public String getId() {
		return id;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getNick() {
		return nick;
	}

	public String getPhone() {
		return phone;
	}
}

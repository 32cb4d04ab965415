/*
 * Holds one device record as public string fields plus a boolean isCheck, and is Serializable so
 * it can be put in an Intent extra. isCheck is the only field with a setter; the string fields are
 * read directly or through getters.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 设备
 */
public class DeviceList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String alias;
	public String phone;
	public String imei;
	public String icon;
	public String m_icon;
	public String s_icon;
	public String type_name;
	public String combo_name;
	public String combo_description;
	public String user_id;
	public boolean isCheck;

	public String getId() {
		return id;
	}

	public String getAlias() {
		return alias;
	}

	public String getPhone() {
		return phone;
	}

	public String getImei() {
		return imei;
	}

	public String getIcon() {
		return icon;
	}

	public String getS_icon() {
		return s_icon;
	}

	public String getCombo_name() {
		return combo_name;
	}

	public String getCombo_description() {
		return combo_description;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}

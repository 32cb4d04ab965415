/*
 * Serializable device record with its ids (device_id, imei, phone), an alias, a power value and
 * three image URLs, all kept as strings.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

public class ZjDeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String type_name;
	public String add_time;
	public String device_id;
	public String imei;
	public String phone;
	public String power;
	public String alias;
	public String img_url;
	public String m_img_url;
	public String s_img_url;
}

/*
 * Holds one delivery address in public string fields and is Serializable so it can be passed
 * between screens. The region is stored twice, as ids (province, city, district) and as display
 * names (the *_name fields). Getters exist only for the contact and display fields.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddresInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String address_id;
	public String consignee;
	public String province;
	public String city;
	public String district;
	public String address;
	public String mobile;
	public String default_id;
	public String province_name;
	public String city_name;
	public String district_name;

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getAddress() {
		return address;
	}
}

/*
 * Holds one photo shown on the family home page, with its uploader's nick and face and full and
 * medium image URLs.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 首页家庭照片
 */
public class ZjPhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_id;
	public String family_id;
	public String img_url;
	public String add_time;
	public String phone;
	public String nick;
	public String face;
	public String m_img_url;

	public String getImg_url() {
		return img_url;
	}

	public String getNick() {
		return nick;
	}
}

/*
 * Holds one photo of a personal album with its ids, text, image URLs and state. isSelect and
 * isVisible both start false and have no accessors.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 个人相册图片
 */
public class PersonGalleryItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String user_id;
	public String family_id;
	public String album_id;
	public String title;
	public String description;
	public String img_url;
	public String add_time;
	public String state;
	public String phone;
	public String m_img_url;
	public boolean isSelect;
	public boolean isVisible;

	public String getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getM_img_url() {
		return m_img_url;
	}
}

/*
 * Holds one album photo with full and medium image URLs and its owner, family and album ids; only
 * img_url has a getter.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 相册图片
 */
public class MyGalleryRecItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String user_id;
	public String family_id;
	public String album_id;
	public String add_time;
	public String img_url;
	public String phone;
	public String m_img_url;

	public String getImg_url() {
		return img_url;
	}
}

package com.elvino.FamilyEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level category holding its child categories, with gallery-named accessors over the same
 * fields.
 */
public class BjFirstUnitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cat_id;
	public String cat_name;
	public String parent_id;
	public ArrayList<BjUnitInfo> child_categorys = new ArrayList<BjUnitInfo>();

	public ArrayList<BjUnitInfo> getUrl() {
		return child_categorys;
	}

	/**
	 * Keeps the caller's list itself, so later changes by the caller show here.
	 */
	public void setUrl(ArrayList<BjUnitInfo> url) {
		child_categorys = url;
	}

	public String getGalleryId() {
		return cat_id;
	}

	public void setGalleryId(String galleryId) {
		this.cat_id = galleryId;
	}

	public String getGalleryName() {
		return cat_name;
	}

	public void setGalleryName(String galleryName) {
		this.cat_name = galleryName;
	}

	/**
	 * GalleryUrl reads and writes parent_id, just as GalleryId maps to cat_id.
	 */
	public String getGalleryUrl() {
		return parent_id;
	}

	public void setGalleryUrl(String galleryUrl) {
		this.parent_id = galleryUrl;
	}

}

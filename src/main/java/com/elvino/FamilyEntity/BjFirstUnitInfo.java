/*
 * Serializable root of a three-level category tree: child_categorys holds BjUnitInfo entries, each
 * listing BjDetailUnitInfo entries, which in turn list BjDetailInfo goods. Fields are public and
 * also reachable through getters and setters.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level category holding its child categories.
 */
public class BjFirstUnitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cat_id;
	public String cat_name;
	public String parent_id;
	/**
	 * Starts as an empty list; setChild_categorys stores the given reference as is, so the
	 * caller's list and this object share the same list.
	 */
	public ArrayList<BjUnitInfo> child_categorys = new ArrayList<BjUnitInfo>();

	public ArrayList<BjUnitInfo> getChild_categorys() {
		return child_categorys;
	}

	public void setChild_categorys(ArrayList<BjUnitInfo> child_categorys) {
		this.child_categorys = child_categorys;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

}

/*
 * Serializable mid-level category listed under BjFirstUnitInfo and shown in a grid cell by
 * BjGridAdapter through cat_name and category_img. Its detailinfos list starts empty.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BjUnitInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String cat_id;
	public String cat_name;
	public String category_img;
	public String is_hot;
	public String parent_id;
	public List<BjDetailUnitInfo> detailinfos = new ArrayList<BjDetailUnitInfo>();
}

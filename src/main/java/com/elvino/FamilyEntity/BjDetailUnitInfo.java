/*
 * Serializable category entry whose detailinfos list holds the BjDetailInfo goods under it; the
 * list starts empty rather than null, so items can be added directly.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class BjDetailUnitInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String cat_id;
	public String cat_name;
	public String category_img;
	public String is_hot;
	public String parent_id;
	public ArrayList<BjDetailInfo> detailinfos = new ArrayList<BjDetailInfo>();
}

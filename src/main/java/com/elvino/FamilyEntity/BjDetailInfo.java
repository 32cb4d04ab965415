/*
 * Serializable record of one goods item with every field held as a string; BjDetailUnitInfo groups
 * these in lists, and the banner gallery adapter shows ad_img_url.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

public class BjDetailInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String goods_id;
	public String goods_name;
	public String goods_img;
	public String market_price;
	public String shop_price;
	public String is_hot;
	public String is_new;
	public String is_best;
	public String buy_num;
	public String distance;
	public String ad_img_url;
	public String goods_thumb;
	public String goods_brief;

	
}

/*
 * Serializable photo record with its id, two image paths and a selection flag; being Serializable
 * lets it be put into an Intent or Bundle.
 */
package com.elvino.family.jin.MyGallery.PhotoSelect;

import java.io.Serializable;

public class ImageItem implements Serializable {
	// 图片ID
	public String imageId;   
	// 图片缩略图
	public String thumbnailPath;
	// 原始高清图
	public String imagePath;
	//判断是否选中的
	public boolean isSelected = false;

}

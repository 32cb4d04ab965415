/*
 * Plain data holder pairing a name and a count with a list of ImageItem entries.
 */
package com.elvino.family.jin.MyGallery.PhotoSelect;

import java.util.List;

/**
 * 一个目录下的相册
 * 
 */
public class ImageBucket {
	/**
	 * Starts at zero and is a separate field, so it is not kept in step with the size of
	 * imageList.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}

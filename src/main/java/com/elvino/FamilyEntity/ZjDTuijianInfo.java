/*
 * Serializable entry pairing a title and description with image and content URLs; sort and state
 * are plain strings.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

public class ZjDTuijianInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String content_url;
	public String img_url;
	public String title;
	public String description;
	public String state;
	public String add_time;
	public String sort;

}

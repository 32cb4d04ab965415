/*
 * Describes one geofence: owner, device, family, centre x/y and radius. Numbers are kept as
 * strings and must be parsed before use. Only id and name have getters.
 */
package com.elvino.FamilyEntity;

import android.view.View;

import java.io.Serializable;

/**
 * 围栏
 */
public class WeiLanInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String user_id;
	public String device_id;
	public String family_id;
	public String name;
	public String x;
	public String y;
	public String radius;
	public String condition;
	public String add_time;
	/** 勾选框的可见性 (View.VISIBLE 或 INVISIBLE), 进入管理前隐藏 */
	public int visible = View.INVISIBLE;
	public boolean isCheck;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

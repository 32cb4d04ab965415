/*
 * Records one geofence alarm: the reported x/y and out_distance, linked to its fence by
 * fencing_id. It also carries a copy of the fence's name, centre and radius, plus display names
 * for the family, device and member, so the alarm can be shown without loading the fence.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 围栏报警
 */
public class WeiLanWarningInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String fencing_id;
	public String user_id;
	public String device_id;
	public String family_id;
	public String x;
	public String y;
	public String out_distance;
	public String add_time;
	public String nick;
	public String family_name;
	public String device_alias;
	public String fence_name;
	public String fence_x;
	public String fence_y;
	public String fence_radius;
	public String type;

	public String getFamily_name() {
		return family_name;
	}

	public String getFence_name() {
		return fence_name;
	}

	public String getNick() {
		return nick;
	}

	public String getOut_distance() {
		return out_distance;
	}
}

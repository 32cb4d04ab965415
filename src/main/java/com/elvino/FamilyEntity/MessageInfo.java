/*
 * Holds one system message as public strings, including who created it and which family it
 * concerns; only id has a getter.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String user_id;
	public String creator_id;
	public String family_id;
	public String role;
	public String add_time;
	public String state;
	public String nick;
	public String title;
	public String type;

	public String getId() {
		return id;
	}
}

/*
 * Serializable message record linking a creator (creator_id, creator_nick) to a target user or
 * family (target_user_id, target_nick, target_family_id, family_title), with content, a type and
 * several times. Every field is a public String that also has a bean-style getter and setter, so
 * it can be filled either directly or through accessors.
 */
package com.elvino.FamilyEntity;

import java.io.Serializable;

public class WenhouInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Times are plain strings with no parsing or checks here, so comparing, sorting or formatting
	 * them is left to the caller.
	 */
	public String add_time;
	public String alert_time;
	public String content;
	public String creator_id;
	public String creator_nick;
	public String family_title;
	public String id;
	public String regard_time;
	public String target_family_id;
	public String target_nick;

	public String target_user_id;

	/**
	 * Any string is accepted; no set of allowed type values is checked in this class.
	 */
	public String type;

	public String getTarget_nick() {
		return target_nick;
	}

	public void setTarget_nick(String target_nick) {
		this.target_nick = target_nick;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFamily_title() {
		return family_title;
	}

	public void setFamily_title(String family_title) {
		this.family_title = family_title;
	}

	public String getAlert_time() {
		return alert_time;
	}

	public void setAlert_time(String alert_time) {
		this.alert_time = alert_time;
	}

	public String getTarget_user_id() {
		return target_user_id;
	}

	public void setTarget_user_id(String target_user_id) {
		this.target_user_id = target_user_id;
	}

	public String getCreator_nick() {
		return creator_nick;
	}

	public void setCreator_nick(String creator_nick) {
		this.creator_nick = creator_nick;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}

	public String getTarget_family_id() {
		return target_family_id;
	}

	public void setTarget_family_id(String target_family_id) {
		this.target_family_id = target_family_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRegard_time() {
		return regard_time;
	}

	public void setRegard_time(String regard_time) {
		this.regard_time = regard_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	/**
	 * Like every setter here, stores the value unchanged, including null or an empty string.
	 */
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}

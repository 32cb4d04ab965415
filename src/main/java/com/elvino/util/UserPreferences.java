/*
 * Names a private preferences file and its key strings, and offers one call that empties that
 * file.
 */
package com.elvino.util;

import android.content.Context;

public class UserPreferences {
	
	private static final String USERNAME = "username";
	private static final String ID = "Id";
	private static final String PASSWORD = "Password";
	private static final String USERCODE = "UserCode";
	private static final String COMPANYID = "CompanyId";
	private static final String NAME = "Name";
	private static final String DEPARTMENTID = "DepartmentId";
	private static final String POSITIONID = "PositionID";
	
	private static final String PREFS_NAME = "com.ccairport.userPreference";
	private static final String PREF_ID_KEY = "prefix_id_";
	
	public static void delUserPref(Context mContext){
		// Removes every entry from the file and writes with commit, which is synchronous, so the
		// removal is on disk when this returns.
		mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}

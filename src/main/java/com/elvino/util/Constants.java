/*
 * Collects the server addresses and the endpoint URLs the app calls, each built by appending a
 * method or act name to one of the base strings. The HTTPSERVER entries put a method name after
 * ?method=, the HTTPSERVER_BJ entries put an action name after act= on api.php, and the health
 * entries add HealthApi?method= to BASE_URL. Entries ending in & are shaped so further key=value
 * pairs can follow directly in the query; those without it stop at the method name. As interface
 * fields, all of them are implicitly public static final compile-time constants.
 */
package com.elvino.util;

public interface Constants {
	/**
	 * Every user, common, message, alert, regard, family, device, album and where entry below
	 * starts with this, so changing it moves all of them at once.
	 */
	public static final String HTTPSERVER = "http://203.0.113.10/api/?method=";
	/**
	 * Base for the BJ_ entries, which name their action after act= rather than method=.
	 */
	public static final String HTTPSERVER_BJ = "http://203.0.113.10/api.php?act=";
	public static final String HTTPSERVER_BJ_IMG = "http://203.0.113.10/";
	public static final String HTTPSERVER_IMG = "http://203.0.113.10/";
	public static final String HTTP_TIANJIN = "http://health-portal.example/";
	/**
	 * Root for DOWNLOAD_APP_URL and the HEALTH_ and HOME_ entries, which add their own path
	 * segments such as HealthApi?method=.
	 */
	public static final String BASE_URL = "http://203.0.113.10/";
	public static final String WECHAT_APPID = "WECHAT_APP_ID_PLACEHOLDER";
	/**
	 * A plain key string, not a URL.
	 */
	public static final String WECHAT_PAY_OK = "wechat_pay_ok";

	/*
	 * user 接口部分
	 */
	public static final String SendCode = HTTPSERVER + "user.sms&";
	/**
	 * Resolves to HTTPSERVER followed by user.register, with no & to continue the query, unlike
	 * SendCode above.
	 */
	public static final String Register = HTTPSERVER + "user.register";
	public static final String LogIn = HTTPSERVER + "user.login";
	public static final String LogOut = HTTPSERVER + "user.logout&";
	/**
	 * Uses the oauth namespace, while the other login and user entries use user.
	 */
	public static final String LogInAuto = HTTPSERVER + "oauth.auto_login";
	public static final String UserGet = HTTPSERVER + "user.get&";
	public static final String UserEdit = HTTPSERVER + "user.edit";
	public static final String UserModifyPhone = HTTPSERVER + "user.rephone";
	public static final String UserModifyBox = HTTPSERVER + "user.reemail";
	public static final String Search = HTTPSERVER + "user.search&";
	public static final String UserAccountVerifity = HTTPSERVER
			+ "user.id_verify";
	public static final String UserEditInterface = HTTPSERVER
			+ "user.edit_face";
	public static final String SetPwd = HTTPSERVER + "user.repwd";
	public static final String UserModifyPwd = HTTPSERVER + "user.modifypwd";

	/*
	 * common 接口部分
	 */
	public static final String CHECK_APP_VERSION = HTTPSERVER
			+ "common.get_android_last_version";
	/**
	 * Plain string value rather than an endpoint; it does not include any base address.
	 */
	public static final String ZJ_TUIJIAN_PAGESIZE = "1000";
	public static final String ZJ_TUIJIAN = HTTPSERVER
			+ "common.get_page_recommendation&";
	public static final String ZJ_PHOTO_WENHOU = HTTPSERVER
			+ "common.get_photo_msg_by_family&";
	public static final String ZJ_WEATHER = HTTPSERVER + "common.get_weather";
	/**
	 * Points at a fixed apk path under BASE_URL rather than at an API method.
	 */
	public static final String DOWNLOAD_APP_URL = BASE_URL + "apk/family2.0.apk";

	
	/**
	 * Resolves to HTTPSERVER_BJ followed by get_cart_count_by_user_id, so the act value is the
	 * whole action name; none of the BJ_ entries end in &.
	 */
	public static final String BJ_CART_COUNT = HTTPSERVER_BJ
			+ "get_cart_count_by_user_id";
	public static final String BJ_REMEN_LIST = HTTPSERVER_BJ
			+ "get_hot_category";
	public static final String BJ_ALL_LIST = HTTPSERVER_BJ
			+ "get_category_once";
	public static final String BJ_ADS_LIST = HTTPSERVER_BJ
			+ "get_ad_goods";
	public static final String BJ_DETAIL_LogIn = HTTPSERVER_BJ
			+ "user_login_by_user_id";
	public static final String BJ_ACCOUNT = HTTPSERVER_BJ
			+ "get_user_account_by_user_id";
	public static final String BJ_ADDRESS = HTTPSERVER_BJ
			+ "get_user_address_by_user_id";
	public static final String BJ_ADD_ADDRESS = HTTPSERVER_BJ
			+ "edit_user_address_by_user_id";
	public static final String BJ_ADDRESS_ID = HTTPSERVER_BJ
			+ "get_region";
	public static final String BJ_SET_DEFAULT_ADDRESS = HTTPSERVER_BJ
			+ "set_default_address";
	public static final String BJ_DELETE_ADDRESS = HTTPSERVER_BJ
			+ "delete_user_address";
	public static final String BJ_GOODS_ALL_LIST = HTTPSERVER_BJ
			+ "get_goods";

	
	// 消息部分
	public static final String MY_SETTING_MESSAGE = HTTPSERVER
			+ "family.message_list&";

	// 提醒部分
	public static final String MY_TIXING_ALL_USER = HTTPSERVER
			+ "family.all_family_member_list&";
	/**
	 * MY_TIXING_ADD below omits the trailing &, while the list and delete entries in this group
	 * keep it.
	 */
	public static final String MY_TIXING_LIST = HTTPSERVER
			+ "alert.get_alert_list&";
	public static final String MY_TIXING_ADD = HTTPSERVER + "alert.add";
	public static final String MY_TIXING_DELETE = HTTPSERVER
			+ "alert.delete&";
	// 问候部分
	public static final String MY_WENHOU_LIST = HTTPSERVER
			+ "regard.get_regard_list&";
	public static final String MY_WENHOU_ADD = HTTPSERVER + "regard.add";
	public static final String MY_WENHOU_DELETE = HTTPSERVER
			+ "regard.delete&";

	// 家庭部分
	public static final String FAMILY_GET = HTTPSERVER + "family.get&";
	/**
	 * FAMILY_ADD and FAMILY_EDIT stop at the method name, while the lookups and removals around
	 * them end in &.
	 */
	public static final String FAMILY_ADD = HTTPSERVER + "family.add";
	public static final String FAMILY_DELETE = HTTPSERVER + "family.delete&";
	public static final String FAMILY_EDIT = HTTPSERVER + "family.edit";
	public static final String FAMILY_QR = HTTPSERVER + "family.qr&";
	public static final String FAMILY_APPLY_JOIN = HTTPSERVER
			+ "family.apply_join&";
	public static final String FAMILY_APPROVE_JOIN = HTTPSERVER
			+ "family.approve_join&";
	public static final String FAMILY_REQUIRE_JOIN = HTTPSERVER
			+ "family.require_join&";
	public static final String FAMILY_MEMBER_LIST = HTTPSERVER
			+ "family.member_list&";
	public static final String FAMILY_REMOVE_MEMBER = HTTPSERVER
			+ "family.remove_member&";
	public static final String FAMILY_PAGE = HTTPSERVER + "family.page&";
	public static final String FAMILY_GET_MEMBER = HTTPSERVER
			+ "family.get_member&";
	public static final String FAMILY_EDIT_MEMBER = HTTPSERVER
			+ "family.edit_member";
	public static final String FAMILY_DEVICE = HTTPSERVER
			+ "family.device_list&";
	public static final String FAMILY_ADD_DEVICE = HTTPSERVER
			+ "family.add_device&";
	public static final String FAMILY_PHOTO_EDIT = HTTPSERVER
			+ "family.edit_photo_url";

	// 设备部分
	public static final String DEVICE_GET = HTTPSERVER + "device.get&";
	public static final String DEVICE_GET_STATE = HTTPSERVER
			+ "device.get_device_state&";
	/**
	 * DEVICE_EDIT and DEVICE_ADD_EDIT name the same device.edit method, one with a trailing & and
	 * one without.
	 */
	public static final String DEVICE_EDIT = HTTPSERVER + "device.edit&";
	public static final String DEVICE_DELETE = HTTPSERVER + "device.delete&";
	public static final String DEVICE_LIST = HTTPSERVER + "device.list&";
	public static final String DEVICE_ADD_MOBILE = HTTPSERVER
			+ "device.add_mobile";
	public static final String DEVICE_ADD_EDIT = HTTPSERVER + "device.edit";
	public static final String DEVICE_ADD = HTTPSERVER + "device.add";
	public static final String DEVICE_ADD_MOBILE_LIST = HTTPSERVER
			+ "device.mobile_list&";
	public static final String DEVICE_ADD_MOBILE_SIM_BIND = HTTPSERVER
			+ "device.bind";
	public static final String DEVICE_ADD_MOBILE_SIM_LIST = HTTPSERVER
			+ "device.get_sim_combo_list&";

	// 相册部分
	public static final String MY_GALLERY_RECENT_MYALBUM = HTTPSERVER
			+ "album.recent_album&";
	public static final String MY_GALLERY_MYALBUM = HTTPSERVER
			+ "album.myAlbum&";
	public static final String MY_GALLERY_MEMBER_MYALBUM = HTTPSERVER
			+ "album.member_album&";
	/**
	 * The upload entry is the only album method without a trailing &.
	 */
	public static final String MY_GALLERY_UPLOAD_MYALBUM = HTTPSERVER
			+ "album.upload_album";
	public static final String MY_GALLERY_DELETE_MYALBUM = HTTPSERVER
			+ "album.delete_myAlbum&";

	// 相册部分
	public static final String MY_GALLERY_FAMILY_MYALBUM = HTTPSERVER
			+ "album.family_album&";

	/**
	 * Resolves to BASE_URL followed by HealthApi?method=health.report_page_init&, so a changed
	 * BASE_URL moves every health entry with it.
	 */
	public static final String HEALTH_REPORT_PAGE_INIT = BASE_URL
			+ "HealthApi?method=health.report_page_init&";
	public static final String HEALTH_REPORT_LIST_BY_TYPE = BASE_URL
			+ "HealthApi?method=health.report_list_by_type&";
	public static final String HEALTH_T_ITEM_LIST = BASE_URL
			+ "HealthApi?method=health.t_item_list&";
	/**
	 * Upload, update, save, add and delete entries in this group carry no trailing &, while the
	 * init, list and search entries do.
	 */
	public static final String HEALTH_REPORT_UPLOAD_PIC = BASE_URL
			+ "HealthApi?method=health.report_upload_pic";
	
	public static final String HEALTH_SEARCH_REPORT = BASE_URL
			+ "HealthApi?method=health.search_report&";
	public static final String HEALTH_RECORD_UPDATE = BASE_URL
			+ "HealthApi?method=health.record_update";
	public static final String HEALTH_SAVE_ITEM_DETAIL = BASE_URL
			+ "HealthApi?method=health.save_item_detail";
	public static final String HEALTH_RECORD_DEL = BASE_URL
			+ "HealthApi?method=health.record_del";

	public static final String HOME_PAGE_INIT = BASE_URL
			+ "HealthApi?method=health.home_page_init&";
	public static final String HOME_RECORD_ADD= BASE_URL
			+ "HealthApi?method=health.record_add";
	
	public static final String HEALTH_HOME_PAGE_DAILY_INIT = BASE_URL
			+ "HealthApi?method=health.home_page_daily_init&";
	public static final String HEALTH_HOME_PAGE_DRUG_LIST = BASE_URL
			+ "HealthApi?method=health.home_page_drug_list&";
	public static final String HEALTH_HOME_PAGE_LINES = BASE_URL
			+ "HealthApi?method=health.home_page_lines&";
	public static final String HEALTH_DAILY_SAVE = BASE_URL
			+ "HealthApi?method=health.daily_save";

	/**
	 * ZN_WEILAN_LIST, ZN_WEILAN_DELETE, ZN_WEILAN_WARNING and the three ZN_MEMBER_LOCAL entries
	 * are returned by the request classes' getUrl methods and end in &; ZN_WEILAN_EDIT has none.
	 */
	public static final String ZN_WEILAN_LIST = HTTPSERVER
			+ "where.menber_fencings&";
	/**
	 * Written as final static rather than static final; in an interface both forms mean the same.
	 */
	public final static String ZN_ADD_WEILAN = HTTPSERVER
			+ "where.menber_fencing_add";
	public final static String ZN_WEILAN_DELETE = HTTPSERVER
			+ "where.menber_fencing_delete_arr&";
	public final static String ZN_WEILAN_EDIT = HTTPSERVER
			+ "where.member_fencing_edit";
	public final static String ZN_WEILAN_WARNING = HTTPSERVER
			+ "where.get_out_fencing_msg&";
	public final static String ZN_MEMBER_LOCAL_LIST = HTTPSERVER
			+ "where.menber_location_list&";
	public final static String ZN_MEMBER_LOCAL_POSITION = HTTPSERVER
			+ "where.menber_location&";
	public final static String ZN_MEMBER_LOCAL_LOCUS = HTTPSERVER
			+ "where.menber_locus&";
	/**
	 * Resolves to HTTPSERVER followed by where.add, with no & after it.
	 */
	public final static String ZN_ADD_ADDRESS = HTTPSERVER
			+ "where.add";
}

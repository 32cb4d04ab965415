package com.elvino.response;

import java.util.List;
import java.util.Map;

/**
 * 按名称找报告 (health.search_report): 每项有 name.
 */
public class SearchReportResponse extends BaseResponseEntity {
	private int code;
	private List<Map<String, String>> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<Map<String, String>> getData() {
		return data;
	}

	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}
}

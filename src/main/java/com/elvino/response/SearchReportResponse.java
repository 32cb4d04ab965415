/*
 * Carries a response's data as a list of string-to-string maps; the field stays null until setData
 * is called.
 */
package com.elvino.response;

import java.util.List;
import java.util.Map;

/**
 * 按名称找报告 (health.search_report): 每项有 name.
 */
public class SearchReportResponse extends BaseResponseEntity {
	private List<Map<String, String>> data;

	public List<Map<String, String>> getData() {
		return data;
	}

	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}
}

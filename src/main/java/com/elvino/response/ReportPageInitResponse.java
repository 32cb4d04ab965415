/*
 * Holds the parsed reply of the report page: the available report types and the list of reports.
 * Types are Serializable and carry a local select flag next to the server fields, so one object
 * holds both the data and the current choice.
 */
package com.elvino.response;

import java.io.Serializable;
import java.util.List;

/**
 * 报告页 (health.report_page_init): 报告类型和报告列表.
 */
public class ReportPageInitResponse extends BaseResponseEntity {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<ReportTypesBean> report_types;
		private List<ReportListBean> report_list;

		public List<ReportTypesBean> getReport_types() {
			return report_types;
		}

		public void setReport_types(List<ReportTypesBean> report_types) {
			this.report_types = report_types;
		}

		public List<ReportListBean> getReport_list() {
			return report_list;
		}

		public void setReport_list(List<ReportListBean> report_list) {
			this.report_list = report_list;
		}

		public static class ReportTypesBean implements Serializable {
			/**
			 * Fixed version id so a type object can be stored in an Intent or Bundle.
			 */
			private static final long serialVersionUID = 1L;
			private String id, name;
			/** 界面上是否选中 */
			private boolean select;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public boolean isSelect() {
				return select;
			}

			public void setSelect(boolean select) {
				this.select = select;
			}
		}

		/** 一份报告; reportInfo_type_id 为 0 是手填的, 否则是拍照的 */
		public static class ReportListBean {
			/**
			 * Dates, week and age arrive as display strings and are not parsed here.
			 */
			private String create_time, week, address, type_name, age;
			/**
			 * Unlike the other fields this is an int, so callers compare it with 0 directly
			 * instead of parsing a string.
			 */
			private int reportInfo_type_id;

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			public String getWeek() {
				return week;
			}

			public void setWeek(String week) {
				this.week = week;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getType_name() {
				return type_name;
			}

			public void setType_name(String type_name) {
				this.type_name = type_name;
			}

			public String getAge() {
				return age;
			}

			public void setAge(String age) {
				this.age = age;
			}

			public int getReportInfo_type_id() {
				return reportInfo_type_id;
			}

			public void setReportInfo_type_id(int reportInfo_type_id) {
				this.reportInfo_type_id = reportInfo_type_id;
			}
		}
	}
}

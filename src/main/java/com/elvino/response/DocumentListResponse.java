/*
 * Holds the parsed reply of the health-record home page: a list of person records, the list of
 * measurement or daily types, one report and one chart. Values are kept as strings or lists of
 * strings, so callers parse numbers such as stature or y_max themselves. Any part not filled stays
 * null.
 */
package com.elvino.response;

import java.io.Serializable;
import java.util.List;

/**
 * 档案首页 (health.home_page_init, home_page_daily_init): 档案, 指标类型, 报告, 曲线.
 */
public class DocumentListResponse extends BaseResponseEntity {
	/**
	 * Null until setData is called.
	 */
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	/**
	 * Plain holder. Each getter returns the stored list itself, so a change made through it is
	 * seen by everyone holding that reference.
	 */
	public static class DataEntity {
		private List<RecordEntity> record;
		private List<UnitTypesEntity> unit_types;
		private ReportEntity report;
		private GraphEntity graph;

		public List<RecordEntity> getRecord() {
			return record;
		}

		public void setRecord(List<RecordEntity> record) {
			this.record = record;
		}

		public List<UnitTypesEntity> getUnit_types() {
			return unit_types;
		}

		public void setUnit_types(List<UnitTypesEntity> unit_types) {
			this.unit_types = unit_types;
		}

		public ReportEntity getReport() {
			return report;
		}

		public void setReport(ReportEntity report) {
			this.report = report;
		}

		public GraphEntity getGraph() {
			return graph;
		}

		public void setGraph(GraphEntity graph) {
			this.graph = graph;
		}

		/** 一个档案 (一个人) */
		public static class RecordEntity implements Serializable {
			/**
			 * Serializable so a record can be put in an Intent or Bundle; the fixed version id
			 * keeps its serialized form stable while the fields stay the same.
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Every attribute is the string as received, stature and birthday included.
			 */
			private String id, name, sex, birthday, stature, blood_type, medical_history;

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

			public String getSex() {
				return sex;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public String getBirthday() {
				return birthday;
			}

			public void setBirthday(String birthday) {
				this.birthday = birthday;
			}

			public String getStature() {
				return stature;
			}

			public void setStature(String stature) {
				this.stature = stature;
			}

			public String getBlood_type() {
				return blood_type;
			}

			public void setBlood_type(String blood_type) {
				this.blood_type = blood_type;
			}

			public String getMedical_history() {
				return medical_history;
			}

			public void setMedical_history(String medical_history) {
				this.medical_history = medical_history;
			}
		}

		/** 指标类型 (血压, 血糖...) 或日常类型 (用药, 饮食, 运动) */
		public static class UnitTypesEntity implements Serializable {
			/**
			 * Fixed version id, as in RecordEntity, so a type can also be put into an Intent or
			 * Bundle.
			 */
			private static final long serialVersionUID = 1L;
			private String id, name;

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
		}

		public static class ReportEntity {
			/**
			 * Holds only an id and a type string; no other detail of the report is kept here.
			 */
			private String id, type;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}
		}

		/** 曲线: x 是时间, 每条线的 y 与之对应 */
		public static class GraphEntity {
			/**
			 * Labels on the time axis; entry i pairs with entry i of each line's y list, so the
			 * lists must be the same length.
			 */
			private List<String> x;
			private List<LinesEntity> lines;

			public List<String> getX() {
				return x;
			}

			public void setX(List<String> x) {
				this.x = x;
			}

			public List<LinesEntity> getLines() {
				return lines;
			}

			public void setLines(List<LinesEntity> lines) {
				this.lines = lines;
			}

			public static class LinesEntity {
				private List<String> y;
				/**
				 * y_max is a string and has to be parsed before any numeric use.
				 */
				private String y_name, y_max;

				public List<String> getY() {
					return y;
				}

				public void setY(List<String> y) {
					this.y = y;
				}

				public String getY_name() {
					return y_name;
				}

				public void setY_name(String y_name) {
					this.y_name = y_name;
				}

				public String getY_max() {
					return y_max;
				}

				public void setY_max(String y_max) {
					this.y_max = y_max;
				}
			}
		}
	}
}

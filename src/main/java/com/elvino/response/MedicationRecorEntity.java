/*
 * Groups the daily records of one date: a date string and the list of entries made that day. Each
 * entry is one flat object with the fields of all three kinds side by side, and its type tells
 * them apart.
 */
package com.elvino.response;

import java.util.List;

/**
 * 一天的日常记录 (用药, 饮食, 运动).
 */
public class MedicationRecorEntity {
	/**
	 * The day the entries belong to, kept as a plain string; its format is not checked here.
	 */
	private String date;
	/**
	 * Null until set; callers that build a day must supply the list.
	 */
	private List<DailyEntity> dailyEntities;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<DailyEntity> getDailyEntities() {
		return dailyEntities;
	}

	public void setDailyEntities(List<DailyEntity> dailyEntities) {
		this.dailyEntities = dailyEntities;
	}

	/** 一条记录; 字段和 health.daily_save 的参数同名, type 5 用药, 6 饮食, 7 运动 */
	public static class DailyEntity {
		/**
		 * Every value, counts and times included, is kept as the string received, so none of them
		 * is checked or parsed here.
		 */
		private String id, type, add_time, sport, sport_time, breakfast, lunch, dinner, drug_name,
				consumption_day, consumption_times, drug_start_time, drug_end_time;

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

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getSport() {
			return sport;
		}

		public void setSport(String sport) {
			this.sport = sport;
		}

		public String getSport_time() {
			return sport_time;
		}

		public void setSport_time(String sport_time) {
			this.sport_time = sport_time;
		}

		public String getBreakfast() {
			return breakfast;
		}

		public void setBreakfast(String breakfast) {
			this.breakfast = breakfast;
		}

		public String getLunch() {
			return lunch;
		}

		public void setLunch(String lunch) {
			this.lunch = lunch;
		}

		public String getDinner() {
			return dinner;
		}

		public void setDinner(String dinner) {
			this.dinner = dinner;
		}

		public String getDrug_name() {
			return drug_name;
		}

		public void setDrug_name(String drug_name) {
			this.drug_name = drug_name;
		}

		public String getConsumption_day() {
			return consumption_day;
		}

		public void setConsumption_day(String consumption_day) {
			this.consumption_day = consumption_day;
		}

		public String getConsumption_times() {
			return consumption_times;
		}

		public void setConsumption_times(String consumption_times) {
			this.consumption_times = consumption_times;
		}

		public String getDrug_start_time() {
			return drug_start_time;
		}

		public void setDrug_start_time(String drug_start_time) {
			this.drug_start_time = drug_start_time;
		}

		public String getDrug_end_time() {
			return drug_end_time;
		}

		public void setDrug_end_time(String drug_end_time) {
			this.drug_end_time = drug_end_time;
		}
	}
}

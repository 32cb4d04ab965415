/*
 * Holds the parsed list of items to enter for one indicator type, nested as data, then unit_list,
 * then the items of each unit. Each item carries its display name, its unit, and its max and min
 * bounds as strings.
 */
package com.elvino.response;

import java.util.List;

/**
 * 一种指标要填的项目 (health.t_item_list).
 */
public class ItemListResponse extends BaseResponseEntity {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private List<UnitListEntity> unit_list;

		public List<UnitListEntity> getUnit_list() {
			return unit_list;
		}

		public void setUnit_list(List<UnitListEntity> unit_list) {
			this.unit_list = unit_list;
		}

		public static class UnitListEntity {
			private List<ItemsEntity> items;

			public List<ItemsEntity> getItems() {
				return items;
			}

			public void setItems(List<ItemsEntity> items) {
				this.items = items;
			}

			public static class ItemsEntity {
				/**
				 * max and min are strings; compare them only after parsing, since text comparison
				 * puts "10" before "9".
				 */
				private String id, name, unit, max, min;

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

				public String getUnit() {
					return unit;
				}

				public void setUnit(String unit) {
					this.unit = unit;
				}

				public String getMax() {
					return max;
				}

				public void setMax(String max) {
					this.max = max;
				}

				public String getMin() {
					return min;
				}

				public void setMin(String min) {
					this.min = min;
				}
			}
		}
	}
}

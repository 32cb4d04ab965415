/*
 * Plain holder for one indicator: id, name, unit and the entered value are kept as text, and the
 * int bounds default to 0. Nothing here compares value with minValue or maxValue.
 */
package com.elvino.response;

/**
 * 要填的一个指标项: 名称, 单位, 范围和填的值.
 */
public class UnitItem {
	private String itemId, name, unit, value;
	private int maxValue, minValue;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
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

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

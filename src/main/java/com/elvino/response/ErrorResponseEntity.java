/*
 * Holds a failure reply: a numeric code and the message text carried in data.
 */
package com.elvino.response;

/**
 * 失败的返回: code 和 data (错误信息).
 */
public class ErrorResponseEntity {
	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

/*
 * Holds the result code common to the response types, plus an error entity that JUtil.toEntity
 * attaches when the code is not above zero.
 */
package com.elvino.response;

public class BaseResponseEntity {

	/** 大于 0 为成功 */
	private int code;
	private ErrorResponseEntity errorResponseEntity;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ErrorResponseEntity getErrorResponseEntity() {
		return errorResponseEntity;
	}

	public void setErrorResponseEntity(ErrorResponseEntity errorEntity) {
		this.errorResponseEntity = errorEntity;
	}
}

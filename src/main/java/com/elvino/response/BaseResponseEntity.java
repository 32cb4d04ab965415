package com.elvino.response;

public class BaseResponseEntity {

	private ErrorResponseEntity errorResponseEntity;

	public ErrorResponseEntity getErrorResponseEntity() {
		return errorResponseEntity;
	}

	public void setErrorResponseEntity(ErrorResponseEntity errorEntity) {
		this.errorResponseEntity = errorEntity;
	}
}

/*
 * Holds a reply whose only payload is data.result; a result that was never set reads as false, the
 * default of a boolean field.
 */
package com.elvino.response;

/**
 * 只回答成功与否的返回: data.result.
 */
public class NormalResponse extends BaseResponseEntity {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private boolean result;

		public boolean isResult() {
			return result;
		}

		public void setResult(boolean result) {
			this.result = result;
		}
	}
}

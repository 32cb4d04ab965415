/*
 * Splits the Alipay result string on ";" and, from each part shaped like key={value}, keeps the
 * value of resultStatus and result. Parts without "={" or a closing "}" are skipped, memo is not
 * stored, and a null input leaves both fields null.
 */
package com.elvino.family.jin.BJPackage;

/**
 * 支付宝返回的结果: "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// For "resultStatus={9000};memo={x};result={y}" the parts give 9000 for resultStatus and y
		// for result.
		for (String part : rawResult.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String value = part.substring(open + 2, part.length() - 1);
			// resultStatus is tested first because that key also starts with "result"; in the
			// other order it would be stored as result.
			if (part.startsWith("resultStatus")) {
				resultStatus = value;
			} else if (part.startsWith("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

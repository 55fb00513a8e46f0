/*
 * Parses an authorization result string of ampersand-separated key=value pairs into three string
 * fields, auth_code, success and result_code. The fields are filled once in the constructor, then
 * read or replaced through the getters and setters. A null or empty input leaves every field null.
 */
package net.velrotia.xmall.util;

import android.text.TextUtils;

/**
 * 授权登录存放变量类
 */
public class AliLoginResult {
	private String auth_code;
	private String success;
	private String result_code;

	public AliLoginResult(String result) {
		if(TextUtils.isEmpty(result)){
			return ;
		}
		String[] splitStrings = result.split("&");
		// Each pair is matched by its key prefix. If a key appears twice, the later pair
		// overwrites the earlier value.
		for (String splitString : splitStrings) {
			if (splitString.startsWith("auth_code")) {
				this.auth_code = gatValue(splitString, "auth_code");
			}
			if (splitString.startsWith("success")) {
				this.success = gatValue(splitString, "success");
			}
			if (splitString.startsWith("result_code")) {
				this.result_code = gatValue(splitString, "result_code");
			}
		}
	}

	/**
	 * Returns everything after the first "key=" in the pair, so "result_code=200" with key
	 * result_code gives "200".
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "=";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.length());
	}

	public String getAuth_code() {
		return auth_code;
	}

	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

}

/*
 * Result holder filled by HttpConnection.postRequest: either the response body bytes, or the HTTP
 * status code as text when the status is not 200.
 */
package com.raltetec.tianyi.net;

public class HttpData {

	// 流数据类型
	private byte[] bytearray = null;

	// 保存错误码
	private String statusCode = "-1";
	// 返回类型
	private String httptype = null;
	// 返回长度
	private String httplength = "";

	/**
	 * Set from text by the setters below. On null or non-numeric input the parse throws and is
	 * ignored, so the previous value, 0 at first, stays.
	 */
	private int _dcmpContentLength = 0;
	private int _textContentLength = 0;


	public String getHttptype() {
		return httptype;
	}

	public void setHttptype(String httptype) {
		this.httptype = httptype;
	}

	public String getHttplength() {
		return httplength;
	}

	public void setHttplength(String httplength) {
		this.httplength = httplength;
	}

	public void setByteArray(byte[] in) {
		bytearray = in;
	}

	/**
	 * Returns the stored array or null. Null means no 200 body was read.
	 */
	public byte[] getByteArray() {
		if (bytearray != null) {
			return bytearray;
		} else {
			return null;
		}
	}

	/**
	 * 设置状态码
	 * 
	 * @param scode
	 */
	public void setStatusCode(String scode) {
		statusCode = scode;
	}

	public String getStateCode() {
		return statusCode;
	}

	public int get_dcmpContentLength() {
		return _dcmpContentLength;
	}

	public void set_dcmpContentLength(String dcmpContentLength) {
		try {
			this._dcmpContentLength = Integer.parseInt(dcmpContentLength);
		} catch (Exception e) {
		}
	}

	public int get_textContentLength() {
		return _textContentLength;
	}

	public void set_textContentLength(String textContentLength) {
		try {
			this._textContentLength = Integer.parseInt(textContentLength);
		} catch (Exception e) {
		}
	}

}

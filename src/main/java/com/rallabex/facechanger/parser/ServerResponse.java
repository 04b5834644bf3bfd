package com.rallabex.facechanger.parser;

/**
 * Outcome of one server call: whether it answered 200, its body then, or its error text.
 */
public class ServerResponse {

	private boolean success;
	private String errorMessage;
	private String responseString;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}

/*
 * Error reply object, not a Throwable: GenericAsyncTask either builds one from a caught exception
 * or parses one from a server reply.
 */
package com.calvilor.domain;

public class ErrorMessageException extends DomainObject {

	/**
	 * GenericAsyncTask treats any response text that contains this marker as an error reply.
	 */
	public static final String JSON_EYECTACHER = "Exception";
	
	String detailMessage;
	
	public ErrorMessageException(String aDetailMessage) {
		detailMessage = aDetailMessage;
	}

	public String getMessage() {
		return detailMessage;
	}

	public void setMessage(String aDetailMessage) {
		detailMessage = aDetailMessage;
	}
	
	public boolean isErrorMessageException() {
		return true;
	}
	
}

package com.calvilor.domain;

import java.io.Serializable;

/**
 * Serializable base class for request and reply objects. Each subclass shown overrides one of the
 * three flags to return true, so a caller can tell a reply's type without a cast.
 */
public class DomainObject implements Serializable {

	public boolean isErrorMessageException() {
		return false;
	}
	
	public boolean isEulaUser() {
		return false;
	}
	
	public boolean isEulaUserList() {
		return false;
	}
	
}

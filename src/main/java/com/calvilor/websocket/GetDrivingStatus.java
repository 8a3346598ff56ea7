package com.calvilor.websocket;

/**
	   GetDrivingStatus事件。
	 */
public class GetDrivingStatus extends DomainObject {
	/**
	 * Constructor for GetDrivingStatus.
	 */
	public GetDrivingStatus() {
		super();
	}

	/**
	 * 标识此DomainObject为GetDrivingStatus的值
	 * @return true      : 这是一个GetDrivingStatus事件和false其他
	 */
	public boolean isGetDrivingStatus() {
		return true;
	}
}

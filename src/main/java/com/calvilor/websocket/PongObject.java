package com.calvilor.websocket;

/**
  PONG消息。
 */
public class PongObject extends DomainObject {
	/**
	 * Constructor for PongObject.
	 */
	public PongObject() {
		     super();
	}
	
	/**
	 * 标识DomainObject为Pong事件
	 * @return true      : 这是一个Pong事件
	 */
	public boolean isPong() {
		return true;
	}
}

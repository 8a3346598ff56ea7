package com.calvilor.websocket;

/**
	  ErrorMessage消息。
	 */
public class ErrorMessage extends DomainObject {
	// *********************************************** 成员变量 ******************************************************
	String errorMessage = "";
	static final String startMessageXML = "<message>";
	static final String endMessageXML = "</message>";
	
	public final static String USER_NOT_FOUND = "user with phone number";
	
	// *********************************************** 构造方法 ******************************************************
	/**
	 * Constructor for ErrorMessage.
	 */
	public ErrorMessage() {
		super();
	}
	
	/**
	 * Constructor for ErrorMessage.
	 */
	public ErrorMessage(String anErrorMessage) {
		super();
		
		errorMessage = anErrorMessage;
	}
	
	/**
	 * 从XML中构造ErrorMessage对象。
	 * @param anXMLString - XML字符串
	 * @return DomainObject ErrorMessage对象
	 */
	public DomainObject parseXML(String anXMLString) {
		
	    anXMLString = replaceTokens(anXMLString); // 替换XML实体引用
	    
	    // Takes the text between the first message tags. If either tag is absent, as for an error
	    // tag alone, the message stays empty.
	    int start = anXMLString.indexOf(startMessageXML);
	    int end = anXMLString.indexOf(endMessageXML);
	    if (start >= 0 && end > start)
	    	errorMessage = anXMLString.substring(start + startMessageXML.length(), end);
	    
	    return this;
	}
	
	/**
	 * 如果此消息表示成功，则返回true，否则返回false。 空值返回false。
	 */
	public boolean isOK() {
		// Case-insensitive match on "OK"; null is not OK.
		return (errorMessage != null) && errorMessage.equalsIgnoreCase("OK");
	}
	
	/**
	 * 如果此消息是服务器返回的数字，则返回true。
	 * 
	  */
	public boolean isNumber() {
		if (errorMessage == null)
			return false;
		
		try 
		{
			Integer.parseInt(errorMessage);
		} 
		catch (Exception e) // 解析整数失败。
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * 返回作为服务器响应一部分接收的整数。
	 * 
	  */
	public int getNumberValue() {
		try 
		{
			// A non-numeric message returns 0, so call isNumber first to tell it apart from a real
			// zero.
			return Integer.parseInt(errorMessage);
		} 
		catch (NumberFormatException e) 
		{
			return 0;
		}
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * @param string
	 */
	public void setErrorMessage(String string) {
		errorMessage = string;
	}
	
	/**
	 * 如果此错误消息指示电话号码错误或SafeComm用户未注册，则返回true。
	 * 
	  */
	public boolean isUserNotFound() {
		// The prefix constant is lowercase, so the message is lowercased before the comparison.
		return (errorMessage != null) && errorMessage.toLowerCase().startsWith(USER_NOT_FOUND);
	}
	
	/**
	 * 返回此DomainObject是否为ErrorMessage
	 * @return
	 */
	public boolean isError() {
		return true;
	}
	
}

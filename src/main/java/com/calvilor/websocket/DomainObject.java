/*
 * Base type for messages received over the websocket as XML. fromXML picks a subclass by searching
 * the raw string for marker substrings in a fixed order. For most types it hands the same string
 * to that subclass's parseXML, which fills fields and returns the object itself. Callers tell
 * results apart with the is* methods, which are false here, and each subclass shown here overrides
 * one of them to true. The class also gives subclasses shared helpers: entity encoding for
 * outgoing XML, lenient number conversion and storage of the raw XML.
 */
package com.calvilor.websocket;

/**
 * WebSocket消息对象的基类。
 * fromXML根据XML内容创建对应子类的实例，子类通过parseXML解析自身的字段。
 * PongObject可用作框架内的心跳。
 * ErrorMessage用来封装服务器返回的错误消息。
 */
public class DomainObject {
	// *************************************************** 成员变量 *****************************************************
	String originalXML = null;
	
	// *************************************************** 常量 *****************************************************
	public final static String EMPTY_STRING = "";
	
	// *************************************************** 构造方法 *****************************************************
	public DomainObject() {}
	
	/**
	 * 分析XML字符串并创建对应的DomainObject，不支持的类型返回null
	 * @param anXMLString
	 * @return
	 */
	public static DomainObject fromXML(String anXMLString) {
		// Checks run in this order and the first match wins, so a string holding both an error tag
		// and a msg tag becomes an ErrorMessage. A null argument throws NullPointerException from
		// indexOf.
		if (anXMLString.indexOf("<sc op='PO'/>") >= 0)
			return new PongObject();
		
		if (anXMLString.indexOf("<error>") >= 0 || anXMLString.indexOf("<message>") >= 0)
			return new ErrorMessage().parseXML(anXMLString);
		// Dictation lists and tracking messages return null, just like unknown input.
		if (anXMLString.indexOf("<dictationList>") >= 0)
			return null;
		if (anXMLString.indexOf("<msg>") >= 0)
			return new SafeCommMessage().parseXML(anXMLString);
		// Requests with no fields are returned without parsing, so their original XML stays unset.
		if (anXMLString.indexOf("<getDrivingStatus>") >= 0)
			return new GetDrivingStatus();
		if (anXMLString.indexOf("<sc op='D'>") >= 0)
			return new DrivingStatus().parseXML(anXMLString);
		if (anXMLString.indexOf("<track>") >= 0)
			return null;
		
		// The op='Q' attribute counts only near the start. In "<sc op='Q'><ph>5</ph></sc>" it is
		// found at index 4 and passes, while a match after position 20 is ignored and the string
		// falls through to null.
		if (anXMLString.indexOf("op='Q'") != -1 && anXMLString.indexOf("op='Q'") <= 20)
			   return new MessageConfirmation().parseXML(anXMLString);
		
		return null;
	}
	
	/**返回原始XML字符串*/
	public String getOriginalXML() {
		// Returns "" rather than null when no parser stored the XML.
		String result = "";
		
		if (originalXML != null)
			result = originalXML;
		
		return result;
	}
	
	
	/**设置原始XML字符串*/
	public void setOriginalXML(String originalXML) {
		this.originalXML = originalXML;
	}
	
	/**
	 * 为了安全的XML传递，必须对XML进行编码。
	 * 本质上，必须使用实体编码来替换XML保留字符。
	 * XML保留字符为：双引号、单引号、和号、小于号和大于号，
	 * 分别转换成实体：&quot; &apos; &amp; &lt; &gt;
	 * @param buf
	 * @param aString
	 */
	public void xmlEncode(StringBuffer buf, String aString) {
		// Appends to the caller's buffer without clearing it, and null appends nothing. For
		// example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		if (aString == null)
			return;
		
		for (int i = 0, n = aString.length();i < n;i++) {
			char c = aString.charAt(i);
			switch (c) {
			case '>':
				buf.append("&gt;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '&':
				buf.append("&amp;");
				break;
			case '\'':
				buf.append("&apos;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			default:
				buf.append(c);
			}
		}
	}
	
	/**
	 * 返回字符串的浮点值，对于不正确的字符串格式则使用默认值。
	 * @param floatString 浮点数字符串
	 * @param defaultValue 默认的浮点数
	 */
	public float convertStringToFloat(String floatString, float defaultValue) {
		// "3.5" gives 3.5, while a malformed string such as "x" keeps the default.
		float result = defaultValue;
		
		try 
		{
			result = Float.parseFloat(floatString);
		} 
		catch (NumberFormatException exception) {}
		
		return result;
	}
	
	/**
	 * 返回字符串的整型值，对于不正确的字符串格式则使用默认值。
	 * @param intString 整型数字符串
	 * @param defaultValue 默认的整型数
	 */
	public int convertStringToInt(String intString, int defaultValue) {
		// Parses in base 10, so "42" gives 42. "4.2", "" and null keep the default, because
		// Integer.parseInt throws NumberFormatException for each.
		int result = defaultValue;
		
		try {
			result = Integer.parseInt(intString, 10);
		} catch (NumberFormatException exception) {}
		
		return result;
	}

	/**
	 * These flags are false in the base class, so a subclass overrides only the one that names it.
	 */
	public boolean isError() {
		return false;
	}
	
	public boolean isPong() {
		return false;
	}
	
	public boolean isGetDrivingStatus() {
		return false;
	}
	
	public boolean isDrivingStatus() {
		return false;
	}
	
	public boolean isDictation() {
		return false;
	}
	
	public boolean isDictationList() {
		return false;
	}
	
	public boolean isUser() {
		return false;
	}
	
	public boolean isUserList() {
		return false;
	}
	
	public boolean isOrganizationType() {
		return false;
	}
	
	public boolean isOrganizationTypeList() {
		return false;
	}
	
	public boolean isOrganizationCustomization() {
		return false;
	}
	
	public boolean isSafeCommTracking() {
		return false;
	}
	
	public boolean isSafeCommMessage() {
		return false;
	}
	
	public boolean isStringList() {
		return false;
	}
	
	public boolean isServerProperties() {
		return false;
	}
	
	public boolean isVersion() {
		return false;
	}
	
	public boolean isSystemSettings() {
		return false;
	}
	
	public boolean isPledgeFeatures(){
		return false;
	}
	
	public boolean isMessageConfirmation() {
		return false;
	}

    /**
     * 从XML中解析对象。
     * @param anXMLString 要分析的XML字符串
     * @return 解析后的DomainObject
     */
    public DomainObject parseXML(String anXMLString) {
    	// Returns null here; fromXML returns whatever the chosen subclass's override gives.
    	return null;
    }


	/**
	 * 供子类替换XML实体令牌，默认原样返回
	 *@param anXMLString
	 *@return String
	 */
	public String replaceTokens(String anXMLString) {
	    return anXMLString;
	}
}

/*
 * Holds a driving-status message: a status code and the sender's phone number. fromXML creates it
 * for strings containing <sc op='D'>, and parseXML reads the ds and from nodes. isDriving treats
 * only "D", in any case, as driving, and getConversationDrivingStatus maps that answer to
 * Conversation constants.
 */
package com.calvilor.websocket;

import com.calvilor.database.entities.Conversation;

/**
	   DrivingStatus事件。
	  */
public class DrivingStatus extends DomainObject {
	String drivingStatus = null;
	String phoneNumber = null;

	// ************************************************************ Constants ************************************************

	public final static String STATUS_DRIVING ="D";
	public final static String STATUS_NOT_DRIVING = "N";

	// ******************************************************** Constructors ************************************************

	/**
	 * Constructor for DrivingStatus.
	 */
	public DrivingStatus() {
		     super();
	}


	// ******************************************************** Methods ************************************************


	/**
	 * 从XML中解析对象。
	 *@param anXMLString 解析参数
	 *@return 解析后的 DomainObject
	 */
	public DomainObject parseXML(String anXMLString)
	{
		MyXMLParser parser;
		String next;

		try
		{
			setOriginalXML(anXMLString);

			parser = new MyXMLParser(anXMLString);

			next = parser.getNextNode();

			// For <sc op='D'><ds>D</ds><from>555</from></sc> the nodes come back as "sc op='D'",
			// "ds", "from" and "/sc". This works because getNextValue consumes the '<' of each
			// closing tag and getNextNode then skips past it. Input without </sc> ends when the
			// parser throws at end of stream, and the catch keeps the fields already set.
			while (!next.equalsIgnoreCase("/sc")) // 等待结束节点
			{
			    if (next.equalsIgnoreCase("ds")) // DrivingStatus
				{
			        drivingStatus = parser.getNextValue().trim();
			    }
			    else if (next.equalsIgnoreCase("from")) // PhoneNumber
			    {
			        phoneNumber = parser.getNextValue().trim();
			    }

			    next = parser.getNextNode();
			}
		}
		catch (Exception e)
		{
		  // well ...we tried !
		}

		return this;
	}

	// ********************************************************* Getter/Setter **************************************************

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setPhoneNumber(String anPhoneNumber) {
		phoneNumber = anPhoneNumber;
	}
	
	public boolean isDriving() {
	    if ((drivingStatus != null) && drivingStatus.equalsIgnoreCase(STATUS_DRIVING))
	        return true;
	    else
	        return false;
	}

	/**
	 * 基于此驾驶状态消息，返回当前消息发送方的驾驶状态（1 = 驾驶中，2 = 未驾驶）。
	 *@return
	 */
	public int getConversationDrivingStatus()
	{
	    // A missing status gives NOT_DRIVING.
	    int status = Conversation.NOT_DRIVING;

	    // Any code other than "D", such as "N", also gives NOT_DRIVING.
	    if(isDriving())
	        status = Conversation.IS_DRIVING;

	    return status;
	}
	

	@Override
	public boolean isDrivingStatus() {
		return true;
	}
}

package com.calvilor.websocket;

public class MessageConfirmation extends DomainObject{
	public String phoneNumber = null;

	public MessageConfirmation() {
		super();
	}
	
	public DomainObject parseXML(String anXMLString)
	{
		MyXMLParser parser;
		String next;
		
		try
		{
			setOriginalXML(anXMLString);
			
			parser = new MyXMLParser(anXMLString);
			
			next = parser.getNextNode();
			
			// Stops at /sc; only the ph node is read, and other nodes are skipped.
			while (next.equalsIgnoreCase("/sc") == false) // Wait for end of nodes
			{
				if (next.equalsIgnoreCase("ph")) // PhoneNumber
				{
					phoneNumber = parser.getNextValue().trim();
				}
				next = parser.getNextNode();
			}
		}
		catch (Exception e)
		{
			// well we tried.
		}
		
		return this;
	}
	
	// DomainObject Overrides
	/**
	 * 标识DomainObject为SafeCommMessage消息确认
	 * @return true      : This is a SafeComm Message Confirmation event and false
	 * 	       otherwise
	 */
	public boolean isMessageConfirmation()
	{
		return true;
	}

}

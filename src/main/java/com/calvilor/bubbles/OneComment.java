/*
 * Holds one chat row for the list adapter: direction, text, phone, date and delivery flag, all
 * public fields filled by the constructor.
 */
package com.calvilor.bubbles;

import java.util.Date;

public class OneComment {
	/**
	 * The left flag is true for outgoing rows; createCommentFromMessage passes wasSent as this
	 * flag.
	 */
	public final static boolean OUTGOING_COMMENT = true;
	public final static boolean INCOMING_COMMENT = false;

	
	public boolean left; 
	public String fromPhone; 
	public String comment;
	public Date messageDate;
	public boolean messageDelivered = false;

	public OneComment(boolean aLeft, String aComment, String aFromPhone, Date aMessageDate, boolean messageHasBeenDelivered) {
		left = aLeft;
		comment = aComment;
		fromPhone = aFromPhone;
		messageDate = aMessageDate;
		messageDelivered = messageHasBeenDelivered;
	}
}

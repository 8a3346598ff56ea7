/*
 * Represents a SafeComm message: a severity code, a sender, optional text and a continue-playing
 * flag, read from XML by parseXML after fromXML finds <msg>. The flag methods classify a parsed
 * message as text or severity-only. playWarning sounds the alert for a severity through a
 * MediaPlayer kept in a field, and stopPlaying stops and releases that same player.
 * composeMessageString is independent of instance state and builds outgoing message XML with
 * entity-encoded values.
 */
package com.calvilor.websocket;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.calvilor.wms.R;

public class SafeCommMessage extends DomainObject {

	private String severity = null;
	private String from;
	private String message = null;
	private MediaPlayer mPlayer;
	
	private boolean isContinuePlaying = false;
	
	public SafeCommMessage() {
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
			
			// Reads child nodes until </msg> and skips unknown ones. If that tag is missing, the
			// parser's end-of-stream IOException ends the loop and the fields read so far are
			// kept.
			while (next.equalsIgnoreCase("/msg") == false) // Wait for end of nodes
			{
				if (next.equalsIgnoreCase("s")) // Severity
				{
					severity = parser.getNextValue().trim();
				}
				else if (next.equalsIgnoreCase("f")) // from(PhoneNumber)
				{
					from = parser.getNextValue().trim();
				}
				else if (next.equalsIgnoreCase("m")) // Message
				{
					// getNextValue returns a trimmed string and never null, so an empty m node
					// still makes message non-null and isTextMessage true.
					message = parser.getNextValue().trim();
				}
				else if (next.equalsIgnoreCase("cp")) // Continue playing, 1 = true, 0 = false
				{
					// Only "1" sets the flag; "0", an empty value or anything else clears it.
					// Without a cp node it stays false.
					String temp = parser.getNextValue().trim(); // 取出1或0
					if(temp.equalsIgnoreCase("1"))
						isContinuePlaying = true;
					else
						isContinuePlaying = false;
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
	
	
	
	/**
	 * Same test as isSeverityOnly: a severity is present and no m node was parsed.
	 */
	public boolean isPlayWarningOnly()
	{
		boolean status = false;

	    // We only allow a severity when text is not passed...
		if ((message == null) && (severity != null))
			status = true;

		return status;
	}
	
	/**
	 * 根据严重级别播放提示音
	 */
	public void playWarning(Context aContext)
	{
	    // allow severity only messages.
	    if (severity == null)
	        return;
	    
		AudioManager audioManager = (AudioManager) aContext.getSystemService(Context.AUDIO_SERVICE);
		// A muted media stream is raised to half its maximum by integer division, so a maximum of
		// 15 gives 7. Flag 0 shows no volume UI.
		if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){ // 系统媒体播放声音音量为0
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2, 0);
		}
		
		// Only severity "1" plays a sound; "2", "3" and any other code play nothing.
		if (severity.equalsIgnoreCase("1"))
		{
			mPlayer = MediaPlayer.create(aContext, R.raw.peacock);
            mPlayer.start();
		}
		else if (severity.equalsIgnoreCase("2"))
		{
			// 暂无提示音
		}
		else if (severity.equalsIgnoreCase("3"))
		{
			// 暂无提示音
		}
	}
	
	/**
	 * 停止播放并释放播放器 
	 */
	public void stopPlaying(){
		// Clearing the field after release makes a second call do nothing. Exceptions from stop or
		// release are swallowed.
		try{
			if(mPlayer != null){
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		}catch(Exception e){
		}
			
	}
	
	public String getSeverity()
	{
		return severity;
	}
	
	/**
	 * @param string
	 */
	public void setSeverity(String string)
	{
		severity = string;
	}
	
	public String getFrom()
	{
	  return from;
	}
	
	/**
	 * @param string
	 */
	public void setFrom(String string)
	{
	  from = string;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	/**
	 * @param string
	 */
	public void setMessage(String string)
	{
		message = string;
	}
	
	public boolean isContinuePlaying() {
		return isContinuePlaying;
	}
	
	public boolean isTextMessage() {
		boolean status = false;

		 if (message != null)
			status = true;

		return status;
	}
	
	/**
	 * Returns true when this is a "Severity Only" SafeComm Message.
	 *@return
	 */
	public boolean isSeverityOnly() {
		boolean status = false;

		if ((!isTextMessage()) && (severity != null))
			status = true;

		return status;
	}
	
	public boolean hasSeverity() {
		boolean status = false;

		if (severity != null)
			status = true;

		return status;
	}

	public void setContinuePlaying(boolean isContinuePlaying) {
		this.isContinuePlaying = isContinuePlaying;
	}


    /**
     * Values pass through xmlEncode, so reserved characters travel as entities, and null values
     * give empty elements. From "1", to "2" and text "a&b" produce <sc
     * op='M'><from>1</from><to>2</to><msg>a&amp;b</msg></sc>.
     */
    public static String composeMessageString(String aFromPhoneNumber,String aToPhoneNumber, String aMessage) {
        StringBuffer buf = new StringBuffer();
        DomainObject encoder = new DomainObject();
        buf.append("<sc op='M'>");
        buf.append("<from>");
        encoder.xmlEncode(buf, aFromPhoneNumber);
        buf.append("</from>");
        buf.append("<to>");
        encoder.xmlEncode(buf, aToPhoneNumber);
        buf.append("</to>");
        buf.append("<msg>");
        encoder.xmlEncode(buf, aMessage);
        buf.append("</msg>");
        buf.append("</sc>");
        
        return buf.toString();
    }

	// DomainObject Overrides
	/**
	 * 标识DomainObject为SafeCommMessage
	 * @return true      : This is a SafeComm Message event and false otherwise
	 */
	public boolean isSafeCommMessage()
	{
		return true;
	}
}

/*
 * Shows a conversation as chat bubbles. Each OneComment becomes a row aligned left or right,
 * colored by its side and delivery state, and holding its text followed by a timestamp. Items live
 * in the adapter's own list, which getCount and getItem read. add and clear also update
 * ArrayAdapter's storage, while addOnTop and setAllMessagesToReceived change only the own list.
 * Date and time formats follow the device settings, read through the context passed to the
 * constructor.
 */
package com.calvilor.bubbles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.wms.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DiscussArrayAdapter extends ArrayAdapter<OneComment> {

	private List<OneComment> messages = new ArrayList<OneComment>();
	private TextView textViewMessage;
	private TextView textViewPhone;
	private TextView textViewTime;
	private LinearLayout wrapper;
	SimpleDateFormat dateTimeFormatter  = new SimpleDateFormat("hh:mm a");
    Context context;
	DateFormat dateFormatter;
	DateFormat timeFormatter;

	/**
	 * Appends to the own list first, then to ArrayAdapter's storage, whose add also sends the
	 * change notification.
	 */
	public void add(OneComment object) {
		messages.add(object);
		super.add(object);
	}
	
	public DiscussArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	    this.context = context;
	    
	    dateFormatter = android.text.format.DateFormat.getMediumDateFormat(context);
	    timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
	    
	}
	
	@Override
	public void clear() {
		messages.clear();
		super.clear();
	}
	
	/**
	 * Inserts at index 0 of the own list only; nothing here notifies the view, so the new row
	 * shows only once a notification reaches the list.
	 */
	public void addOnTop(OneComment object) {
		messages.add(0, object);
	}
	
	/**
	 * Marks every comment delivered; the green styling appears only when the rows are next drawn.
	 */
	public void setAllMessagesToReceived(){
		for(OneComment aComment : messages){
			aComment.messageDelivered = true;
		}
	}

	public int getCount() {
		return this.messages.size();
	}

	public OneComment getItem(int index) {
		return this.messages.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OneComment coment = getItem(position);
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.listitem_discuss, parent, false);
		
		wrapper = (LinearLayout) convertView.findViewById(R.id.wrapper );
				
		textViewMessage = (TextView) convertView.findViewById(R.id.comment);
		String messageDate = formatDate(coment.messageDate);
		textViewMessage.setText(coment.comment + "\n\n" + messageDate);
				
		// setRowColor styles through the textViewMessage field set just above, so it must run
		// after that lookup.
		setRowColor(convertView, coment);
		
		RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) wrapper.getLayoutParams();
		if (coment.left){
			layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else {
			layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		wrapper.setLayoutParams(layoutParameters);
		convertView.invalidate();
		
		return convertView;
	}
	
    private void setRowColor(View convertView, OneComment coment) {
    	// Left bubbles are green when delivered and red when not; right bubbles are always white
    	// with gray text.
    	if (coment.left){
    		textViewMessage.setBackgroundResource(coment.messageDelivered ? R.drawable.green_rectanglepixlr : R.drawable.red_rectanglepixlr);
    		textViewMessage.setTextColor( convertView.getResources().getColor( coment.messageDelivered ? R.color.green_text : R.color.red_text) );
		}
    	else {
    		textViewMessage.setBackgroundResource(R.drawable.white_rectanglepixlr);
    		textViewMessage.setTextColor( convertView.getResources().getColor(R.color.gray_text) );
		}
	}

	/**
	 * Decodes the whole array; BitmapFactory returns null when the bytes cannot be decoded.
	 */
	public Bitmap decodeToBitmap(byte[] decodedByte) {
    	return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
	
	private String formatDate(Date messageDate){
		Calendar current = Calendar.getInstance();
	    Calendar messageCalendar = Calendar.getInstance();
	    messageCalendar.setTime(messageDate);
	    // Only a message from today shows the time alone; any other day, including the same day in
	    // another year, gets the medium date followed by the time.
	    if (current.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR)
	    		&& current.get(Calendar.DAY_OF_YEAR) == messageCalendar.get(Calendar.DAY_OF_YEAR)){
	    	return timeFormatter.format(messageDate);
	    }
	    else {
	    	Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
	    	return dateFormatter.format(messageDate) + " " + timeFormatter.format(messageDate);
	    }
	}

}

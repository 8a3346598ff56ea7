/*
 * Renders a contact's messages as list rows showing the contact name, a colored dot for driving
 * state, the message text and a date that shrinks to a time for today. The adapter reads from its
 * own list rather than from ArrayAdapter's storage. updateMessages swaps that list and tells the
 * view to redraw.
 */
package com.calvilor.bubbles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.db.Message;
import com.calvilor.wms.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ContactMessageArrayAdapter extends ArrayAdapter<Message> {

	private ArrayList<Message> messages = new ArrayList<Message>();
	private TextView textViewMessage;
	private TextView textViewContactName;
	private TextView textViewTime;
	private LinearLayout wrapper;
	SimpleDateFormat timeFormatter  = new SimpleDateFormat("MMM d", Locale.US);
	SimpleDateFormat timeFormatterToday  = new SimpleDateFormat("MMM d", Locale.US);
	SimpleDateFormat timeFormatterWithYear  = new SimpleDateFormat("MMM d", Locale.US);
	
    private int MAX_TEXT_LENGTH = 27;

	public ContactMessageArrayAdapter(Context context, int textViewResourceId, ArrayList<Message> values) {
		// super gets no values, so ArrayAdapter's own storage stays empty; getCount and getItem
		// are overridden to read messages instead, and every read goes through that list.
		super(context, textViewResourceId);
		messages = values;
	}

	public int getCount() {
		return this.messages.size();
	}

	public Message getItem(int index) {
		return this.messages.get(index);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as is; a layout is inflated only when the list passes no row to
		// reuse.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.contact_message_list_item, parent, false);
		}
		Message message = getItem(position);
		ImageView imageViewDriving = (ImageView)row.findViewById(R.id.ImageViewDriving);
		
		textViewContactName = (TextView) row.findViewById(R.id.contactname);
		textViewContactName.setText(message.getContactName());
		// Unknown is tested first, so an unknown state shows gray whatever isDriving returns;
		// otherwise the dot is red while driving and green when not.
		if (message.isDrivingUnknown()){
			imageViewDriving.setImageDrawable(getContext().getResources().getDrawable(R.drawable.gray_dot));
		}else if (message.isDriving()){
			imageViewDriving.setImageDrawable(getContext().getResources().getDrawable(R.drawable.red_dot));
		}else{
			imageViewDriving.setImageDrawable(getContext().getResources().getDrawable(R.drawable.green_dot));
		}
		
		textViewMessage = (TextView) row.findViewById(R.id.message);
		String theText = message.getMessage();
		
		textViewMessage.setText(theText);
		textViewTime = (TextView) row.findViewById(R.id.date);

		String formattedDate = getFormattedDate(message.getMessageDate());
		textViewTime.setText(formattedDate);

		return row;
	}
	
	public void updateMessages(ArrayList<Message> mes){
		this.messages=mes;
		this.notifyDataSetChanged();
	}
	
	/**
	 * The format depends on how far back the date is: the same year and the same day of year gives
	 * "h:mm a", the same year on another day gives "MMM dd", and any other year gives "MMM dd
	 * yyyy", all in the default locale.
	 */
	public String getFormattedDate(long date){

	    Calendar current = Calendar.getInstance();
	    Calendar messageCalendar = Calendar.getInstance();
	    messageCalendar.setTimeInMillis(date);

	    // Day of year is compared only inside the same year, so the same calendar day of an
	    // earlier year still gets the full date with its year.
	    if (current.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR)){
	        if (current.get(Calendar.DAY_OF_YEAR) == messageCalendar.get(Calendar.DAY_OF_YEAR))
	        	return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(messageCalendar.getTime());
	        else
	        	return new SimpleDateFormat("MMM dd", Locale.getDefault()).format(messageCalendar.getTime());
	    }
	    return new SimpleDateFormat("MMM dd yyyy", Locale.getDefault()).format(messageCalendar.getTime());
	}
}

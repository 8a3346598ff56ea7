package com.calvilor.bubbles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvilor.domain.ChatContact;
import com.calvilor.wms.R;

import java.util.ArrayList;

/**
 * Grid of the contacts chosen as recipients, one name per cell.
 */
public class ChatContactAdapter extends ArrayAdapter<ChatContact> {

	private ArrayList<ChatContact> contacts;

	public ChatContactAdapter(Context context, ArrayList<ChatContact> values) {
		super(context, R.layout.contact_grid_item);
		contacts = values;
	}

	public int getCount() {
		return this.contacts.size();
	}

	public ChatContact getItem(int index) {
		return this.contacts.get(index);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cell = inflater.inflate(R.layout.contact_grid_item, parent, false);
		}
		ChatContact contact = getItem(position);
		TextView textViewName = (TextView) cell.findViewById(R.id.grid_item_text);
		// A contact without a name shows its number.
		textViewName.setText(contact.name != null ? contact.name : contact.phoneNumber);
		return cell;
	}
}

/*
 * Shows the message thread with one contact and exchanges data with SocketService, mostly through
 * broadcasts limited to this package. onCreate starts the service if it is not running, resolves
 * theContact from the launching intent, and wires the send, alert, delete and back controls.
 * onResume registers the receiver, asks the service for the contact's driving status, builds the
 * adapter once and reloads the list from ContactDataSource. onPause undoes the registration and
 * the driving interest. While registered, broadcasts reload the list, mark messages delivered,
 * recolor the driving indicator, or show or hide the lock screen.
 */
package com.calvilor.bubbles;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hollywood.basics.log.DumpLogger;
import com.calvilor.bubbles.utils.BlockScreen;
import com.calvilor.db.Contact;
import com.calvilor.db.ContactDataSource;
import com.calvilor.db.Message;
import com.calvilor.wms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class MessagesWithContactActivity extends Activity  {


	/**
	 * Permissions the app works with.
	 */
	public static final String[] APP_PERMISSIONS = {
		
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_SMS,
			Manifest.permission.RECEIVE_SMS,
			Manifest.permission.SEND_SMS,
			Manifest.permission.PROCESS_OUTGOING_CALLS,
			Manifest.permission.READ_CALL_LOG,
			
	};
	
    public static final String TAG = "Bubbles";

	/**
	 * Extra keys that onCreate reads from the starting intent. A missing contact id defaults to
	 * -1, which makes onCreate look the contact up by phone instead.
	 */
	public static final String MESSAGE_CONTACT_ID = "contactID";
	public static final String MESSAGE_CONTACT_NAME = "contactName";
	public static final String MESSAGE_CONTACT_PHONE = "contactPhone";

	/**
	 * Contact whose thread is shown. If onCreate cannot resolve it, onCreate returns before any
	 * view listener is set.
	 */
	public  Contact theContact = null;
	/**
	 * sendMessage adds this contact's name to the outgoing broadcast only when it is non-null.
	 */
	public  Contact meContact = null;  // Need a contact for myself. 
	
	/**
	 * Lets the anonymous listeners and runnables reach the activity, since `this` inside them
	 * means the inner object.
	 */
	public MessagesWithContactActivity me = this;
	private EditText editText1;
	
	/**
	 * Written by the receiver on each incoming message; the screen itself reloads from the
	 * database instead of reading these fields.
	 */
	String incomingMessage = "";
	String fromPhone = "";
	
	ArrayList<Message> messages = null;
	
	private DiscussArrayAdapter adapter;
	private ListView lv;
	

	// If a messages comes in, add it to the screen.
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		// Dispatches on the action, compared case-insensitively. It only runs between onResume and
		// onPause, and view work is posted with runOnUiThread.
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			
			// The message text is not added directly; refreshList rereads every stored message for
			// the contact, so the new one appears only once it is in the database.
			if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_INCOMING_MESSAGE)) {
				incomingMessage = intent.getStringExtra(SocketService.EXTRA_INFO_TEXT_MESSAGE); 
				fromPhone = intent.getStringExtra(SocketService.EXTRA_INFO_PHONE_NUMBER); 
						
				me.runOnUiThread(new Runnable() {
					public void run() {
						refreshList();
						scrollToBottom();
						
					}
				});

			}  else if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_DRIVING_STATUS)) {
				String phone = intent.getStringExtra(SocketService.EXTRA_INFO_PHONE_NUMBER);
				String drivingStatus = intent.getStringExtra(SocketService.EXTRA_INFO_DRIVING_STATUS); 
				
				// Status updates for other phones are ignored; the phone must match the shown
				// contact's phone exactly, ignoring case.
				if (theContact != null  && phone != null && drivingStatus != null && 
						theContact.getPhone() != null && 
						theContact.getPhone().equalsIgnoreCase(phone) ) { 
					changeDrivingStatusColor(drivingStatus);
				}
				
								
				
			} else if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_MESSAGE_DELIVERY_CONFIRMED)) {
						// Only a confirmation from the contact on screen concerns this screen.
						String phone = intent.getStringExtra(SocketService.EXTRA_INFO_PHONE_NUMBER);
						// Both numbers pass through SocketService.socketId, so two spellings that
						// map to the same id count as the same contact.
						if (theContact == null || !SocketService.socketId(theContact.getPhone()).equals(SocketService.socketId(phone)))
							return;
						me.runOnUiThread(new Runnable() {
							public void run() {
								
								// Every shown message of this contact is marked delivered.
								adapter.setAllMessagesToReceived();
								// Redraws the rows so the changed delivery flags become visible.
								adapter.notifyDataSetChanged();
								// Play the default notification sound
								try {
									Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
									// getRingtone may return null, and the catch swallows that and
									// any other failure, so a missing sound never stops the
									// update.
									RingtoneManager.getRingtone(getApplicationContext(), notificationUri).play();
								} catch (Exception e) {
								}
							}
						});
				
			} else if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_SERVICE_STARTED)) {
				// Nothing to do when the service starts.
			} else if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_MY_DRIVING_STATUS)) {
				String drivingStatus = intent.getStringExtra(SocketService.EXTRA_INFO_DRIVING_STATUS); 
				
				if (drivingStatus != null && blockScreen != null) {
					// Only "N" lifts the lock screen; every other status, including "D", shows it.
					if (drivingStatus.equalsIgnoreCase("N") ) {
						blockScreen.dismissLockScreen();
					} else {
						blockScreen.displayLockScreen(context);
					}
				}
			}

		}
	};


    /**
     * Appends to the adapter without clearing it or notifying it, so a second call duplicates
     * rows. The adapter must already exist, and it is built in onResume.
     */
    public void setMessages(ArrayList<Message> aMessages) {
    	messages = aMessages;
    	for (Message oneMessage: messages) {
    		adapter.add(this.createCommentFromMessage(oneMessage));
    	}
    	
    	
    }
    
    private void scrollToBottom() {
		// Scroll to end
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Selects the last row, e.g. with 5 rows it selects position 4.
		listView.setSelection(adapter.getCount() -1);
    }


	private OneComment createCommentFromMessage(Message aMessage) {

		// Maps a stored Message to a list row: wasSent becomes the left flag, the phone is left
		// empty, and the date is built from the stored millisecond value.
		return new OneComment(aMessage.wasSent(), aMessage.getMessage(), "", 
				new Date(aMessage.getMessageDate()), aMessage.isMessageDelivered());

    	
    }

    
    /**
     * Shared by the receiver and onResume to show or dismiss the driving lock screen.
     */
    BlockScreen blockScreen = new BlockScreen();
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView; the result tells whether a custom title is
		// allowed, so the title layout is set only when it is.
		boolean hasCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_messages_with_contact);
		
		if (hasCustomTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.contact_messages_title_bar);
		}

		startSocketService();
		
		Intent aStartingIntent = this.getIntent(); 
		// -1 marks a start without an id, i.e. from a notification, where only the phone is known
		// and the contact comes from the database.
		long contactID = aStartingIntent.getLongExtra(MESSAGE_CONTACT_ID, -1);
        String contactName = aStartingIntent.getStringExtra(MESSAGE_CONTACT_NAME);
        String contactPhone = aStartingIntent.getStringExtra(MESSAGE_CONTACT_PHONE);

        log(String.format("onCreate. contactId=%d contactName=%s contactPhone=%s", contactID, 
        		contactName, contactPhone));
		
        if (contactID == -1) {  
        	// we came from notification main screen 
        	if (contactPhone != null) { 
				// Get the contact... w/ 1st message.
				ContactDataSource theDataSource = ContactDataSource.createNewInstance(this);  // Grab the DB
				theDataSource.open();
				this.theContact = theDataSource.selectContactWithPhone(contactPhone);
				theDataSource.close();

        	} 
        	
        } else { // we came from the contacts list. 
    		// From the contacts list all three extras are given, so the contact is built in memory
    		// without a database lookup.
    		this.theContact = new Contact();
    		this.theContact.setContactID(contactID);
    		this.theContact.setName(contactName);
    		this.theContact.setPhone(contactPhone);
        }
        
        
        // Hrmm.  theContact is still null?
    	if (this.theContact == null)
        {
        	// Leaves the screen with no listeners or title.
        	return;  // Any way to recover from this?
        }
        
        // Set the Title to be the name
		TextView theFragmentTitleTextView = (TextView) this.findViewById(R.id.contactTitle);
		if (theFragmentTitleTextView != null) {
			theFragmentTitleTextView.setText(this.theContact.getName());
		}

		editText1 = (EditText) findViewById(R.id.editTextMessage);
		
		editText1.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled so one Enter press sends once, not again on key-up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        switch (keyCode) {
			            case KeyEvent.KEYCODE_ENTER:

							if ((editText1.getText().toString().length() > 0) && (theContact != null))
								sendMessage(theContact.getPhone(), editText1.getText().toString());
			 
			                // Enter is consumed even when nothing is sent, so it never inserts a
			                // line break into the field.
			                return true;

			        }
				}
				return false;
			}
		});

		ImageView imageSend = (ImageView) findViewById(R.id.imageViewSend);
		imageSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (
						(editText1.getText().toString().length() > 0 ) &&
						(theContact != null)) {
					sendMessage(theContact.getPhone(), editText1.getText().toString());
				}
			}
		});

		Button butAlert = (Button) findViewById(R.id.buttonalert);
		butAlert.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   // theContact is non-null here because onCreate returns earlier when it is null.
				   sendAlert(theContact.getPhone(), theContact.getName()) ;
			    }
			});

		ImageView delButton = (ImageView) findViewById(R.id.imageViewDelete);
		delButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteConversation(theContact);
			}
		});


		ImageView imageBack = (ImageView) findViewById(R.id.imageViewBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the base back behaviour directly because `this` inside the listener is not
				// the activity.
				MessagesWithContactActivity.super.onBackPressed();
			}
		});



    }

    
    
    /**
     * Rereads the full thread from the database each time. If the read fails, contactMessages
     * stays null, the current rows are kept, and the list is still redrawn and scrolled. Needs the
     * adapter that onResume builds.
     */
    public void refreshList() {
		log("refreshList");
		ArrayList<Message> contactMessages = null;
		ContactDataSource theDataSource = ContactDataSource.createNewInstance(this);  // Grab the DB
		try { 
			theDataSource.open();
			contactMessages = theDataSource.getAllMessagesFromContact(theContact.getContactID());
		} catch (Exception e) {
			log("Exception getting messages: " + e.getMessage());
		} finally { 
			theDataSource.close();
		}
	
		if (contactMessages != null)
        { 
			adapter.clear();
			for (Message oneMessage: contactMessages) {
	    		adapter.add(createCommentFromMessage(oneMessage));
	    	}
        }
		

		
		adapter.notifyDataSetChanged();
		scrollToBottom();
	
    	
    }

	private void sendAlert(String aRecipientPhoneNumber, String aName) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(SocketService.BROADCAST_ACTION_OUTGOING_ALERT);
        // setPackage keeps the broadcast inside this app, where SocketService listens for it.
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, aRecipientPhoneNumber);
        broadcastIntent.putExtra(SocketService.EXTRA_INFO_NAME, aName);
        me.sendBroadcast(broadcastIntent);
		
	}

	/**
	 * Asks for confirmation first. Yes deletes every stored message of the contact and then
	 * finishes the activity, even if the delete threw; Cancel just closes the dialog.
	 */
	private void deleteConversation(final Contact aContact) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
        // Setting Dialog Title
        alertDialog.setTitle("Delete Conversation");
 
        // Setting Dialog Message
        alertDialog.setMessage("Are you sure that you want to delete this conversation?");
 
        // On pressing Yes button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            	ContactDataSource theDataSource = ContactDataSource.createNewInstance(me);  // Grab the DB

            	try { 
            		theDataSource.open();
            		theDataSource.deleteAllMessagesFromContact(aContact.getContactID());
            	} catch (Exception e) {
            		log("Exception deleteing messages: " + e.getMessage());
            	} finally {
            		theDataSource.close();
            	}
                finish();  // !! remove the activity.
            }
        });
 
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final Dialog dialog = alertDialog.create();
        dialog.setCancelable(true);
        dialog.show();

		
		   
	}
	

	/**
	 * Both the broadcast and the local row take their text from editText1, and the field is
	 * cleared only after both, so these steps must stay in this order.
	 */
	private void sendMessage(String aRecipientPhoneNumber, String aMessage) {
		log("sendMessage");
		Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(SocketService.BROADCAST_ACTION_OUTGOING_MESSAGE);
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(SocketService.EXTRA_INFO_TEXT_MESSAGE, editText1.getText().toString());
        broadcastIntent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, aRecipientPhoneNumber);
        if (meContact != null) {  // never set, so why are we passing it here?
        	broadcastIntent.putExtra(SocketService.EXTRA_INFO_NAME, meContact.getName());
        }
        me.sendBroadcast(broadcastIntent);

	
		// Shown at once as an outgoing, undelivered row; a later delivery confirmation marks it
		// received, and the next refreshList replaces it with the stored version.
		adapter.add(new OneComment(OneComment.OUTGOING_COMMENT, editText1.getText().toString(), 
				aRecipientPhoneNumber, Calendar.getInstance().getTime(), false));
		adapter.notifyDataSetChanged();
    	scrollToBottom();

		editText1.setText("");


		
	}

	
	private void startSocketService() {
		if (!isMyServiceRunning()) {
			// Android O (API 26) and later require a foreground service start for a service
			// started this way.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android Oreo needs a foreground service 
			     startForegroundService(new Intent(this, SocketService.class));
			} else {
			     startService(new Intent(this, SocketService.class));
			}
	             
		}
	}

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the service by class name, ignoring case. On newer Android versions
        // getRunningServices lists only the app's own services, which is all this check needs.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SocketService.class.getName().equalsIgnoreCase(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void onPause() {
		log("onPause");
		// Unregistering a receiver that is not registered throws, e.g. when onCreate returned
		// early, so the error is swallowed.
		try { unregisterReceiver(receiver); } catch (Exception e) {}
    	
    	// TODO:  Remove this activity from the socketService listen to questions from service.
        if (theContact != null && theContact.getPhone() != null &&
        		theContact.getPhone().length() > 0) {
	        // Mirrors the add-interest broadcast in onResume under the same guard, so the service
	        // stops sending this contact's driving status.
	        Intent broadcastIntent = new Intent();
	        broadcastIntent.setAction(SocketService.BROADCAST_ACTION_REMOVE_INTEREST_IN_DRIVING);
	        broadcastIntent.setPackage(getPackageName());
	        broadcastIntent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, theContact.getPhone());
	        sendBroadcast(broadcastIntent);
        }
    	
		super.onPause();
		
    }
    
    public void onResume() {
   	
		super.onResume();
		log("onResume");
		
		
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SocketService.BROADCAST_ACTION_SERVICE_STARTED);
			intentFilter.addAction(SocketService.BROADCAST_ACTION_INCOMING_MESSAGE);
			intentFilter.addAction(SocketService.BROADCAST_ACTION_MESSAGE_DELIVERY_CONFIRMED);
			intentFilter.addAction(SocketService.BROADCAST_ACTION_DRIVING_STATUS);
			intentFilter.addAction(SocketService.BROADCAST_ACTION_MY_DRIVING_STATUS);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From API 33 the receiver is registered as not exported, so only broadcasts from
				// this app reach it.
				this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(receiver, intentFilter);
			}
		} catch (Exception e) {
			
		}

        if (theContact != null && theContact.getPhone() != null &&
        		theContact.getPhone().length() > 0) {
			// TODO:  Add this activity from the socketService listen to questions from service.
	        Intent broadcastIntent = new Intent();
	        broadcastIntent.setAction(SocketService.BROADCAST_ACTION_ADD_INTEREST_IN_DRIVING);
	        broadcastIntent.setPackage(getPackageName());
	        broadcastIntent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, theContact.getPhone());
	        sendBroadcast(broadcastIntent);        	
        }
        
        // The adapter is built only once per activity instance and then survives each pause and
        // resume.
        if (adapter == null) {
    		lv = (ListView) findViewById(R.id.listView1);

    		adapter = new DiscussArrayAdapter(getApplicationContext(), R.layout.listitem_discuss);
    		
    		
    		
    		// Get the messages
    		ArrayList<Message> theMessages = null;
    		
			ContactDataSource theDataSource = new ContactDataSource(this);  // Grab the DB
			try { 
				theDataSource.open();
				theMessages = theDataSource.getAllMessagesFromContact(theContact.getContactID());
			} catch (Exception e) {
				log("Exception getting messages: " + e.getMessage()); 
			} finally { 
				theDataSource.close();
			}
    		
    		if (theMessages != null) {
	    	    for (Message oneMessage: theMessages) {
	    	    	adapter.add(createCommentFromMessage(oneMessage));
	    	    }	
    		}
    		
    	

    		// Attaching the adapter before scrolling is needed because scrollToBottom reads its
    		// count.
    		lv.setAdapter(adapter);
        	scrollToBottom();

        }
		// Runs on every resume, so messages stored while the screen was paused appear.
		refreshList();

		//TODO:  Noting that we're in focus for this contact.  Keep screen locked if driving until changed? 
		// Checked once the receiver and the list are set up, so "N" lifts the lock screen.
		if (SocketService.getCurrentDrivingStatus() == "D") {  
			// Checked after the receiver and list are set up, so a later "N" status broadcast can
			// still lift the lock screen.
			blockScreen.displayLockScreen( this );
		} else {
			blockScreen.dismissLockScreen();
		}
        
   }

    
	public void onStop() {
		log("onStop");
		super.onStop();
		
	}
	
    
    public void onDestroy() {
    			
		super.onDestroy();
	}

    /**
     * "D", ignoring case, shows the red dot and the driving text; any other value shows the green
     * dot and the not-driving text. Nothing changes if the title view is absent.
     */
    public void changeDrivingStatusColor(String aDrivingStatus) {
		TextView theFragmentTitleTextView = (TextView) this.findViewById(R.id.contactTitle);
		ImageView theImageView = (ImageView) this.findViewById(R.id.imageViewDriving);
		TextView theDrivingTextView = (TextView) this.findViewById(R.id.textViewDriving);
		
		if (theFragmentTitleTextView != null) {
			if (aDrivingStatus.equalsIgnoreCase("D")) {
				theImageView.setImageDrawable(getResources().getDrawable(R.drawable.red_dot));
				theDrivingTextView.setText(getResources().getString(R.string.driving) );
				theDrivingTextView.setTextColor(getResources().getColor(R.color.red_text));
			} else {
				theImageView.setImageDrawable(getResources().getDrawable(R.drawable.green_dot));
				theDrivingTextView.setText(getResources().getString(R.string.not_driving));
				theDrivingTextView.setTextColor(getResources().getColor(R.color.green_text));
			}

		}
    }
    
    
    /**
     * Returns the device's line number without a leading plus, e.g. "+15550100" gives "15550100".
     * It returns an empty string if the lookup throws, such as without phone permission, and null
     * if the system has no number.
     */
    private String getMyPhoneNumber() {
    	String resultAnswer;
    	try {    	
	    	TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	        resultAnswer = mTelephonyMgr.getLine1Number();
	        if (resultAnswer != null && resultAnswer.startsWith("+")) {
	        	resultAnswer = resultAnswer.substring(1);
	        }
    	} catch (Exception e) {
    		resultAnswer = "";
    	}
    	return resultAnswer;
    }

	/**
	 * Writes to both logcat and DumpLogger and swallows any failure, so logging never interrupts
	 * the caller.
	 */
	private void log(String aString) {
		try {
			Log.i(TAG,aString);
			DumpLogger.log(this, "MessageWithContactActivity: " + aString);
		} catch (Exception e)
		{
			
		}
	}

}

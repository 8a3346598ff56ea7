/*
 * A chat screen that sends typed text to every picked contact through broadcasts handled by
 * SocketService, and lists both outgoing and incoming messages. onCreate starts the service if
 * needed and wires up the grid of picked contacts, the message list and the send controls. A
 * contact picker result adds a ChatContact to selectedContacts, which the send button walks
 * through. Outgoing text leaves as a broadcast in sendMessage. Incoming text arrives through a
 * receiver registered in onResume and unregistered in onPause, so incoming messages reach the list
 * only while the activity is resumed.
 */
package com.calvilor.bubbles;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calvilor.domain.ChatContact;
import com.calvilor.websocket.SafeCommMessage;
import com.calvilor.wms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HelloBubblesActivity extends Activity {
	
	public static final String TAG = "WMS";
	private ListView lv;
	private EditText editText1;
 	private DiscussArrayAdapter adapter;
	 
	ChatContactAdapter contactsAdapter;  

	/**
	 * Request code checked in onActivityResult to tell the contact picker's result from any other.
	 */
	private static final int CONTACT_PICKER_RESULT = 1001; 	
	
	/**
	 * Lets the anonymous listeners, receiver and runnables reach the activity, where this would
	 * mean the inner object.
	 */
	HelloBubblesActivity me=this;
	SafeCommMessage receivedSafeCommMessage;
	
	String websocketUrl=null;
    /**
     * Last incoming text and sender, written by the receiver and then read by the runnable it
     * posts to the UI thread.
     */
    String incomingMessage="";
    String fromPhone="";
    
    /**
     * Contact from the latest picker result, kept as a field so the UI runnable in
     * onActivityResult can read it.
     */
    ChatContact currentContact=null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_discuss);

		startSocketService();
		
		ExpandableHeightGridView gv = (ExpandableHeightGridView)findViewById(R.id.gridViewToButtons);
		// The adapter is built over selectedContacts, which onActivityResult adds to before
		// calling notifyDataSetChanged.
		contactsAdapter = new ChatContactAdapter(this,selectedContacts);		
		gv.setAdapter(contactsAdapter);
		
        lv = (ListView) findViewById(R.id.listView1);
 
        adapter = new DiscussArrayAdapter(getApplicationContext(), R.layout.listitem_discuss);
        lv.setAdapter(adapter);
 
        editText1 = (EditText) findViewById(R.id.editTextMessage);
        editText1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down is consumed. Every other key, and the Enter key-up,
                // returns false so the field goes on handling typing.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    findViewById(R.id.buttonsend).performClick(); // to the selected contacts, as the send button
                    return true;
                }
                return false;
            }
        });

        ((Button)findViewById(R.id.buttonsend)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text or no picked contacts sends nothing and leaves the field as it is.
				if(editText1.getText().toString().length()<=0) return; 
				if(selectedContacts.size()<=0) return;
				String text = editText1.getText().toString(); // sendMessage clears the field
				// One broadcast and one list entry per contact. With three contacts picked, the
				// same text is sent three times and shows as three outgoing entries.
				for(ChatContact c:selectedContacts) {
					final String toPhoneNumber = c.getPhoneNumberDigits();
					sendMessage(toPhoneNumber,c.name,text);
					
				}
			}
        });
        
        ((Button)findViewById(R.id.buttoncontact)).setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                chooseContact();
            }
        });        
    }

	/**
     * Broadcasts the text to the socket service and shows it in the list.
     */
    private void sendMessage(String recipientPhoneNumber, String recipientName, String textMessage) {
        // The service gets the text, the phone number and, when one is given, the name as extras
        // of a BROADCAST_ACTION_OUTGOING_MESSAGE broadcast.
        Intent intent = new Intent();
	    intent.setAction(SocketService.BROADCAST_ACTION_OUTGOING_MESSAGE);
		intent.putExtra(SocketService.EXTRA_INFO_TEXT_MESSAGE,textMessage);
		intent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER,recipientPhoneNumber);
		// A null name leaves the extra out entirely rather than storing null.
		if(recipientName!=null) intent.putExtra(SocketService.EXTRA_INFO_NAME,recipientName);
		me.sendBroadcast(intent);
	 	// The outgoing entry is added as soon as the broadcast is sent, stamped with the current
	 	// time and the recipient's number.
	 	adapter.add(new OneComment(OneComment.OUTGOING_COMMENT, textMessage,recipientPhoneNumber,Calendar.getInstance().getTime(),false));
	 	// Because the field is cleared here, a caller sending to several contacts must read the
	 	// text first, as the send button does.
	 	editText1.setText("");
	}

	/**
    * Starts the socket service unless it is already running.
    */
    private void startSocketService() {
   	 // If the activity manager already lists the service, startService is skipped and its start
   	 // command is not delivered again.
   	 if(isMyServiceRunning()==false) {
       		startService(new Intent(this,SocketService.class));        			
       	}	
   }
   
	/**
    * 
    * @return True if service is running
    */
    private boolean isMyServiceRunning() {
    	boolean foundService=false;
    	ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	// Integer.MAX_VALUE asks for every running service, so no limit can hide the match.
    	List<ActivityManager.RunningServiceInfo> runningServiceList = manager.getRunningServices(Integer.MAX_VALUE);
    	for (ActivityManager.RunningServiceInfo service : runningServiceList) {
    	// Matches the full class name, ignoring case.
    	if (SocketService.class.getName().equalsIgnoreCase(service.service.getClassName())) {
    	foundService=true;
    	break;
    	}
    	}   
    	return foundService;
    }


    /**
     * Handles the two actions registered in onResume. The service-started case is accepted but
     * does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {	
          	String action = intent.getAction();
           	if(action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_INCOMING_MESSAGE)) {
            	incomingMessage=intent.getStringExtra(SocketService.EXTRA_INFO_TEXT_MESSAGE);
            	fromPhone=intent.getStringExtra(SocketService.EXTRA_INFO_PHONE_NUMBER);
            	// The list adapter is changed on the UI thread, with the sender's number and the
            	// time the entry is added.
            	me.runOnUiThread(new Runnable() {
            		public void run() {
       				 	adapter.add(new OneComment(OneComment.INCOMING_COMMENT, incomingMessage,fromPhone,Calendar.getInstance().getTime(),false));
               	   }});               		
        	   } 
        	else if(action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_SERVICE_STARTED)) {
	        	;	
	       	}
        }
    };	 
    
       
    private void chooseContact() {
    		// doLaunchContactPicker ignores its view argument, so the view passed here has no
    		// effect.
    		this.doLaunchContactPicker(editText1);
    }
    
	/**
	 * Contacts picked so far, in pick order. The send button sends to each one, and a contact
	 * picked twice is listed and sent to twice.
	 */
	ArrayList<ChatContact> selectedContacts = new ArrayList<ChatContact>();

   
    /**
     * Opens the system contact picker. The chosen contact's URI comes back to onActivityResult
     * under CONTACT_PICKER_RESULT.
     */
    public void doLaunchContactPicker(View view) {
    	startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), CONTACT_PICKER_RESULT);	
    }
    
    
    @Override 
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, is only logged. A RESULT_OK
        // carrying another request code is ignored.
        if (resultCode == Activity.RESULT_OK) {  
	    	if (reqCode == CONTACT_PICKER_RESULT){
	    		currentContact=getContact(data);
	    		// A null contact, which getContact returns when there is no mobile number, adds
	    		// nothing to the grid.
	    		if(currentContact!=null) {
	    	        me.runOnUiThread(new Runnable() {
    	            	public void run() {
    	            		selectedContacts.add(currentContact);
    	    				ExpandableHeightGridView gv = (ExpandableHeightGridView)findViewById(R.id.gridViewToButtons);
    	    				// The grid's item count is set to the list size before the adapter is
    	    				// told to redraw.
    	    				gv.numberOfItemsInGrid=selectedContacts.size();
    	    				contactsAdapter.notifyDataSetChanged();
    	        		}});    	
	    		}
	    	}
	    }
	    else log("Warning: activity result not ok");
    }

    
    /**
     * Takes the contact id from the last segment of the returned URI, queries that contact's
     * mobile phone rows, and builds a ChatContact from the first row's name and number as stored.
     * Returns null when there is no mobile row.
     */
    public ChatContact getContact(Intent data) {
    	Uri result = data.getData();
		String id = result.getLastPathSegment();

	    // The id goes in as a bound argument, while the mobile type constant is joined into the
	    // selection text.
	    Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
	    		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " =  " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[] { id }, null);    
	    int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
    	int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

    	ChatContact c = null; // null when the contact has no mobile number
    	if (cursor.moveToFirst()) {
    		  c = new ChatContact();
    		  c.name=cursor.getString(nameIdx);
    		  c.phoneNumber=cursor.getString(phoneIdx);
    	}
    	cursor.close();
    	return c;
    }
    
    
    /**
     * Sets the grid height to fit all picked contacts, allowing 50 dp per column and 20 dp per
     * row.
     */
    private void resizeGrid() {
		GridView gv = (GridView)findViewById(R.id.gridViewToButtons);		
		int gv_width = gv.getMeasuredWidth();
		Resources r = getResources();
		double h_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
		double v_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
		int numColumns = Math.max(1, (int)Math.floor(gv_width/h_px)); // one column before the grid has a width
		// At density 2, a 300 px wide grid gives 100 px columns, so 3 columns. With 7 contacts
		// that is ceil(7/3) = 3 rows, and the height becomes 3 × 40 = 120 px.
		int numRows = (int)Math.ceil((double)selectedContacts.size()/numColumns);
		ViewGroup.LayoutParams params = gv.getLayoutParams();
		params.height = (int)Math.ceil(numRows*v_px);
		gv.setLayoutParams(params);		
    }

    
    /**
     * Reads the picked contact with HAS_PHONE_NUMBER=1, then scans its phone rows for the first
     * mobile number and normalises it. Returns null if none is found or a NullPointerException is
     * caught.
     */
    public ChatContact getContactOld(Intent data) {
          ChatContact c=null;
          Cursor cursor = null;
          Cursor cursorID = null;
          try { 
  
                  String phoneNumber = ""; 
                  String name="";
                  String[] projection = new String[] { BaseColumns._ID,android.provider.ContactsContract.Contacts.DISPLAY_NAME,
                                  android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER,};

                  String selection = android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
                 
                  Uri result = data.getData();
                  cursor = managedQuery( result, projection, selection, null, null);

                  while (cursor.moveToNext()) {
                          String contactId = cursor.getString(cursor.getColumnIndex( BaseColumns._ID));
                          name = cursor.getString( cursor.getColumnIndexOrThrow( android.provider.ContactsContract.Contacts.DISPLAY_NAME));
                          cursorID = getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
                                          ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
  
                          while (cursorID.moveToNext()) {
                                  int type = cursorID.getInt(cursorID.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                  if(type==ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                	  phoneNumber = cursorID.getString( cursorID.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER));
                                      phoneNumber = phoneNumber.replaceAll("\\s",""); //remove spaces
                                                                            
                                      // A number already starting with 1 is kept. For example,
                                      // "555 123 4567" becomes "5551234567" and then
                                      // "15551234567".
                                      if(!phoneNumber.startsWith("1")) phoneNumber="1"+phoneNumber;
                                      log("phoneNumber="+phoneNumber);
                                      c = new ChatContact();
                            		  c.name=name;
                            		  c.phoneNumber=phoneNumber;                                      
                            		  // The break leaves only the inner loop. A further row in the
                            		  // outer cursor would replace c.
                            		  break;
                                  }
                          }
                  }
          }catch (NullPointerException e) {
              Log.e(TAG, "Error trying to get Contacts.");
          }finally{     		
        	  // Runs whether the lookup finished or threw.
        	  if( cursorID != null){cursorID.close();}
        	  if(cursor !=null){cursor.close();}
          }       
          return c;
    }
    

    
	@Override
	public void onPause() {
		log("onPause");
		// Must pair with registerReceiver in onResume, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(receiver);//IMPORTANT
		super.onPause();
	}

	
    @Override
	public void onResume() {
		super.onResume();
		log("onResume");
		// Only the service-started and incoming actions are listened for, so outgoing broadcasts
		// from sendMessage never reach this receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SocketService.BROADCAST_ACTION_SERVICE_STARTED);
		intentFilter.addAction(SocketService.BROADCAST_ACTION_INCOMING_MESSAGE);
		registerReceiver(receiver, intentFilter);//IMPORTANT
	}

	@Override
	public void onStop() {
		log("onStop");
		super.onStop();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 
	 * Logs the text in the standard Android application log. 
	 */
	private void log(String aString) {
		Log.i(TAG,aString);
	}
}

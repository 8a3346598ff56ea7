/*
 * Shows the most recent message for each contact and runs the setup chain that makes the app the
 * default SMS app, asks for runtime permissions and starts SocketService. In onCreate the screen
 * prompts to become the default SMS app. The result comes back through onActivityResult, which
 * starts a chain of requests: fine location, then background location, then the app permission
 * list. onRequestPermissionsResult advances that chain and may open ImportActivity or start the
 * service. Messages are loaded by GetMessagesTask on a background thread and handed back to the
 * main thread through handler; a synchronized running flag keeps loads from overlapping. While the
 * screen is resumed, broadcasts from SocketService refresh the list, contact driving states and
 * the lock screen.
 */
package com.calvilor.bubbles;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hollywood.basics.log.DumpLogger;
import com.hollywood.basics.utils.PhoneUtils;
import com.calvilor.MultipleContactsPicker.ContactData;
import com.calvilor.activities.ContactPickerActivity;
import com.calvilor.activities.NewMessageActivity;
import com.calvilor.app.WeMessageSafeApplication;
import com.calvilor.bubbles.utils.BlockScreen;
import com.calvilor.bubbles.utils.Utils;
import com.calvilor.db.Contact;
import com.calvilor.db.ContactDataSource;
import com.calvilor.db.Message;
import com.calvilor.domain.BubbleVariables;
import com.calvilor.domain.WMSSettings;
import com.calvilor.utils.sms.SMSObserver;
import com.calvilor.wms.R;
import com.calvilor.wms.databinding.ActivityContactMessageListBinding;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactMessageListActivity extends Activity {
	/**
	 * Request code for the contact picker started by displayContacts; onActivityResult matches it
	 * to send invite texts to the chosen contacts.
	 */
	final int REQUEST_CODE = 100;
	/**
	 * Request code used by requestPermissions(); the result handler logs each denial and, once
	 * everything is granted, may open the import screen and start the service.
	 */
	private static final int REQUEST_PERMISSIONS = 202;
	public static final String BROADCAST_ACTION_SMS_CHANGED = "SMS_RECEIVED_ACTION";
	/**
	 * Request code for the fine-location request; a grant on Q+ leads on to the
	 * background-location dialog.
	 */
	private static final int REQUEST_FINE_LOCATION_PERMISSIONS = 50;
	/**
	 * Request code for the background-location request; a grant leads on to the general permission
	 * request.
	 */
	private static final int REQUEST_BACKGROUND_LOCATION_PERMISSIONS = 30;
	/**
	 * EXTRA_FORCE_DISPLAY_MESSAGES - Forces the message list to be loaded when the activity is created.
	 */
	public static final String EXTRA_FORCE_DISPLAY_MESSAGES = "EXTRA_FORCE_DISPLAY_MESSAGES";

	/**
	 * Permission list returned by getAppPermissions below Android Q.
	 */
	public static final String[] APP_PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS, 
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS};

	/**
	 * APP_PERMISSIONS_API_26 - Permissions for all versions up to and including
	 * API 32.
	 */
	public static final String[] APP_PERMISSIONS_API_26 = { 
			Manifest.permission.SEND_SMS, 
			Manifest.permission.RECEIVE_SMS, 
			Manifest.permission.READ_CONTACTS, 
			Manifest.permission.READ_PHONE_NUMBERS
	};

	/**
	 * APP_PERMISSIONS_API_33 - Permissions for API 33 and later.
	 */
	public static final String[] APP_PERMISSIONS_API_33 = { 
			Manifest.permission.SEND_SMS, 
			Manifest.permission.RECEIVE_SMS, 
			Manifest.permission.READ_SMS, 
			Manifest.permission.RECEIVE_MMS, 
			Manifest.permission.READ_CONTACTS, 
			Manifest.permission.READ_PHONE_NUMBERS
	};
	/**
	 * Requested together after the user accepts the fine-location disclosure dialog.
	 */
	public static final String[] FINE_LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	/**
	 * BACKGROUND_LOCATION_PERMISSIONS - requires a separate permissions request.
	 * BACKGROUND_LOCATION_PERMISSIONS - Permission for Android 10 and later
	 */
	public static final String[] BACKGROUND_LOCATION_PERMISSIONS = { Manifest.permission.ACCESS_BACKGROUND_LOCATION };

	public static String[] appPermissions;
    /**
     * Backs the list view; receives new data on the main thread from GetMessagesTask and
     * driving-status refreshes from the receiver.
     */
    ContactMessageArrayAdapter adapter;
    ActivityContactMessageListBinding binding;
	private boolean isSnackBarDisplayed = false;
	/**
	 * Display labels for the speed-threshold picker, filled in displaySettings; the picker works
	 * on their indices 0..3.
	 */
	private String[] array_spinner = new String[4];
	/**
	 * Holds the picker index, not a speed: index 2 stands for the label "15", which becomes 15 mph
	 * when OK is pressed.
	 */
	int selectedMph = 0;
	/**
	 * Replaced wholesale by GetMessagesTask on a background thread and then handed to the adapter
	 * on the main thread; onResume and onPause walk it to send interest broadcasts for the listed
	 * contacts.
	 */
	ArrayList<Message> messages = new ArrayList<Message>();
	/**
	 * Bound to the main looper so that GetMessagesTask can post its results onto the UI thread.
	 */
	private Handler handler;
	/**
	 * Alias for the activity inside anonymous listeners, where this refers to the listener.
	 */
	ContactMessageListActivity me = this;
	MockLocationCreator mockLocationCreator;
	Thread mockLocationThread;
	BlockScreen blockScreen = new BlockScreen();
	SMSObserver smsObserver = null;
	/**
	 * The shared data source; onCreate opens it, onPause closes it under its own lock, and
	 * GetMessagesTask reopens it if it finds it closed.
	 */
	private ContactDataSource datasource;
	/**
	 * Read and written only through the synchronized accessors at the end of the class.
	 */
	private boolean isGetMessagsTaskRunning = false;
	private BroadcastReceiver mSMSUpdateReceiver;
	/**
	 * Request code for the default-SMS role or change request; its result starts the permission
	 * chain in onActivityResult.
	 */
	private static final int DEFAULT_SMS_REQUEST = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Created before any load can start, because GetMessagesTask posts its results through
		// this handler.
		handler = new Handler(Looper.getMainLooper());
		
		// requestWindowFeature has to run before setContentView; its result decides whether the
		// custom title bar layout is applied below.
		boolean requestedFeature = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        binding = ActivityContactMessageListBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// As default SMS app without a finished import, the screen hands off to ImportActivity.
		// finish() does not return from onCreate, so the rest of the setup still runs for this
		// instance.
		if (isDefaultSmsApp()) {
			if (!Utils.getHasMessageImportBeenDone(this)) {
		Intent intent = new Intent(this, ImportActivity.class);
		startActivity(intent);
		finish();
			}
		}
		if (requestedFeature) {
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.contact_message_list_title_bar);
		}

		// Opened here once per instance; onPause may close it later and GetMessagesTask reopens it
		// when needed.
		if (datasource == null) {
			datasource = ContactDataSource.createNewInstance(this);
			datasource.open();
		}
		// The adapter holds the same list object as messages until a load replaces it through
		// updateMessages.
		adapter = new ContactMessageArrayAdapter( getApplicationContext(), R.layout.contact_message_list_item, messages);

		ListView listView=(ListView)findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				handleListItemClick(parent,view,position,id);
			}
		});

		// new Handler() binds to the calling thread's looper, which is the main thread here, so
		// the observer's callbacks arrive on the UI thread.
		Handler smsHandler = new Handler();
		smsObserver = new SMSObserver(smsHandler);
		// Marking the observer changed makes the first load query the database instead of
		// re-posting the empty list.
		smsObserver.setHasChanged(true);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
		// Prompts only when this app is not yet the default SMS app; the YES path goes on through
		// requestDefaultSMSApp and onActivityResult.
		displayDefaultSMSAppDialog();

		Intent activityIntent = getIntent();
		// Any non-null string value in this extra forces a load. If the app is also the default
		// SMS app, the check at the end of onCreate sees the running flag already set and skips a
		// second load.
		if (activityIntent.getStringExtra(ContactMessageListActivity.EXTRA_FORCE_DISPLAY_MESSAGES) != null) {
			smsObserver.setHasChanged(true);
			updateMessageListInBackground();
		}

		// Starts the service only if the phone-number permission is already granted; otherwise
		// onRequestPermissionsResult starts it once all permissions are in.
		if (isGetPhoneNumberPermissionGranted()) {
			startSocketService();
		}
		// Mock GPS fixes for trying the driving rules without driving.
		if (BubbleVariables.MOCK_GPS_DATA) {
			setupMockLocation();
		}
		
		// Each toolbar icon gets its listener only if the inflated layout contains it.
		ImageView imageView = (ImageView) findViewById(R.id.imageViewNewMessage);
		if (imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent= new Intent(me, NewMessageActivity.class);
					startActivity(intent);
				}});
		}
		imageView = (ImageView) findViewById(R.id.imageViewInviteContacts);
		if (imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					inviteContacts();
				}});
		}
		imageView = (ImageView) findViewById(R.id.imageViewSettings);
		if (imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					displaySettings();
				}});
		}
		


		// Asks the user to enable location services when they are off.
		checkLocationServices();
		
		// The running flag is set synchronously by updateMessageListInBackground, so this check
		// skips a load already queued by the extra above.
		if (isDefaultSmsApp() && !getIsGetMessagesTaskRunning()) {
			updateMessageListInBackground();
		}

	}



	/**
	 * requestPermissions
	 * 	- Requests the app permissions unless all of them are already granted.
	 */
	private void requestPermissions () {
		// Below Android M, permissions are granted at install time, so there is nothing to request
		// at runtime.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		// The check also covers fine and background location on Q+, but the request that follows
		// asks only for the getAppPermissions() list.
		boolean isAllGranted = areAllPermissionsGranted(this);
		if (isAllGranted) {
			return;
		}
		// Request all app permissions.
		ActivityCompat.requestPermissions(this, ContactMessageListActivity.getAppPermissions(), REQUEST_PERMISSIONS);
	}

	/**
	 * requestFineLocationPermission
	 *  - Request a single individual permission.
	 */
	private void requestFineLocationPermission () {
		// Does nothing when fine location is already granted; otherwise it shows a disclosure
		// dialog before the system prompt.
		int LOCATION_FINE = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		if (LOCATION_FINE != PackageManager.PERMISSION_GRANTED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.fine_location_permission_title));
			builder.setMessage(getResources().getString(R.string.fine_location_permission_disclosure_no_html));
			// OK requests both location permissions; onRequestPermissionsResult then moves on to
			// background location on Q+.
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ActivityCompat.requestPermissions(ContactMessageListActivity.this, ContactMessageListActivity.FINE_LOCATION_PERMISSIONS, REQUEST_FINE_LOCATION_PERMISSIONS);
				}});
			// Cancel only shows a toast, and the permission chain stops here.
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Toast toast = Toast.makeText(ContactMessageListActivity.this, getResources().getString(R.string.location_permission_required), Toast.LENGTH_LONG);
					toast.show();
				}});

			// Opens the privacy policy in a browser, then shows a fresh dialog from the same
			// builder, because pressing a button dismisses the current one.
			builder.setNeutralButton("Privacy Policy", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/privacy_policy_pledge.html"));
					startActivity(intentBrowser);
					builder.show();
				}
			});

			// An outside tap does not dismiss the dialog, so the user has to pick one of its
			// buttons or press back.
			final Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Shown only when another app is the default SMS app. YES leads through requestDefaultSMSApp
	 * to DEFAULT_SMS_REQUEST in onActivityResult; NO only shows a toast.
	 */
	private void displayDefaultSMSAppDialog() {

		if (!isDefaultSmsApp()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			builder.setTitle(getResources().getString(R.string.default_sms_app_title));
			builder.setMessage(getResources().getString(R.string.default_sms_body));
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					requestDefaultSMSApp();
					dialog.dismiss();
				}});
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Toast toast = Toast.makeText(ContactMessageListActivity.this, getResources().getString(R.string.default_sms_required), Toast.LENGTH_LONG);
					toast.show();
				}});

			final Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		
	}


	/**
	 * requestBackgroundLocationPermission
	 *  - Request a single background location permission. Must press, "Allow All the time"
	 */
	private void requestBackgroundLocationPermission () {
		// Does nothing when background location is already granted. The result arrives under
		// REQUEST_BACKGROUND_LOCATION_PERMISSIONS, where a grant leads to the general permission
		// request.
		int LOCATION_BACKGROUND = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		if (LOCATION_BACKGROUND != PackageManager.PERMISSION_GRANTED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.location_permission_title));
			builder.setMessage(getResources().getString(R.string.location_permission_disclosure_no_html));
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ActivityCompat.requestPermissions(ContactMessageListActivity.this, ContactMessageListActivity.BACKGROUND_LOCATION_PERMISSIONS, REQUEST_BACKGROUND_LOCATION_PERMISSIONS);
				}});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Toast toast = Toast.makeText(ContactMessageListActivity.this, getResources().getString(R.string.location_permission_required), Toast.LENGTH_LONG);
					toast.show();
				}});

			builder.setNeutralButton("Privacy Policy", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/privacy_policy_pledge.html"));
					startActivity(intentBrowser);
					builder.show();
				}
			});

			final Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

    /**
     * Any exception from the location check or the settings prompt is shown to the user as a toast
     * with its message, not rethrown.
     */
    public void checkLocationServices() {
		try {

	        if (!PhoneUtils.isLocationEnabled(this)) {
	        	PhoneUtils.displayLocationServicesSettings(this, R.drawable.logo_car_icon);
	        }
        } catch (Exception ex) {
        	Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

	private void displayNoLocationServicesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Location");
		// The string resource holds HTML markup, so it is rendered through Html.fromHtml.
		builder.setMessage(Html.fromHtml(getString(R.string.enable_location)));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setIcon(R.drawable.logo_car_icon);
		builder.show();
	}

  /**
   * Maps the stored speed to a picker index: 10→1, 15→2, 20→3, and anything else (5 included) →0.
   * A stored 12, for example, shows the "5" entry.
   */
  public void displaySettings() {
	  	array_spinner[0] = "5";
	  	array_spinner[1] = "10";
	  	array_spinner[2] = "15";
	  	array_spinner[3] = "20";
	  	WMSSettings settings = new WMSSettings();
		settings.restoreFromPreferences(getApplicationContext());
		int value = 0;
		if (settings.thresholdSpeedMph == 10) {
			value = 1;
		} else if (settings.thresholdSpeedMph == 15) {
			value = 2;
		} else if (settings.thresholdSpeedMph == 20) {
			value = 3;
		}
	    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    View view = inflater.inflate(R.layout.number_picker_dialog_layout, null);   
	  
	    NumberPicker myPicker = (NumberPicker) view.findViewById(R.id.NumberPickerMinutes);  
	    // The maximum is length-1 = 3, so the picker indices 0..3 line up with the four labels.
	    myPicker.setMaxValue(array_spinner.length - 1);  
	    myPicker.setMinValue(0);  
	    myPicker.setValue(value);
	    // Start from the saved value so OK without a change keeps it.
	    me.selectedMph = value;
	    myPicker.setDisplayedValues(array_spinner);
	    myPicker.setWrapSelectorWheel(true);  
	    // Blocking descendant focus keeps the picker's text field from taking focus, so no
	    // keyboard opens and the value can only be chosen by scrolling.
	    myPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); 
	    myPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

	        @Override
	        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	        	me.selectedMph = newVal;
	        }
	    });
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.action_settings)
		.setView(view)
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Updates
				String selectedMphStr = array_spinner[me.selectedMph];
				if (selectedMphStr != null) {
					WMSSettings settings = new WMSSettings();
					try {
						settings.thresholdSpeedMph = Integer.parseInt(selectedMphStr);
						settings.savePreferences(me);
						// Send notification of change
						Intent intent = new Intent(SocketService.BROADCAST_ACTION_SPEED_THRESHOLD);
						intent.putExtra(SocketService.EXTRA_SPEED_THRESHOLD, settings.thresholdSpeedMph);
						me.sendBroadcast(intent);
						
					} catch (java.lang.NumberFormatException ex) {
						
					}

				}
			}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int whichButton)
			{

			}
		})
		.setNeutralButton("Upload Log", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Uploads the day's log file through DumpLogger, using the application context.
				DumpLogger.uploadTodaysLog(getApplicationContext());
			}
		});


		builder.setCancelable(true);
		builder.create().show();
  }

	private void startSocketService() {

		// Starts the service only if it is not already running. From Android O the service must be
		// started as a foreground service, and it then has to call startForeground shortly after.
		if (!isMyServiceRunning()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(new Intent(this, SocketService.class));
			} else {
				startService(new Intent(this, SocketService.class));
			}
		}
	}

	private boolean isMyServiceRunning() {

		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// From Android O, getRunningServices lists only the caller's own services, which is enough
		// to find SocketService. Class names are compared ignoring case.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (SocketService.class.getName().equalsIgnoreCase(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void displayContacts() {
		// Tells the picker to offer only app users when this app is the default SMS app; the
		// result returns under REQUEST_CODE.
		boolean getUsersOnly = Utils.isDefaultSmsApp(this);
		Intent intent = new Intent(this, ContactPickerActivity.class);
		intent.putExtra("GetWmsUsersOnly", getUsersOnly); // Get only users who are in wemessagesafetyguy.
		intent.setPackage("com.reptilemobile.MultipleContactsPicker");
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// For each returned contact with a non-empty phone number, sends the invite text through
		// Utils.sendSMSMessage.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
			    //get selected contacts from the intent
				if (intent.hasExtra("CONTACTS_DATA")) {
			    ArrayList<ContactData> contacts = intent.getParcelableArrayListExtra("CONTACTS_DATA");
			    if (contacts != null) {
			    	for (ContactData contact : contacts) {
						if (contact.phoneNmb != null && contact.phoneNmb.length() > 0) {
							CharSequence message = getResources().getText(R.string.invite_message);
							Utils.sendSMSMessage(this, contact.phoneNmb, (String) message);
						}
					}
			    	String alertMessage = contacts.size() + " messages have been sent.";
			    	Toast.makeText(this, alertMessage, Toast.LENGTH_LONG).show();
			   }
			}
			}

		} else if (requestCode == DEFAULT_SMS_REQUEST) {
			if (isDefaultSmsApp()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						int LOCATION_FINE = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
						if (LOCATION_FINE != PackageManager.PERMISSION_GRANTED) {
							requestFineLocationPermission();
						} else {

							// Check Background Permission
							LOCATION_FINE = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
							if (LOCATION_FINE != PackageManager.PERMISSION_GRANTED) {
								requestBackgroundLocationPermission();
							} else {
								requestPermissions();
							}
						}
					} else {
						requestPermissions();
					}
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * getDefaultSmsPackage may return null; calling equals on our own package name turns that case
	 * into false.
	 */
	private boolean isDefaultSmsApp() {
		String currentPackageName = Telephony.Sms.getDefaultSmsPackage(this);
		return this.getPackageName().equals(currentPackageName);
	}

  private void displayToggleHelp()
	{

    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	 builder.setTitle("Not Driving Setting");
    	 builder.setMessage(getResources().getText(R.string.not_driving_msg)).setCancelable(false)
    	 .setPositiveButton("OK", null);

    	 AlertDialog alert = builder.create();
    	 alert.show();
  }
  /**
   * Explains the invite, then opens the contact picker on OK. The dialog is not cancelable, so OK
   * is the only way to close it.
   */
  private void inviteContacts()
	{

    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	 builder.setTitle(getResources().getText(R.string.invite_friends));
    	 builder.setMessage(Html.fromHtml("To send messages safely, your friends must install <b>WeMessageSafely</b>.<br><br>Select the friends to whom you would like to send messsages.<br>We will send them the WeMessageSafely installation link."))
    	 .setCancelable(false)
    	 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					displayContacts();
				}
			});

    	 AlertDialog alert = builder.create();
    	 alert.show();
  }
	/**
	 * Opens the conversation for the tapped row, looking up the contact's phone through its own
	 * short-lived data source, so the shared datasource and its lock are left alone.
	 */
	private void handleListItemClick(AdapterView<?> parent, View view, int position, long id) {
		log("handleListItemClick");
		ListView listView=(ListView)findViewById(R.id.list);
		if (listView == null) {
			return;
		}
		Message message = (Message)listView.getItemAtPosition(position);
		long contactID = message.getContactID();
		String contactName = message.getContactName();
		String phoneNumber = null;
		try {
			ContactDataSource datasource = ContactDataSource.createNewInstance(this);
			datasource.open();
			Contact contact =  datasource.selectContact(contactID);
			datasource.close();
			// The phone number stays null when no contact matches or the query throws, and the
			// conversation screen is still started with that null.
			if (contact != null) {
				phoneNumber = contact.getPhone();
			}
		} catch (SQLException ex) {
			log("handleListItemClick SQLException: " + ex.getMessage());
		}
		Intent intent = new Intent(this, MessagesWithContactActivity.class);
		intent.putExtra(MessagesWithContactActivity.MESSAGE_CONTACT_ID, contactID);
		intent.putExtra(MessagesWithContactActivity.MESSAGE_CONTACT_NAME, contactName);
		intent.putExtra(MessagesWithContactActivity.MESSAGE_CONTACT_PHONE, phoneNumber);
		startActivity(intent);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		log("ContactMessageListActivity onResume");
		try {
			// Registered on resume and unregistered on pause, so driving and message updates
			// arrive only while the screen is in front. RECEIVER_NOT_EXPORTED keeps other apps
			// from delivering to it.
			IntentFilter filter = new IntentFilter();
			filter.addAction(SocketService.BROADCAST_ACTION_SERVICE_STARTED);
			filter.addAction(SocketService.BROADCAST_ACTION_INCOMING_MESSAGE);
			filter.addAction(SocketService.BROADCAST_ACTION_DRIVING_STATUS);
			filter.addAction(SocketService.BROADCAST_ACTION_MY_DRIVING_STATUS);
			filter.addAction(SocketService.BROADCAST_ACTION_OVERRIDE_BLOCK_UI);
			ContextCompat.registerReceiver(this, this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		} catch (Exception ex) {
			
			log("Could not register receiver: " + ex.getMessage());
		}
		String drivingStatus = SocketService.getCurrentDrivingStatus();
		// While the user is driving, the lock screen is shown and onResume returns early, skipping
		// the interest broadcasts and the empty-view update.
		if (drivingStatus == "D") {
			blockScreen.displayLockScreen(this);
			return;
		} else {
			blockScreen.dismissLockScreen();
		}


		// Registers interest in each listed contact's driving status with SocketService; onPause
		// sends the matching removals. If the first load has not finished, the list is empty and
		// nothing is sent.
		for (Message message : this.messages) {
			Intent intent = new Intent();
			intent.setAction(SocketService.BROADCAST_ACTION_ADD_INTEREST_IN_DRIVING);
			intent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, message.getContactPhone());
			this.sendBroadcast(intent);
		}
		TextView textView = (TextView) findViewById(R.id.TextViewEmpty);
		if (textView != null) {
			if (messages != null && messages.size() <= 0) {
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onPause() 
	{
		super.onPause();

		log("onPause");
		if (datasource != null) {
			// GetMessagesTask holds this same monitor while it opens the source and runs its
			// query, so closing waits for an in-flight query rather than closing under it.
			synchronized (datasource) { // waits for a running load's query
				datasource.close();
			}
		}

		try {
			// Unregistering throws if the registration in onResume failed; that exception is
			// swallowed.
			this.unregisterReceiver(this.receiver);
		}catch (Exception ex) {
			// Do nothing right now.
		}
		
		// Mirrors onResume, removing interest for the same contacts so the service stops tracking
		// them while the screen is paused.
		if (this.messages != null) {
			for (Message message : this.messages) {
				Intent intent = new Intent();
				intent.setAction(SocketService.BROADCAST_ACTION_REMOVE_INTEREST_IN_DRIVING);
				intent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, message.getContactPhone());
				this.sendBroadcast(intent);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if (smsObserver != null) {
			// Matches the registration in onCreate, so the observer does not outlive the activity.
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		if (mSMSUpdateReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mSMSUpdateReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating a menu leaves the options menu with no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	 }

	/**
	 * Registered without a handler, so onReceive runs on the main thread and the runOnUiThread
	 * calls inside it run at once.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_INCOMING_MESSAGE)) {

				// Update the display.
				String textMessage = intent.getStringExtra(SocketService.EXTRA_INFO_TEXT_MESSAGE);
				String phoneNumber = intent.getStringExtra(SocketService.EXTRA_INFO_PHONE_NUMBER);
				// A new incoming message triggers a reload only when this app is the default SMS
				// app and no load is already running.
				if (isDefaultSmsApp()) {
					if (!getIsGetMessagesTaskRunning()) {
						updateMessageListInBackground();
					}
				}

			} else if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_DRIVING_STATUS)) {
				String phoneNumber = intent.getStringExtra(SocketService.EXTRA_INFO_PHONE_NUMBER);
				String drivingStatus = intent.getStringExtra(SocketService.EXTRA_INFO_DRIVING_STATUS);
				// Both extras are required. An "N" status also dismisses the lock screen before
				// the list is updated.
				if (phoneNumber == null || drivingStatus == null) {
					return;
				}
				if (blockScreen != null && "N".equals(drivingStatus)) {
					blockScreen.dismissLockScreen();
				}
				// Update the driving status of the contact's message in the list.
				for (Message message: messages) {
					// Matches by substring, so a stored "+15551234" matches a broadcast "5551234".
					// Only the first matching message is updated, because of the break.
					if (message.getContactPhone().contains(phoneNumber)) {
						message.setDrivingStatus(drivingStatus);
						me.runOnUiThread(new Runnable() {
							public void run() {
								adapter.notifyDataSetChanged();
							}});
						break;
					}
				}
			} else if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_OVERRIDE_BLOCK_UI)) {
				// Checks the not-driving toggle when the service reports that the block UI was
				// overridden.
				me.runOnUiThread(new Runnable() {
					public void run() {
						CheckBox toggleButton = (CheckBox) findViewById(R.id.toggleButtonNotDriving);
						if (toggleButton != null) {
							toggleButton.setChecked(true);
						}
					}});

			} else if (action.equalsIgnoreCase(SocketService.BROADCAST_ACTION_MY_DRIVING_STATUS)) {

				String drivingStatus = intent.getStringExtra(SocketService.EXTRA_INFO_DRIVING_STATUS);
				if (drivingStatus == null || blockScreen == null) {
					return;
				}
				// This concerns the user's own status: "N", in any letter case, dismisses the lock
				// screen, and any other value shows it.
				if (drivingStatus.equalsIgnoreCase("N")) {
					blockScreen.dismissLockScreen();
				} else {
					blockScreen.displayLockScreen(context);
				}
			}
		}

	};
	/**
	 * Runs MockLocationCreator on its own thread. A SecurityException while setting up is ignored,
	 * and a failure to start the thread clears the creator.
	 */
	private void setupMockLocation() {
		try {

			mockLocationCreator = new MockLocationCreator(this.getApplicationContext());
			try {
			mockLocationThread = new Thread(mockLocationCreator);
			mockLocationThread.start();

			} catch (Exception ex) {
				mockLocationCreator = null;
			}
			
		} catch (SecurityException ex) {
			
		}		
	}

	/**
	 * Returns false at the first permission not granted. On Q+ fine and background location are
	 * also required, so an Android 13 device with every permission in the list but no background
	 * location gets false.
	 */
	public static boolean areAllPermissionsGranted(Context context) {
		String appPermissions[] = ContactMessageListActivity.getAppPermissions();
		for (String permission : appPermissions) {
			if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		// Check Fine Location Permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		// Check Background Permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}


		return true;
	}

	/**
	 * API 33 and later uses APP_PERMISSIONS_API_33; Q through 32 uses APP_PERMISSIONS_API_26;
	 * anything older uses APP_PERMISSIONS.
	 */
	private static String[] getAppPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return APP_PERMISSIONS_API_33;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return APP_PERMISSIONS_API_26;
		}
		return APP_PERMISSIONS;
	}

	/**
	 * Android O and later check READ_PHONE_NUMBERS; older versions check READ_PHONE_STATE, which
	 * covers reading the number there.
	 */
	public boolean isGetPhoneNumberPermissionGranted() {
		// Check Get Phone Number Permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		} else {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSIONS: {
				// permissions and grantResults are parallel arrays, so index i names the
				// permission whose result is grantResults[i].
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						DumpLogger.log(this, "Permission Denied: "+permissions[i]);
					}
				}
				// Re-checks the full set, location included, instead of relying on grantResults.
				// After finish() the service is still started, because nothing returns early.
				if (areAllPermissionsGranted(this)) {
					if (Utils.isDefaultSmsApp(this)) {
						if (!Utils.getHasMessageImportBeenDone(this)) {
							// Import any existing messages into WeMessageSafely Database.
							Intent intent = new Intent(this, ImportActivity.class);
							startActivity(intent);
							finish();
						}
					}
					startSocketService();
				}
			}
			break;
			case REQUEST_FINE_LOCATION_PERMISSIONS: {
				// Below Q there is no separate background permission, so the chain stops there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						requestBackgroundLocationPermission();
					}
				}
			}
			break;
			case REQUEST_BACKGROUND_LOCATION_PERMISSIONS: {
				// An empty result array, as when the request is interrupted, is not treated as a
				// denial and the chain continues.
				if (grantResults.length > 0 && grantResults[0] ==PackageManager.PERMISSION_DENIED) {
					// Background Permission Denied.
					// Display a message for the user.
					Toast.makeText(this, "Background Location Permission is required", Toast.LENGTH_LONG).show();
					return;
				}
				// From Android O the general permission request comes next. On older versions the
				// import screen is opened for a default SMS app that has not yet imported; for a
				// non-default app the general permission request runs.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					requestPermissions();
				} else {
					if (Utils.isDefaultSmsApp(this)) {
						if (!Utils.getHasMessageImportBeenDone(this)) {
							// Import any existing messages into WeMessageSafely Database.
							Intent intent = new Intent(this, ImportActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						requestPermissions();
					}
				}
			}
			break;
		}
	}

	private void requestDefaultSMSApp() {

		Log.e("WMS", "Line requestDefaultSMSApp called.");
		String packageName = getApplicationContext().getPackageName();
		// On Q+ the SMS role is requested through RoleManager. If the role is already held or not
		// available, nothing is started, so onActivityResult and the permission chain do not run
		// from here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);
			if (roleManager.isRoleAvailable(RoleManager.ROLE_SMS)) {
				if (!roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
					Log.e("WMS", "Call createRequestRoleIntent.");
					startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS), DEFAULT_SMS_REQUEST); // Request.
				} else {
					Log.e("WMS", "Line 964 reached.");
				}
			} else {
				Log.e("WMS", "Line 967 reached.");
			}
		} else {

			// getDefaultSmsPackage can return null when no default is set, so the package name
			// is the one compared.
			if (!packageName.equals(Telephony.Sms.getDefaultSmsPackage(getApplicationContext()))) {


				// Before Q, the system dialog for changing the default SMS app is opened for this
				// package; its result also returns under DEFAULT_SMS_REQUEST.
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
				startActivityForResult(intent, DEFAULT_SMS_REQUEST);
			} else {
				Log.e("WMS", "Line 975 reached.");
			}
		}


	}

	/**
	 * Opens this app's details page in system settings, identified by a package: URI.
	 */
	public void displayAppSettings() {

		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Logs at info level under the "WMS" tag, prefixed with the class name.
	 */
	private void log(String aLog) {
		Log.i("WMS", String.format("ContactMessageListActivity: %s", aLog));
	}

	private void updateMessageListInBackground() {

		// Assumes the layout contains the progress bar. The bar is handed to the task so that the
		// posted result can hide it.
		ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.progressBarLoadMessages);
		progressBar.setVisibility(View.VISIBLE);

		// Each call makes a new single-thread executor, shut down once its load is queued, so loads
		// are not queued behind one another; getIsGetMessagesTaskRunning, set here before the
		// task is queued, is the only guard against overlap.
		setGetMessagesTaskRunning(true);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new GetMessagesTask( progressBar));
		executor.shutdown();
	}

	/**
	 * Loads the latest message per contact off the main thread and posts the outcome back through
	 * handler.
	 */
	private class GetMessagesTask implements Runnable {
		ProgressBar progressBar = null;

		public GetMessagesTask(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		public void run() {
			// The application context is cast to the app's Application class to read and reset its
			// shared changed flag.
			WeMessageSafeApplication myApplciation = (WeMessageSafeApplication)  getApplicationContext();
			if (adapter != null && datasource != null) {
				// The query runs only when the application or this screen's observer says system
				// messages changed; otherwise the current list is posted again unchanged, which still
				// clears the progress bar and the running flag.
				if (myApplciation.hasSystemMessagesChanged() || smsObserver.getHasChanged()) {
					synchronized (datasource) { // onPause closes it only after the query
						if (!datasource.isOpen()) {
							datasource.open();
						}
						// The field is replaced on this background thread; the posted runnable
						// hands the new list to the adapter on the main thread.
						messages = datasource.getMostRecentMessagesByContact(me);
					}
					// Resets the application's flag after a query, so the next load skips the
					// database unless a new change is reported.
					myApplciation.setHasSystemMessagesChanged(false);
				}
			}

			// Posted whether or not the query ran, so the running flag and progress bar are always
			// cleared; the observer flag is reset here, on the main thread.
			handler.post(new Runnable() {
				public void run() {
					adapter.updateMessages(messages);
					smsObserver.setHasChanged(false);
					setGetMessagesTaskRunning(false);
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					// Hides the empty-list text when there are messages; showing it for an empty
					// list is left to onResume.
					if (messages.size() > 0) {
						binding.TextViewEmpty.setVisibility(View.GONE);
					}
				}});
		}
	}

	/**
	 * Synchronized on the activity, so the running flag reads and writes use one lock whatever
	 * thread they come from.
	 */
	private synchronized void setGetMessagesTaskRunning(boolean isRunning) {
		isGetMessagsTaskRunning = isRunning;
	}

	/**
	 * Read before starting a load, by onCreate and by the receiver, to avoid queuing a second
	 * task.
	 */
	private synchronized boolean getIsGetMessagesTaskRunning() {
		return isGetMessagsTaskRunning;
	}
}

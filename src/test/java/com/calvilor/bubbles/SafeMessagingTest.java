/*
 * End-to-end Robolectric tests of SocketService and its screens against a local RelayServer. The
 * contact's phone is OtherPhone, a websocket client that queues each raw XML frame it receives.
 * setUp starts the relay on a free port, stores its URL for the service and connects the contact
 * before any screen opens. A screen asks for the service, and startRequestedService builds it from
 * that intent and waits for the started broadcast. Work crosses between socket threads and the
 * main looper, so most checks go through waitFor, which idles the looper while polling.
 */
package com.calvilor.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.calvilor.bubbles.utils.Utils;
import com.calvilor.database.ConversationsDao;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.entities.Conversation;
import com.calvilor.db.Contact;
import com.calvilor.domain.BubbleVariables;
import com.calvilor.db.ContactDataSource;
import com.calvilor.db.Message;
import com.calvilor.websocket.DomainObject;
import com.calvilor.websocket.DrivingStatus;
import com.calvilor.websocket.SafeCommMessage;
import com.calvilor.wms.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephony;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import stubs.RelayServer;
import stubs.StandInProviders;

/** Safe messaging: this phone's SocketService against the relay, the other phone a plain client. */
@RunWith(RobolectricTestRunner.class)
public class SafeMessagingTest {

	/** Bob's number as the contact table keeps it, and the two phones' socket ids. */
	static final String BOB = "6045550101", BOB_ID = "WMS16045550101", ME_ID = "WMS16045550100";

	/**
	 * Shared context for preferences, providers, broadcasts and system services.
	 */
	Application app;
	/**
	 * Restarted on the same port by the reconnect test, so this reference is reassigned there.
	 */
	RelayServer relay;
	OtherPhone bob;
	/**
	 * Set only when a test starts the service; tearDown destroys it only if set.
	 */
	ServiceController<SocketService> service;

	/** The other phone: a plain websocket client on the relay. */
	static class OtherPhone extends WebSocketClient {
		/**
		 * Filled on the client's socket thread and drained on the test thread, hence a thread-safe
		 * queue.
		 */
		final LinkedBlockingQueue<String> inbox = new LinkedBlockingQueue<>();

		OtherPhone(int port, String socketId) throws Exception {
			// The path is the same base the service's URL preference uses, followed by this
			// phone's socket id. connectBlocking returns once the handshake is done, so sends
			// right after construction reach an open socket.
			super(URI.create("ws://127.0.0.1:" + port + "/spsedictation/safecomm/" + socketId));
			connectBlocking();
		}

		public void onOpen(ServerHandshake handshake) {}
		public void onMessage(String xml) { inbox.add(xml); }
		public void onClose(int code, String reason, boolean remote) {}
		public void onError(Exception ex) {}

		/**
		 * Waits up to five seconds for a frame, then parses the oldest one. Frames are consumed in
		 * arrival order.
		 */
		DomainObject next() {
			waitFor(() -> !inbox.isEmpty());
			return DomainObject.fromXML(inbox.poll());
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StandInProviders.register();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+16045550100");
		// Port 0 lets the relay pick a free port, and getPort reports the one it got.
		relay = RelayServer.start(0);
		// The stored URL has no socket id. The tests expect the service's own id, ME_ID, to be
		// this phone's number prefixed with WMS and without the plus sign.
		app.getSharedPreferences(SocketService.MY_PREFERENCES, 0).edit().putString(SocketService.PREFERENCE_WEBSOCKET_URL,
				"ws://127.0.0.1:" + relay.getPort() + "/spsedictation/safecomm").commit();
		// Connected before any test body runs, so messages relayed to BOB_ID have a live
		// recipient.
		bob = new OtherPhone(relay.getPort(), BOB_ID);
	}

	@After
	public void tearDown() throws Exception {
		if (service != null)
			service.destroy();
		bob.closeBlocking();
		relay.stop();
	}

	/**
	 * Polls every 20 ms for up to 5000 ms and idles the main looper before each check, so work
	 * posted from socket threads runs. If the deadline passes, the test fails with "timed out".
	 */
	static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
		fail("timed out");
	}

	/** Starts the service the screens asked for, as Android does, and waits for its link. */
	SocketService startRequestedService() {
		// getNextStartedService consumes the intent, so each call takes the next service request
		// in order.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SocketService.class.getName(), started.getComponent().getClassName());
		// Runs onCreate, then onStartCommand with flags 0 and start id 1, which is the order
		// Android uses.
		service = Robolectric.buildService(SocketService.class, started).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> SocketService.BROADCAST_ACTION_SERVICE_STARTED.equals(i.getAction())));
		return service.get();
	}

	MessagesWithContactActivity openConversationWithBob() {
		return openConversationWithBob(BOB);
	}

	/** The conversation screen with Bob, opened from the list after Bob wrote once, his number as given. */
	MessagesWithContactActivity openConversationWithBob(String phone) {
		// Stores one incoming message from BOB, so the contact exists and every conversation opens
		// with one bubble.
		ContactDataSource dataSource = new ContactDataSource(app);
		dataSource.open();
		dataSource.insert(app, true, BOB, "Bob", "Are you there?");
		Contact contact = dataSource.selectContactWithPhone(BOB);
		dataSource.close();
		Intent intent = new Intent(app, MessagesWithContactActivity.class)
				.putExtra(MessagesWithContactActivity.MESSAGE_CONTACT_ID, contact.getContactID())
				.putExtra(MessagesWithContactActivity.MESSAGE_CONTACT_NAME, "Bob")
				.putExtra(MessagesWithContactActivity.MESSAGE_CONTACT_PHONE, phone);
		return Robolectric.buildActivity(MessagesWithContactActivity.class, intent).setup().get();
	}

	@Test
	public void messagesTravelBothWaysAndDeliveryIsConfirmed() {
		// The formatted number must still match BOB's stored number and socket id.
		MessagesWithContactActivity activity = openConversationWithBob("(604) 555-0101");
		startRequestedService();
		DiscussArrayAdapter list = (DiscussArrayAdapter) ((ListView) activity.findViewById(R.id.listView1)).getAdapter();

		// The text mixes quotes, an apostrophe and angle brackets, so it must survive escaping
		// into and out of XML. The count of 2 is the stored message plus this one.
		bob.send(SafeCommMessage.composeMessageString(BOB_ID, ME_ID, "'Don't wait' <5 min>"));
		waitFor(() -> list.getCount() == 2);
		assertEquals("'Don't wait' <5 min>", list.getItem(1).comment);
		assertFalse(list.getItem(1).left);
		// The service answers a received message with a confirmation to the sender.
		assertTrue(bob.next().isMessageConfirmation());

		((EditText) activity.findViewById(R.id.editTextMessage)).setText("See you & \"soon\"");
		activity.findViewById(R.id.imageViewSend).performClick();
		SafeCommMessage received = (SafeCommMessage) bob.next();
		assertEquals("See you & \"soon\"", received.getMessage());
		assertEquals(ME_ID, received.getFrom());

		// Waits until the newest bubble is flagged delivered.
		waitFor(() -> list.getItem(list.getCount() - 1).messageDelivered);
		ContactDataSource dataSource = new ContactDataSource(app);
		dataSource.open();
		List<String> texts = new ArrayList<>();
		for (Message message : dataSource.getAllMessagesFromContact(activity.theContact.getContactID()))
			texts.add(message.getMessage() + (message.wasSent() ? " sent " + message.isMessageDelivered() : ""));
		dataSource.close();
		assertEquals(List.of("Are you there?", "'Don't wait' <5 min>", "See you & \"soon\" sent true"), texts);
	}

	/** As the default SMS app, relayed messages go to the SMS provider, which the list and the conversation read. */
	@Test
	public void asTheDefaultSmsAppRelayedMessagesGoToTheSmsProvider() {
		// Makes this app the default SMS package, and marks the message import as done before the
		// list screen opens.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
		Utils.setHasMessageImportBeenDone(app, true);
		ContactMessageListActivity screen = Robolectric.buildActivity(ContactMessageListActivity.class).setup().get();
		startRequestedService();

		bob.send(SafeCommMessage.composeMessageString(BOB_ID, ME_ID, "On my way"));
		assertTrue(bob.next().isMessageConfirmation());
		waitFor(() -> screen.messages.size() == 1 && "On my way".equals(screen.messages.get(0).getMessage()));
		ListView listView = screen.findViewById(R.id.list);
		// Row 0 is clicked, and the started intent opens the conversation.
		listView.performItemClick(null, 0, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		MessagesWithContactActivity conversation = Robolectric.buildActivity(MessagesWithContactActivity.class, opened).setup().get();
		((EditText) conversation.findViewById(R.id.editTextMessage)).setText("Drive safe");
		conversation.findViewById(R.id.imageViewSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A second activity built from the same intent reads the stored thread afresh. It must
		// show the received message and then the one just sent.
		ListView bubbles = Robolectric.buildActivity(MessagesWithContactActivity.class, opened).setup().get().findViewById(R.id.listView1);
		assertEquals(2, bubbles.getAdapter().getCount());
		assertEquals("Drive safe", ((OneComment) bubbles.getAdapter().getItem(1)).comment);
	}

	@Test
	public void alertsReachTheContactAndPlayTheWarning() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source gets an empty MediaInfo, so players can be prepared. Each created
		// player's shadow is collected for the check below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		MessagesWithContactActivity activity = openConversationWithBob();
		startRequestedService();

		// The alert button sends a severity-only message from this phone.
		activity.findViewById(R.id.buttonalert).performClick();
		SafeCommMessage alert = (SafeCommMessage) bob.next();
		assertTrue(alert.isSeverityOnly());
		assertEquals(ME_ID, alert.getFrom());

		// A raw alert frame from BOB addressed to this phone must start exactly one player.
		bob.send("<sc op='A'><from>" + BOB_ID + "</from><to>" + ME_ID + "</to><s>1</s></sc>");
		waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
	}

	@Test
	public void aFixOverTheThresholdBlocksTheScreenAndTellsTheContact() {
		// Sent by BOB before this phone's service exists.
		bob.send("<sc op='I'><ph>" + ME_ID + "</ph></sc>");
		openConversationWithBob();
		startRequestedService();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setSpeed(5);  // 11.2 mph, the default threshold being 10 mph
		LocationManager locationManager = app.getSystemService(LocationManager.class);
		// The fix is fed again on every poll, so it still counts if the service starts listening
		// after the first try. At 5 m/s the speed is about 11.18 mph.
		waitFor(() -> {
			shadowOf(locationManager).simulateLocation(fix);
			return SocketService.getCurrentDrivingStatus() == "D";
		});
		// The contact is told about the change with this phone's id.
		DrivingStatus status = (DrivingStatus) bob.next();
		assertTrue(status.isDriving());
		assertEquals(ME_ID, status.getPhoneNumber());
		// Driving also shows a dialog that holds the block-screen image.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.block_screen_image) != null);
	}

	@Test
	public void helloBubblesSendsToEachChosenContact() throws Exception {
		// A third phone on the relay, so sending can be checked for two recipients.
		OtherPhone carol = new OtherPhone(relay.getPort(), "WMS16045550102");
		HelloBubblesActivity activity = Robolectric.buildActivity(HelloBubblesActivity.class).setup().get();
		startRequestedService();
		// A raw contact with no data rows, so it has no phone number at all.
		long noMobile = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		// BOB's number is given with a country code and formatting, and the third contact's with
		// dashes. Both must still reach the matching socket ids.
		for (long contactId : new long[] {StandInProviders.addContact("Bob", "+1 (604) 555-0101"),
				StandInProviders.addContact("Carol", "604-555-0102"), noMobile}) {
			activity.findViewById(R.id.buttoncontact).performClick();
			// Each pick answers the intent the contact button just started with that contact's
			// URI.
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
		}

		((EditText) activity.findViewById(R.id.editTextMessage)).setText("Lunch?");
		activity.findViewById(R.id.buttonsend).performClick();
		assertEquals("Lunch?", ((SafeCommMessage) bob.next()).getMessage());
		assertEquals("Lunch?", ((SafeCommMessage) carol.next()).getMessage());
		EditText field = activity.findViewById(R.id.editTextMessage);
		field.setText("Now?");
		// An Enter key press in the field sends as well, and reaches both recipients again.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Now?", ((SafeCommMessage) bob.next()).getMessage());
		assertEquals("Now?", ((SafeCommMessage) carol.next()).getMessage());
		assertEquals(2, activity.selectedContacts.size());  // the contact without a mobile number is left out
		carol.closeBlocking();
	}

	@Test
	public void theContactGridHasOneRowBeforeItHasAWidth() {
		ExpandableHeightGridView grid = new ExpandableHeightGridView(app);
		grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured with zero specs, before any width is known.
		grid.measure(0, 0);
		// Robolectric's default density is 1.0, so one 20 dp row measures 20 px.
		assertEquals(20, grid.getLayoutParams().height);  // one 20 dp row
	}

	@Test
	public void theListShowsWhoDrivesAndACallLiftsTheOverlay() {
		// BOB reports driving before any screen or service exists.
		bob.send("<sc op='D'><ds>D</ds><from>" + BOB_ID + "</from></sc>");
		// Opening and finishing the conversation stores BOB as a contact. Clearing the started
		// services then ensures the next service request taken comes from the list screen.
		openConversationWithBob().finish();
		shadowOf(app).clearStartedServices();
		ActivityController<ContactMessageListActivity> screen = Robolectric.buildActivity(ContactMessageListActivity.class,
				new Intent().putExtra(ContactMessageListActivity.EXTRA_FORCE_DISPLAY_MESSAGES, "")).setup();
		SocketService socketService = startRequestedService();
		waitFor(() -> screen.get().messages.size() == 1);
		screen.pause().resume();  // back on the list, it asks for its contacts' status
		waitFor(() -> screen.get().messages.get(0).isDriving());

		// Speed 30 is above the threshold, so the service shows its overlay view.
		socketService.currentSpeedChanged(30, 0, 0, 0);
		waitFor(() -> socketService.hudView != null);
		// An off-hook phone-state broadcast must remove the overlay and tick the list's
		// not-driving toggle.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		CheckBox notDriving = screen.get().findViewById(R.id.toggleButtonNotDriving);
		waitFor(() -> socketService.hudView == null && notDriving.isChecked());
	}

	// ******************************* the rules and error paths these rest on *******************************

	@Test
	public void aContactsDrivingStatusReachesItsScreenAndConversation() {
		ConversationsDao conversations = DatabaseClient.getDatabaseClient(app).getAppCoreDatabase().conversationsDao();
		// A stored conversation with id 7 keeps BOB's number in international format.
		conversations.insertOrUpdate(new Conversation(7, "Hi", 0, true, "Bob", "", false, "+1 604-555-0101"));
		bob.send("<sc op='D'><ds>D</ds><from>" + BOB_ID + "</from></sc>");
		ActivityController<MessagesWithContactActivity> screen = Robolectric.buildActivity(MessagesWithContactActivity.class,
				openConversationWithBob().getIntent()).setup();
		startRequestedService();

		screen.pause().resume();  // back on the screen, it asks for Bob's status
		TextView driving = screen.get().findViewById(R.id.textViewDriving);
		// The conversation's label switches to the driving string.
		waitFor(() -> app.getString(R.string.driving).equals(driving.getText().toString()));
		app.sendBroadcast(new Intent(SocketService.BROADCAST_ACTION_REGISTER_INTEREST_IN_DRIVING_STATUS));
		// After the register-interest broadcast, conversation 7 is marked driving, so the
		// formatted number was matched to BOB_ID.
		waitFor(() -> conversations.getDrivingStatus(7) == Conversation.IS_DRIVING);
	}

	@Test
	public void onlyThisPhonesStatusAndTheContactsConfirmationsChangeTheConversation() throws Exception {
		ActivityController<MessagesWithContactActivity> screen = Robolectric.buildActivity(MessagesWithContactActivity.class,
				openConversationWithBob().getIntent()).setup();
		SocketService socketService = startRequestedService();
		DiscussArrayAdapter list = (DiscussArrayAdapter) ((ListView) screen.get().findViewById(R.id.listView1)).getAdapter();
		bob.closeBlocking();  // Bob is away, his message stays undelivered
		((EditText) screen.get().findViewById(R.id.editTextMessage)).setText("Call me");
		screen.get().findViewById(R.id.imageViewSend).performClick();
		// Connects after BOB has left, to receive a message sent by broadcast instead of through
		// the screen.
		OtherPhone carol = new OtherPhone(relay.getPort(), "WMS16045550102");
		app.sendBroadcast(new Intent(SocketService.BROADCAST_ACTION_OUTGOING_MESSAGE).setPackage(app.getPackageName())
				.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, "6045550102").putExtra(SocketService.EXTRA_INFO_TEXT_MESSAGE, "Hi Carol"));
		carol.next();
		// Waits until a delivery-confirmed broadcast has gone out, which here can only concern the
		// third phone's message.
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> SocketService.BROADCAST_ACTION_MESSAGE_DELIVERY_CONFIRMED.equals(i.getAction())));
		// The confirmation for another contact leaves BOB's last bubble undelivered.
		assertFalse(list.getItem(list.getCount() - 1).messageDelivered);

		// Speed 30 makes this phone drive and shows the block dialog.
		socketService.currentSpeedChanged(30, 0, 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		screen.pause().resume();  // resumed while driving
		socketService.received("<sc op='D'><ds>N</ds><from>WMS16045550102</from></sc>");  // Carol stopped, I did not
		shadowOf(Looper.getMainLooper()).idle();
		// Another contact's status change leaves this phone's dialog open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Only this phone dropping to speed 0 closes the dialog.
		socketService.currentSpeedChanged(0, 0, 0, 0);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		carol.closeBlocking();
	}

	@Test
	public void drivingMeansFasterThanTheThreshold() {
		// Sets the threshold preference to 25 mph before the service is created.
		app.getSharedPreferences("com.calvilor.WMSsettings", 0).edit().putInt("speed", 25).commit();
		// Created without a start command, so the test does not wait for the link.
		service = Robolectric.buildService(SocketService.class).create();
		// At 25, equal to the threshold, the status is N, because only a higher speed counts. At
		// 25.1 it becomes D. The broadcast then raises the threshold to 40, so 30 is back to N.
		float[] speeds = {25f, 25.1f, 30f};
		String[] expected = {"N", "D", "N"};
		for (int i = 0; i < speeds.length; i++) {
			if (i == 2)
				app.sendBroadcast(new Intent(SocketService.BROADCAST_ACTION_SPEED_THRESHOLD).putExtra(SocketService.EXTRA_SPEED_THRESHOLD, 40));
			service.get().currentSpeedChanged(speeds[i], 0, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("at " + speeds[i] + " mph", expected[i], SocketService.getCurrentDrivingStatus());
		}
	}

	@Test
	public void pingsKeepTheLinkAndADroppedLinkIsMadeAgain() throws Exception {
		service = Robolectric.buildService(SocketService.class).create();
		SocketService socketService = service.get();
		// Waits for the first link before advancing time.
		waitFor(() -> socketService.webSocket.isOpen());
		// Advances the main looper by one ping interval so the scheduled ping runs and its pong
		// can arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BubbleVariables.PING_SOCKET_SLEEP_MILLIS));
		waitFor(() -> socketService.pongReceived);
		// Waiting out the pong interval must not drop a link that answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BubbleVariables.PONG_SOCKET_SLEEP_MILLIS));
		assertTrue(socketService.webSocket.isOpen());

		// The port is kept so that the service's stored URL still points at the restarted relay.
		int port = relay.getPort();
		relay.stop();
		waitFor(() -> socketService.webSocket.isClosed());
		relay = RelayServer.start(port);
		// The old relay dropped BOB, so he connects again to the new one.
		bob = new OtherPhone(port, BOB_ID);
		// Advances the looper past the reconnect delay so the scheduled reconnect runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SocketService.RECONNECT_DELAY_MILLIS));
		waitFor(() -> socketService.webSocket.isOpen());
		bob.send(SafeCommMessage.composeMessageString(BOB_ID, ME_ID, "Back again"));
		// A confirmation for a fresh message shows the new link carries traffic both ways.
		assertTrue(bob.next().isMessageConfirmation());
	}

	@Test
	public void unknownXmlAndEmptyTextsAreSkipped() {
		MessagesWithContactActivity activity = openConversationWithBob();
		SocketService socketService = startRequestedService();
		DiscussArrayAdapter list = (DiscussArrayAdapter) ((ListView) activity.findViewById(R.id.listView1)).getAdapter();
		// Four frames that are not relay messages, including one without a text element, must add
		// no bubble. The count of 2 below is the stored message plus BOB's real one.
		for (String xml : new String[] {"<dictationList></dictationList>", "<hello/>", "<error>no message tag</error>",
				"<msg><f>" + BOB_ID + "</f></msg>"})
			socketService.received(xml);  // what a server may send besides the relay's forms
		// A bare error element parses as an error object.
		assertTrue(DomainObject.fromXML("<error>no message tag</error>").isError());
		bob.send(SafeCommMessage.composeMessageString(BOB_ID, ME_ID, "Still here"));
		waitFor(() -> list.getCount() == 2);
		assertTrue(bob.next().isMessageConfirmation());

		EditText field = activity.findViewById(R.id.editTextMessage);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(2, list.getCount());  // Enter on an empty field adds no bubble
		field.setText("Ok");
		activity.findViewById(R.id.imageViewSend).performClick();
		assertEquals("Ok", ((SafeCommMessage) bob.next()).getMessage());
		ContactDataSource dataSource = new ContactDataSource(app);
		dataSource.open();
		// The database holds the stored, received and sent messages and nothing from the skipped
		// frames.
		assertEquals(3, dataSource.getAllMessagesFromContact(activity.theContact.getContactID()).size());
		dataSource.close();
	}
}

/*
 * Builds a new SMS or MMS message, or a new group conversation, and hands the user on to
 * SMSChatActivity once it is sent. Recipients collect in selectedContactData, which backs the
 * FilteredContactsAdapter list. Entries come from typed numbers, from the contact picker result
 * and, in group-creation mode, from the "PARTICIPANT" extra. At most one pending attachment is
 * kept in the attachment field and sent with the next message. It comes from the media bottom
 * sheet, the camera, a contact exported as a vCard or an incoming share intent. A driving-status
 * broadcast receiver, registered between onResume and onPause, shows or hides a BlockScreen
 * overlay.
 */
package com.calvilor.activities;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.klinker.android.send_message.Settings;
import com.calvilor.MultipleContactsPicker.WMSContactPickerActivity;
import com.calvilor.adapters.FilteredContactsAdapter;
import com.calvilor.bubbles.ChatContactAdapter;
import com.calvilor.bubbles.SocketService;
import com.calvilor.bubbles.utils.BlockScreen;
import com.calvilor.bubbles.utils.Utils;
import com.calvilor.database.DbHelper;
import com.calvilor.database.entities.AttachmentsTb;
import com.calvilor.domain.ChatContact;
import com.calvilor.models.AttachmentSelection;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.SContact;
import com.calvilor.models.VCardContact;
import com.calvilor.utils.AppUtils;
import com.calvilor.utils.Constants;
import com.calvilor.utils.ContactUtils;
import com.calvilor.utils.SMSUtils;
import com.calvilor.utils.vcard.ExportResult;
import com.calvilor.utils.vcard.VcfExporter;
import com.calvilor.wms.R;
import com.calvilor.wms.databinding.ActivityNewMessageBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NewMessageActivity extends AppCompatActivity {
    ActivityNewMessageBinding binding;
    FilteredContactsAdapter adapter;
    ChatContactAdapter contactsAdapter;
    /**
     * Request code for the multi-contact picker; its result is read from the "CONTACTS_DATA" extra
     * in onActivityResult. Request code 1 is used separately for the single-contact vCard picker.
     */
    public static final int CONTACT_PICKER_RESULT = 1001;
    /**
     * One request code shared by the camera, image, video and file pickers, so every media result
     * goes through the same addAttachment path.
     */
    public final int PICK_PHOTO_INTENT = 42;
    private EditText editTextPhoneNumber;
    private BottomSheetDialog bottomSheetDialog;
    private NewMessageViewModel viewModel;
    /**
     * The single pending attachment. It is replaced by each addAttachment call and cleared by the
     * close button.
     */
    private AttachmentSelection attachment;
    public static final String TAG = "Bubbles";
    private BottomSheetDialog attachmentBottomSheetDialog;

    /**
     * Alias for the activity, used inside anonymous classes where "this" would mean the inner
     * class.
     */
    NewMessageActivity me = this;
    ChatContact currentContact = null;
    /**
     * In the shown code, selectedContacts and currentContact are read only by sendAlert.
     */
    ArrayList<ChatContact> selectedContacts = new ArrayList<>();
    /**
     * The recipient list that drives sending. It is passed to the adapter by reference, so adding
     * or removing here and then calling notifyDataSetChanged updates the list on screen.
     */
    ArrayList<FilteredContactsAdapter.SubSContact> selectedContactData = new ArrayList<>();
    private EditText editText1;

    /**
     * Custom contacts data mimetype used by updateContactAsWMS to tag a raw contact's row.
     */
    public static final String MIMETYPE_WMS = "vnd.android.cursor.item/wms";
    public static final String THREAD_ATTACHMENT_URI = "THREAD_ATTACHMENT_URI";
    public static final String THREAD_ATTACHMENT_URIS = "THREAD_ATTACHMENT_URIS";
    public static final String THREAD_TEXT = "THREAD_TEXT";

    /**
     * Ensures the group-conversation toast appears once per rise above one recipient; it is reset
     * when the list drops back to exactly one.
     */
    boolean groupConvMsgShowed = false;

    BlockScreen blockScreen= new BlockScreen();

    /**
     * Reacts to driving-status broadcasts while the activity is resumed, since it is registered in
     * onResume and unregistered in onPause.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            if (aIntent.getAction().equalsIgnoreCase(SocketService.BROADCAST_ACTION_MY_DRIVING_STATUS)) {
                String aDrivingStatus = aIntent.getStringExtra(SocketService.EXTRA_INFO_DRIVING_STATUS);
                if (aDrivingStatus == null || blockScreen == null) {
                    return;
                }
                // Only "N" dismisses the overlay; any other non-null status, such as "D", shows
                // it.
                if (aDrivingStatus.equalsIgnoreCase("N")) {
                    blockScreen.dismissLockScreen();
                } else {
                    blockScreen.displayLockScreen(aContext);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = ActivityNewMessageBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        viewModel = new ViewModelProvider(this).get(NewMessageViewModel.class);
        adapter = new FilteredContactsAdapter(this);
        // Recipient rows can be removed from the list but not selected.
        adapter.enableRemoveOption(true);
        adapter.enableSelectOption(false);

        // Group-creation mode swaps the send and attachment buttons for a single create-group
        // button and preloads participants from the "PARTICIPANT" extra.
        createGroupConv = getIntent().getBooleanExtra("CREATE_GROUP",false);
        if (createGroupConv) {
            showCreateGroupButton();
            alreadySelectedParticipant = getIntent().getParcelableArrayListExtra("PARTICIPANT");

            binding.title.setText("Create New Group");

            for (SContact contact : alreadySelectedParticipant) {
                FilteredContactsAdapter.SubSContact subSContact = new FilteredContactsAdapter.SubSContact(contact);
                selectedContactData.add(subSContact);
            }
            adapter.setData(selectedContactData);
            adapter.notifyDataSetChanged();
        } else {
            hideCreateGroupButton();
        }

        binding.createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a group needs first-message text and at least two recipients. With one
                // recipient, for example, the toast is shown and nothing is sent.
                if (binding.messageEdt.getText().toString().trim().isEmpty()) {
                    Toast.makeText(me, "Please enter your first group message!", Toast.LENGTH_SHORT).show();
                } else {

                    if (selectedContactData.size() > 1) {
                        sendMessageGroupConv(binding.messageEdt.getText().toString().trim());
                    } else {
                        Toast.makeText(me, "Recipients number should be greater than 1", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Log.e("alreadySelectedParticipant",new Gson().toJson(alreadySelectedParticipant));

        adapter.setOnRemoveClickListener(new FilteredContactsAdapter.OnRemoveClickListener() {
            @Override
            public void onRemove(FilteredContactsAdapter.SubSContact contact) {

                // Example: the list [A, B, A2] where A and A2 share the removed id. A is removed
                // at index 0 and the index returns to 0, B stays and the index becomes 1, then A2
                // is removed at index 1, leaving [B].
                int index = 0;
                // Iterates over a clone so removals do not disturb the loop. The index steps back
                // after a removal, so it keeps matching the live list.
                for (FilteredContactsAdapter.SubSContact selectedNumber : (ArrayList<FilteredContactsAdapter.SubSContact>) selectedContactData.clone()) {
                    Log.e("selectedNumber",selectedNumber.getPhoneNumbers().get(0).getId() + "");
                    // Rows are matched by the id of their first phone number, so every row sharing
                    // that id is removed. Typed numbers carry the negative ids assigned by the add
                    // button.
                    if (selectedNumber.getPhoneNumbers().get(0).getId() == contact.getPhoneNumbers().get(0).getId()) {
                        selectedContactData.remove(index--);
                    }
                    index++;
                }
                adapter.notifyDataSetChanged();
            }
        });
        binding.myContacts.setLayoutManager(new LinearLayoutManager(this));
        binding.myContacts.setAdapter(adapter);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Calls the superclass back handling directly, closing this screen without any extra
              // checks.
              NewMessageActivity.super.onBackPressed();
            }
        });

        binding.buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typedNumber = binding.editTextContact.getText().toString();
                if(!typedNumber.isEmpty()) {
                    // Only text that passes AppUtils.checkIfNumber is accepted; anything else gets
                    // the short-code message.
                    if (AppUtils.checkIfNumber(typedNumber)) {
                        ArrayList<PhoneNumber> numbers = new ArrayList<>();
                        PhoneNumber phoneNumber = new PhoneNumber(typedNumber,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,typedNumber);
                        // Math.random()*99 is in [0, 99), so after the cast and negation the id
                        // falls between -98 and 0. For example, 0.5 gives 49.5, cast to 49, and
                        // the id is -49.
                        phoneNumber.setId(-((int)(Math.random()*99)));
                        numbers.add(phoneNumber);
                        // A typed number becomes a contact with id -1 whose name and primary
                        // number are both the typed text.
                        SContact sContact = new SContact(-1,typedNumber,null,numbers);
                        FilteredContactsAdapter.SubSContact subSContact = new FilteredContactsAdapter.SubSContact(sContact);
                        subSContact.setPrimaryNumber(typedNumber);
                        selectedContactData.add(subSContact);
                        adapter.setData(selectedContactData);
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        binding.editTextContact.setText("");
                    } else {
                        Toast.makeText(NewMessageActivity.this, "Can't send sms to short codes", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewMessageActivity.this, "please enter recipient phone number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // At exactly one item the flag resets, so adding a second recipient later shows
                // the group toast again.
                if (adapter.getItems().size() == 1) {
                    groupConvMsgShowed = false;
                }
                if (adapter.getItems().size() > 1) {
                    if (!groupConvMsgShowed) {
                        Toast.makeText(NewMessageActivity.this, getResources().getString(R.string.group_conv_msg), Toast.LENGTH_SHORT).show();
                        groupConvMsgShowed = true;
                    }
                }
            }
        });
        binding.openContacts.setOnClickListener(v -> {
            chooseContact();
        });
        // The same view that the binding exposes as editTextContact.
        editTextPhoneNumber = findViewById(R.id.editTextContact);
        Button buttonsend = findViewById(R.id.buttonsend);
        binding.sendButton.setOnClickListener(v -> {
            // The decider picks the single or group path from the recipient count; the attachment
            // is read from the field in both paths.
            sendMessageDecider(binding.messageEdt.getText().toString().trim(),attachment);
        });
        binding.closeButton.setOnClickListener(v -> {
            // Drops the pending attachment and hides its preview, so the next send goes out
            // without it.
            attachment = null;
            binding.mmsAttachmentLayout.setVisibility(View.GONE);
            binding.filename.setText("");
        });
        binding.mmsAttachmentButton.setOnClickListener(v -> {
            showMediaSelectionBottomSheetDialog();
        });
        if(getIntent().getAction() != null) {
            // For SENDTO, SEND or VIEW intents that carry data, this opens the chat and calls
            // finish; the rest of onCreate still runs afterwards.
            isThirdPartyIntent(getIntent());
            if(isThridPartyShareIntent(getIntent())) {
                if (Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().getExtras() != null && getIntent().getExtras().containsKey(Intent.EXTRA_STREAM)) {
                    // A single shared stream becomes the pending attachment.
                    addAttachment((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction()) && getIntent().getExtras() != null && getIntent().getExtras().containsKey(Intent.EXTRA_STREAM)) {
                    // For multiple shared streams only the first URI is attached.
                    addAttachment((Uri) getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
                }
            }

        }

    }

    boolean createGroupConv = false;

    ArrayList<SContact> alreadySelectedParticipant = new ArrayList<>();
    /**
     * Group mode hides attachments, so a group created here starts with a text-only message.
     */
    private void showCreateGroupButton() {
        binding.createGroupButton.setVisibility(View.VISIBLE);
        binding.mmsAttachmentButton.setVisibility(View.GONE);
        binding.sendButton.setVisibility(View.GONE);
        binding.messageEdt.setHint("Enter your first group message");
    }
    private void hideCreateGroupButton() {
        binding.createGroupButton.setVisibility(View.GONE);
        binding.mmsAttachmentButton.setVisibility(View.VISIBLE);
        binding.sendButton.setVisibility(View.VISIBLE);
    }
    /**
     * Opens the chat for one number, using the thread id that SMSUtils resolves for it.
     */
    private void startSMSChatActivity(String name, String phoneNumber) {
        Intent intent = new Intent(this, SMSChatActivity.class);
        intent.putExtra(SMSChatActivity.THREAD_ID, SMSUtils.getThreadId(this, phoneNumber));
        intent.putExtra(SMSChatActivity.TITLE, name);
        intent.putExtra("thread_number", phoneNumber);
        startActivity(intent);
    }
    private void launchGetContentIntent(ArrayList<String> mimeTypes, int requestId) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, requestId);
    }
    private void showMediaSelectionBottomSheetDialog() {
        // A new dialog is built on each call and kept in the field, so addAttachment and
        // sendMessageGroupConv can dismiss it if it is still showing.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.media_option_selection_layout);
        LinearLayout chooseImgLayout = bottomSheetDialog.findViewById(R.id.choose_img_layout);
        LinearLayout chooseVideoLayout = bottomSheetDialog.findViewById(R.id.choose_video_layout);
        LinearLayout chooseFileLayout = bottomSheetDialog.findViewById(R.id.choose_file_layout);
        LinearLayout openCameraLayout = bottomSheetDialog.findViewById(R.id.open_camera);
        LinearLayout contactsLayout = bottomSheetDialog.findViewById(R.id.contacts);

        // Request code 1 sends the picked phone-contact URI to addContactAttachment, which turns
        // it into a vCard attachment.
        contactsLayout.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

            startActivityForResult(intent, 1);
        });

        // The camera result is delivered as a thumbnail bitmap in the "data" extra, which
        // onActivityResult stores in MediaStore before attaching.
        openCameraLayout.setOnClickListener(view -> {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePicture, PICK_PHOTO_INTENT);
        });
        chooseImgLayout.setOnClickListener(view -> {
            ArrayList<String> mimeTypes = new ArrayList<>();
            mimeTypes.add("image/*");
            launchGetContentIntent(mimeTypes, PICK_PHOTO_INTENT);
            bottomSheetDialog.dismiss();
        });
        chooseVideoLayout.setOnClickListener(view -> {
            ArrayList<String> mimeTypes = new ArrayList<>();
            mimeTypes.add("video/*");
            launchGetContentIntent(mimeTypes, PICK_PHOTO_INTENT);
            bottomSheetDialog.dismiss();
        });
        chooseFileLayout.setOnClickListener(view -> {
            ArrayList<String> mimeTypes = new ArrayList<>();
            mimeTypes.add("*/*");
            launchGetContentIntent(mimeTypes, PICK_PHOTO_INTENT);
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }
    private boolean isThridPartyShareIntent(Intent intent) {
        // True when the activity's intent is ACTION_SEND or ACTION_SEND_MULTIPLE and its extras
        // contain EXTRA_STREAM.
        return (Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().getExtras() != null && getIntent().getExtras().containsKey(Intent.EXTRA_STREAM))
                || (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction()) && getIntent().getExtras() != null && getIntent().getExtras().containsKey(Intent.EXTRA_STREAM));
    }
    private boolean isThirdPartyIntent(Intent intent) {
        // A null action would throw here; onCreate calls this only after checking that the action
        // is non-null.
        if((intent.getAction().equals(Intent.ACTION_SENDTO) || intent.getAction().equals(Intent.ACTION_SEND) || intent.getAction().equals(Intent.ACTION_VIEW))) {
            if (intent.getDataString() != null) {
                // Scheme prefixes are stripped and "+" becomes "%2b" so that URL decoding restores
                // it instead of turning it into a space. Example: "smsto:+15550100" becomes
                // "%2b15550100", which decodes to "+15550100".
                String number = intent.getDataString()
                        .replace("sms:", "")
                        .replace("smsto:", "")
                        .replace("mms:", "")
                        .replace("mmsto:", "")
                        .replace("+", "%2b").trim();
                String decodedNumber = "";
                try {
                    // The UTF-8 charset is always supported, so this catch only rethrows a checked
                    // exception as unchecked.
                    decodedNumber = URLDecoder.decode(number, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                // The chat replaces this screen; finish removes NewMessageActivity from the back
                // stack.
                launchChatActivity(decodedNumber,"");
                finish();
                return true;
            }
        }
            return false;
    }
    private void launchChatActivity(String thread_number, String chatContactName) {
        // Prefilled text comes from EXTRA_TEXT, falls back to "sms_body" and otherwise is empty,
        // so THREAD_TEXT is never null.
        String str = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if(str == null){
            str = getIntent().getStringExtra("sms_body");
            if(str == null){
                str = "";
            }
        }
        // Several recipients can arrive separated by ";". Example: "111;222" becomes the list
        // [111, 222].
        List<String> aList = Arrays.asList(thread_number.split(";"));
        if(aList.size() != 1) {
            // Several numbers are passed on as a JSON array string, so "111;222" becomes
            // ["111","222"].
            thread_number = new Gson().toJson(aList);
        }

        long threadId = 0;

        // Group thread ids are resolved from the whole list. The title is the JSON string with its
        // brackets removed, for example "111","222" including the quotes.
        if(aList != null && aList.size()>1) {
            threadId = SMSUtils.getThreadId(this, aList);
            chatContactName = thread_number;

            chatContactName = chatContactName.replace("[", "").replace("]", "");
        }
        else {
            // A single number keeps its own text as both the thread number and the title.
            threadId = SMSUtils.getThreadId(this, aList.get(0));
            chatContactName = thread_number;
        }
        Log.e("numbers size",  aList.size() + "");
        Log.e("threadid ", threadId + "");
        Intent intent = new Intent(this, SMSChatActivity.class);
        intent.putExtra(SMSChatActivity.THREAD_ID, threadId);
        intent.putExtra(SMSChatActivity.TITLE, chatContactName);
        intent.putExtra(THREAD_TEXT, str);
        intent.putExtra("thread_number", thread_number);
        startActivity(intent);
    }
    /**
     * Keeps the original URI string next to the possibly compressed URI.
     */
    private void addAttachment(Uri uri) {
        Uri uriFinal = null;
        String mediaUri  = uri.toString();
        String mimeType = getContentResolver().getType(uri);
        // When the resolver reports no MIME type, nothing is attached and any earlier attachment
        // stays.
        if(mimeType == null) return;
        boolean isImage = Constants
                .isImageMimeType(mimeType);
        boolean isGif = Constants
                .isGifMimeType(mimeType);
        // Only still images are compressed; GIFs are left untouched so their animation is kept.
        if(isImage && !isGif) {
            uriFinal = AppUtils.compressImageFile(this, uri);
        }
        // If compression yields no URI, the original one is sent.
        if(uriFinal == null) uriFinal = uri;
        String filename = Constants.getFilenameFromUri(this, uriFinal);
        // mediaUri keeps the original URI while uriFinal may point to the compressed copy.
        attachment = new AttachmentSelection(mediaUri, uriFinal,  mimeType, filename, isImage && !isGif);
        // The toast and the log show the original file name, while the preview label uses the name
        // of the final URI.
        Toast.makeText(this, "filename : " + Constants.getFilenameFromUri(this,uri),Toast.LENGTH_SHORT).show();
        Log.e("fileName" ,Constants.getFilenameFromUri(this,uri));
        if(attachment != null) {
            binding.mmsAttachmentLayout.setVisibility(View.VISIBLE);
            boolean isVcard =    Constants
                    .isVCardMimeType(mimeType);
            // vCards get a fixed contact icon; images and GIFs get a media preview; other types
            // show only the file name.
            if(isVcard) {
                Glide.with(this)
                        .load(R.drawable.baseline_contact_phone_24)
                        .into(binding.imagePreview);
            } else if (isImage || isGif) {
                AppUtils.loadMediaPreview(this, binding.imagePreview, attachment);
            }

            binding.filename.setText(filename);
        }
        // Picker choices that do not dismiss the sheet, such as the camera and contacts, leave it
        // open; it is closed here once an attachment is set.
        if(bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The overlay is cleared first and shown again only if the current status is "D", so a
        // stale lock from before the pause does not persist.
        blockScreen.dismissLockScreen();
        IntentFilter aFilter = new IntentFilter();
        aFilter.addAction(SocketService.BROADCAST_ACTION_MY_DRIVING_STATUS);
        // Must stay paired with the unregisterReceiver call in onPause; registering twice or
        // unregistering without a registration would break this.
        registerReceiver(receiver, aFilter);
        if("D".equals(SocketService.getCurrentDrivingStatus())) {
            blockScreen.displayLockScreen(this);
        } else {
            blockScreen.dismissLockScreen();
        }
    }//end onResume
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_message, menu);
        return true;
    }

    private void chooseContact() {

        doLaunchContactPicker();
    }

    /**
     * Sets DATA1 to the display name on the raw contact's row of MIMETYPE_WMS, first by updating
     * an existing row.
     */
    private void updateContactAsWMS(final String rawContactId, final String displayName) {
        try {
            final ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.DATA1, displayName);
            // Returns the number of rows updated; zero means the row does not exist yet.
            int cnt = getContentResolver().update(
                    ContactsContract.Data.CONTENT_URI,
                    values,
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{rawContactId, MIMETYPE_WMS}
            );

            // no existing row: the raw contact id must be set explicitly
            if (cnt == 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, MIMETYPE_WMS);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

        } catch (Exception e) {

            // Failures are only logged, so the caller never learns whether the contact was tagged.
            log("Excption updating contact: " + e.getMessage());
        }

    } //updateContact


    public void doLaunchContactPicker() {
        Class clazz;
        // Uses ContactPickerActivity when this app is the default SMS app and
        // WMSContactPickerActivity otherwise.
        if (Utils.isDefaultSmsApp(this)) {
            clazz =  ContactPickerActivity.class;
        } else {
            clazz = WMSContactPickerActivity.class;
        }

        Intent contactPickerIntent =
                new Intent(this, clazz);

        if (Utils.isDefaultSmsApp(this)) {
            // Only the default-SMS-app picker gets "GetWmsUsersOnly" set to false; the other
            // picker receives no such extra.
            contactPickerIntent.putExtra("GetWmsUsersOnly", false);
        }

        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }

    public void doLaunchContactPickerOrig() {
        // Uses the system phone picker with the same request code, so its result would also be
        // read as "CONTACTS_DATA".
        Intent contactPickerIntent =
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }
    public void doLaunchContactPickerTest() {
        // Asks for content of the note item type under the same request code as the contact
        // picker.
        Intent contactPickerIntent =
                new Intent(Intent.ACTION_GET_CONTENT, ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType("vnd.android.cursor.item/note");
        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }

    public void addContactAttachment(Uri contactUri) {

        // The contact is read on the calling thread; only the file export runs in the background.
        VCardContact contact = ContactUtils.getContactFromUri(this, contactUri);
        NewMessageActivity context = this;

        // The export writes to a file, so it runs off the UI thread, and each toast or attachment
        // update is posted back with runOnUiThread.
        DbHelper.runOnBg(this, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler handler) {
                if(contact != null) {
                    File vCardDir = AppUtils.getAttachmentsDir(context);
                    // File name is "<contactId>.vcf" in the attachments directory, so exporting
                    // the same contact again writes over the earlier file.
                    String filename = String.format("%s.vcf", contact.getContactId());
                    final File vFile = new File(vCardDir, filename);

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(vFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Unknown error occurred", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    // images are not exported with the contact
                    boolean exportImage = false;
                    VcfExporter vcfExporter = new VcfExporter();

                    // export contact to the outputStream, this might be quite slow if there are many
                    // contacts to export, so please run this code in a background task:
                    try {
                        // A one-element list is passed, so exactly this contact is written to the
                        // stream.
                        vcfExporter.exportContacts(context, out, new ArrayList<>(Collections.singletonList(contact)), exportImage, new VcfExporter.ExportCallback() {
                            @Override
                            public void onExportResult(ExportResult result) {
                                if (result == ExportResult.EXPORT_OK) {
                                    // On success the file is turned into a shareable URI and
                                    // attached on the UI thread through addAttachment, which shows
                                    // the vCard icon.
                                    final Uri outputUri = AppUtils.getVcardFileUri(context, vFile);
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addAttachment(outputUri);
                                        }
                                    });
                                } else {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Unknown error occurred", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        // The stream is closed whether the export succeeds or throws.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A contact URI that cannot be read gives a generic error and no attachment.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Unknown error occurred", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are only logged and leave the recipients and attachment
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO_INTENT:
                    if(data != null) {
                        // A null data URI means the camera returned a thumbnail bitmap rather than
                        // a file.
                        if(data.getData() == null) {
                            Bitmap bmp = null;
                            String filename;
                            try {
                                bmp = (Bitmap) data.getExtras().get("data");
                                filename = String.valueOf(System.currentTimeMillis());
                                // The bitmap is saved to MediaStore under the current time in
                                // milliseconds as its title. The returned URI is attached, so it
                                // follows the same compression and preview path as picked images.
                                addAttachment(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, filename, null)));
                            } catch (Exception ex) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(me, "Something went wrong!",  Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }

                        } else {
                            addAttachment(data.getData());
                        }

                    }
                    break;
                // The single-contact pick from the bottom sheet becomes a vCard attachment.
                case 1:
                    Uri contactUri = data.getData();
                    if (contactUri != null) {
                        addContactAttachment(contactUri);
                    }
                    break;

                case CONTACT_PICKER_RESULT:
                    try {
                        // New picker entries are merged with those already chosen, skipping any
                        // whose first number is already selected.
                        addUniqueContacts(data.getParcelableArrayListExtra("CONTACTS_DATA"));
                        if(selectedContactData != null) {
                            // Already on the UI thread in onActivityResult; the adapter is given
                            // the same list and refreshed.
                            me.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setData(selectedContactData);
                                    adapter.notifyDataSetChanged();
                                    for (FilteredContactsAdapter.SubSContact sContact : selectedContactData
                                    ) {
                                        Log.e("Name", sContact.getName());
                                    }
                                }
                            });
                        }
                    } catch (RuntimeException e) {
                    }
                    break;
            }
        } else {
            log("Warning: activity result not ok");
        }
    }

    // adds only contacts whose first number is not already selected
    public void addUniqueContacts(ArrayList<FilteredContactsAdapter.SubSContact> subConatcts) {
        // The flag is reset for each incoming contact before the inner scan.
        boolean alreadySelected = false;
        for (FilteredContactsAdapter.SubSContact sContact : subConatcts) {
            alreadySelected = false;
            for (FilteredContactsAdapter.SubSContact contact : selectedContactData) {
                // Compares first-number values only. Because accepted entries join
                // selectedContactData at once, duplicates inside the incoming list are skipped
                // too. Example: incoming [X(111), Y(111)] with nothing selected adds only X.
                if (contact.getPhoneNumbers().get(0).getValue().equals(sContact.getPhoneNumbers().get(0).getValue())) {
                    alreadySelected = true;
                    break;
                }
            }
            if(!alreadySelected) {
                selectedContactData.add(sContact);
            }
        }
    }

    /**
     * Joins the contacts' toString values with ", ", for example "A, B", and gives an empty string
     * for an empty list.
     */
    private String recipientString(ArrayList<ChatContact> list) {
        StringBuilder b = new StringBuilder();
        for (Iterator<ChatContact> iterator = list.iterator(); iterator.hasNext();) {
            b.append(iterator.next().toString());
            if (iterator.hasNext()) b.append(", ");
        }
        return b.toString();
    }

    public ChatContact getContact(Intent data) {
        // The last path segment of the result URI is used as the phone row _ID.
        String id = data.getData().getLastPathSegment();
        ChatContact contact = new ChatContact();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA1,
        }, ContactsContract.CommonDataKinds.Phone._ID + " = ?", new String[]{id}, null);
        int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // With no matching row, the returned contact keeps its default name and number.
        if (cursor.moveToFirst()) {
            contact.name = cursor.getString(nameIndex);
            contact.phoneNumber =cursor.getString(numberIndex);
        }
        cursor.close();
        return contact;
    }
    private void sendMessageDecider(String str , AttachmentSelection sAttachment) {
        // More than one recipient always goes through the group MMS path; zero or one goes through
        // sendMessage, which rejects zero.
        if(selectedContactData.size() > 1) {
            sendMessageGroupConv(str);
        } else {
            sendMessage(str);
        }
    }
    private void sendMessage(String str) {
        ArrayList<AttachmentsTb> attchs;
        boolean isMms = false;
        // Nothing is sent without at least one recipient.
        if(selectedContactData.size() == 0) {
            Toast.makeText(this,"Please add recipients",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first recipient's primary number is used, normalized by PhoneNumberUtils so
        // formatting characters are dropped.
        String address = PhoneNumberUtils.normalizeNumber(selectedContactData.get(0).getPrimaryNumber());
        // If SMSUtils.isUsingSMS is false, this method sends nothing and gives no feedback.
        if(SMSUtils.isUsingSMS(this)) {
            int subId = SmsManager.getDefaultSmsSubscriptionId();
            Settings sendSettings;
            // An attachment forces MMS even when the text is empty; the conversation preview text
            // is then null instead of "".
            if(attachment != null) {
                ArrayList<AttachmentSelection> attachmentSelections = new ArrayList<>();
                attachmentSelections.add(attachment);
                attchs = SMSUtils.buildMessageAttachments(attachmentSelections);
                sendSettings = SMSUtils.getSendMessageSettings();
                sendSettings.setSubscriptionId(subId);
                SMSUtils.sendMmsMessage(this, str, sendSettings, address, attchs.get(0));
                long threadId = SMSUtils.getThreadId(this, address);
                String lastMessageText = str.isEmpty() ? null : str;
                viewModel.updateConv(this, threadId, lastMessageText);
                launchChatActivity(address, "");
                finish();
                Toast.makeText(this, "Sending mms completed" , Toast.LENGTH_SHORT).show();

            } else if (!str.isEmpty()) {
                try {
                    SMSUtils.sendSMSMessage(this, str, address, subId, isMms);
                    long threadId = SMSUtils.getThreadId(this, address);
                    viewModel.updateConv(this, threadId, str);
                    binding.messageEdt.setText("");
                    launchChatActivity(address, "");
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "Sending sms failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please Enter Some text", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendMessageGroupConv(String str) {

        // This check matters for group creation, which reaches here from its own button; the
        // decider only calls this with more than one recipient.
        if(selectedContactData.size() == 0) {
            Toast.makeText(this,"Please add recipients",Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> addresses = new ArrayList<>();
        StringBuilder chatContactName = new StringBuilder();
        // Each recipient adds its primary number to the address list and its name to a
        // comma-joined title. For example, Ann and Bob give "Ann,Bob".
        for (FilteredContactsAdapter.SubSContact sContact : selectedContactData
        ) {
            addresses.add(sContact.getPrimaryNumber());

            if (chatContactName.length() == 0) {
                chatContactName = new StringBuilder(sContact.getName());
            } else {
                chatContactName.append(",").append(sContact.getName());
            }

        }

        // Starts empty so that, without an attachment, the group message goes out with a null
        // attachment instead of reading an empty list.
        ArrayList<AttachmentsTb> attchs = new ArrayList<>();
        if(SMSUtils.isUsingSMS(this)) {
            int subId = SmsManager.getDefaultSmsSubscriptionId();
            Settings sendSettings;
            if(attachment != null) {
                ArrayList<AttachmentSelection> attachmentSelections = new ArrayList<>();
                attachmentSelections.add(attachment);
                attchs = SMSUtils.buildMessageAttachments(attachmentSelections);
            }

            sendSettings = SMSUtils.getSendMessageSettings();
            sendSettings.setSubscriptionId(subId);
            // Group messages always go through the MMS sender, even when they are text only.
            SMSUtils.sendGroupMmsMessage(this, str, sendSettings, addresses, attchs.size() > 0 ? attchs.get(0) : null);
            // The thread id is resolved from the full address list, so the same set of recipients
            // maps to the same thread.
            long threadId = SMSUtils.getThreadId(this, addresses);
            String lastMessageText = str.isEmpty() ? null : str;
            viewModel.updateConv(this, threadId, lastMessageText);
            if(bottomSheetDialog != null && bottomSheetDialog.isShowing()) bottomSheetDialog.dismiss();
            if (createGroupConv) {
                Toast.makeText(this, "Created new group successfully" , Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Sending mms completed" , Toast.LENGTH_SHORT).show();
            }

            // The group chat is opened with a thread id and title but no "thread_number" extra,
            // unlike launchChatActivity.
            Intent intent = new Intent(this, SMSChatActivity.class);
            intent.putExtra(SMSChatActivity.THREAD_ID, threadId);
            intent.putExtra(SMSChatActivity.TITLE,chatContactName.toString());
            startActivity(intent);
            finish();
        }

    }
    /**
     * Broadcasts one outgoing-alert intent per selected contact, carrying that contact's digits.
     */
    private void sendAlert() {

        if (selectedContacts.size() > 0) {
            String aNumber;
            for (ChatContact aContact : selectedContacts ) {
                aNumber = aContact.getPhoneNumberDigits();

                Intent aIntent = new Intent();
                aIntent.setAction(SocketService.BROADCAST_ACTION_OUTGOING_ALERT);
                aIntent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, aNumber);
                // The same currentContact name, when set, is attached to every broadcast, not a
                // per-recipient name.
                if (currentContact != null) {
                    aIntent.putExtra(SocketService.EXTRA_INFO_NAME, currentContact.name);
                }
                me.sendBroadcast(aIntent);

            }
        }
    }//sendAlert

    /**
     * Writes at info level under the "Bubbles" tag.
     */
    private void log(String aMsg) {
        Log.i(TAG, aMsg);
    }//end log
}

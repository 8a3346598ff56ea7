package com.calvilor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.klinker.android.send_message.Settings;
import com.calvilor.adapters.SMSChatAdapter;
import com.calvilor.bubbles.SocketService;
import com.calvilor.database.DbHelper;
import com.calvilor.database.entities.AttachmentsTb;
import com.calvilor.database.entities.Conversation;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.events.AppEvents;
import com.calvilor.models.AttachmentSelection;
import com.calvilor.models.SContact;
import com.calvilor.models.VCardContact;
import com.calvilor.utils.AppUtils;
import com.calvilor.utils.Constants;
import com.calvilor.utils.ContactUtils;
import com.calvilor.utils.SMSUtils;
import com.calvilor.utils.vcard.ExportResult;
import com.calvilor.utils.vcard.VcfExporter;
import com.calvilor.wms.R;
import com.calvilor.wms.databinding.ActivitySmschatBinding;
import com.calvilor.wms.databinding.MediaOptionSelectionLayoutBinding;
import com.calvilor.wms.databinding.MmsAttachmentDialogLayoutBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One SMS/MMS thread: its messages (older ones load when scrolled to the top), sending SMS, MMS
 * with an attachment and group MMS, the contact's driving status, and a new group from the thread's
 * participants.
 */
public class SMSChatActivity extends AppCompatActivity {
    public static final String THREAD_ID = "THREAD_ID";
    public static final String TITLE = "TITLE";
    private static final int PICK_MEDIA = 42;
    private static final int PICK_CONTACT = 1;

    ActivitySmschatBinding binding;
    SMSChatActivityViewModel viewModel;
    SMSChatAdapter adapter;
    long threadId;
    String threadNumber;
    ArrayList<SContact> participants = new ArrayList<>();
    BottomSheetDialog mediaDialog;
    boolean loadingOlder = false;
    boolean noOlderMessages = false;

    private final BroadcastReceiver drivingStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(SocketService.EXTRA_INFO_PHONE_NUMBER);
            String status = intent.getStringExtra(SocketService.EXTRA_INFO_DRIVING_STATUS);
            if (number != null && status != null && !addresses().isEmpty() && PhoneNumberUtils.compare(number, addresses().get(0))) {
                showDrivingStatus("D".equals(status) ? Conversation.IS_DRIVING : Conversation.NOT_DRIVING);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySmschatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        threadId = getIntent().getLongExtra(THREAD_ID, 0);
        threadNumber = getIntent().getStringExtra("thread_number");
        String title = getIntent().getStringExtra(TITLE);
        binding.contactName.setText(title);
        String text = getIntent().getStringExtra(NewMessageActivity.THREAD_TEXT);
        if (text != null) {
            binding.messageEdt.setText(text);
        }
        viewModel = new ViewModelProvider(this).get(SMSChatActivityViewModel.class);

        adapter = new SMSChatAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        binding.messagesRyc.setLayoutManager(layoutManager);
        binding.messagesRyc.setAdapter(adapter);
        binding.messagesRyc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loadOlderMessages();
                }
            }
        });
        viewModel.messages.observe(this, messages -> {
            binding.loadingBar.setVisibility(View.GONE);
            adapter.setData(messages);
            adapter.notifyDataSetChanged();
            if (!loadingOlder && !messages.isEmpty()) {
                binding.messagesRyc.scrollToPosition(messages.size() - 1);
            }
        });
        binding.loadingBar.setVisibility(View.VISIBLE);
        viewModel.getMessages(threadId);
        viewModel.markAsRead(threadId);
        DbHelper.runOnBg(this, handler -> {
            ArrayList<SContact> threadParticipants = SMSUtils.getThreadParticipants(this, threadId, null);
            handler.post(() -> {
                participants = threadParticipants;
                adapter.setIsGroupConv(participants.size() > 1);
                adapter.notifyDataSetChanged();
                // a number with no contact name can be saved as a contact
                boolean unknown = participants.size() == 1 && participants.get(0).getPhoneNumbers().get(0).getValue().equals(participants.get(0).getName());
                binding.saveContactLayout.setVisibility(unknown ? View.VISIBLE : View.GONE);
            });
        });

        binding.backButton.setOnClickListener(v -> finish());
        binding.callOption.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + addresses().get(0)))));
        binding.saveContactLayout.setOnClickListener(v -> startActivity(new Intent(ContactsContract.Intents.Insert.ACTION)
                .setType(ContactsContract.RawContacts.CONTENT_TYPE).putExtra(ContactsContract.Intents.Insert.PHONE, addresses().get(0))));
        binding.moreOption.setOnClickListener(this::showMoreOptions);
        binding.sendButton.setOnClickListener(v -> sendMessage(binding.messageEdt.getText().toString().trim(), null));
        binding.mmsAttachmentButton.setOnClickListener(v -> showMediaSelection());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextCompat.registerReceiver(this, drivingStatusReceiver, new IntentFilter(SocketService.BROADCAST_ACTION_DRIVING_STATUS), ContextCompat.RECEIVER_NOT_EXPORTED);
        viewModel.updateDrivingStatus(threadId, conversation -> {
            if (conversation != null) {
                showDrivingStatus(conversation.getDrivingStatus());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(drivingStatusReceiver);
    }

    /** A message arrived or a sending status changed: reload the thread. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsReceived(AppEvents.SmsReceived event) {
        viewModel.getMessages(threadId);
        viewModel.markAsRead(threadId);
    }

    private void showDrivingStatus(int status) {
        binding.chatDrivingStatus.setImageResource(status == Conversation.IS_DRIVING ? R.drawable.red_dot
                : status == Conversation.NOT_DRIVING ? R.drawable.green_dot : R.drawable.gray_dot);
        binding.alert.setVisibility(status == Conversation.IS_DRIVING ? View.VISIBLE : View.GONE);
    }

    /** The thread's numbers: its participants, or the number(s) it was opened with. */
    List<String> addresses() {
        List<String> numbers = new ArrayList<>();
        for (SContact participant : participants) {
            numbers.add(participant.getPhoneNumbers().get(0).getValue());
        }
        if (numbers.isEmpty() && threadNumber != null) {
            numbers = threadNumber.startsWith("[") ? new Gson().fromJson(threadNumber, new TypeToken<List<String>>() {}.getType())
                    : Collections.singletonList(threadNumber);
        }
        return numbers;
    }

    private void loadOlderMessages() {
        List<MessagesTb> shown = viewModel.messages.getValue();
        if (loadingOlder || noOlderMessages || shown == null || shown.isEmpty()) {
            return;
        }
        loadingOlder = true;
        long oldest = shown.get(0).getDate();
        shown.add(0, null);
        adapter.notifyItemInserted(0);
        DbHelper.runOnBg(this, handler -> SMSUtils.getMessages(this, threadId, false, oldest, 30, older -> handler.post(() -> {
            shown.remove(0);
            adapter.notifyItemRemoved(0);
            noOlderMessages = older.isEmpty();
            viewModel.updateMessagesAtZero(older);
            loadingOlder = false;
        })));
    }

    private void showMoreOptions(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenu().add("Create group");
        menu.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent(this, NewMessageActivity.class);
            intent.putExtra("CREATE_GROUP", true);
            intent.putParcelableArrayListExtra("PARTICIPANT", participants);
            startActivity(intent);
            return true;
        });
        menu.show();
    }

    private void sendMessage(String str, AttachmentSelection attachment) {
        if (str.isEmpty() && attachment == null) {
            Toast.makeText(this, "Please Enter Some text", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SMSUtils.isUsingSMS(this)) {
            return;
        }
        List<String> addresses = addresses();
        int subId = SmsManager.getDefaultSmsSubscriptionId();
        if (attachment != null || addresses.size() > 1) {
            AttachmentsTb toSend = attachment == null ? null
                    : SMSUtils.buildMessageAttachments(new ArrayList<>(Collections.singletonList(attachment))).get(0);
            Settings sendSettings = SMSUtils.getSendMessageSettings();
            sendSettings.setSubscriptionId(subId);
            if (addresses.size() > 1) {
                SMSUtils.sendGroupMmsMessage(this, str, sendSettings, addresses, toSend);
            } else {
                SMSUtils.sendMmsMessage(this, str, sendSettings, addresses.get(0), toSend);
            }
        } else {
            try {
                SMSUtils.sendSMSMessage(this, str, addresses.get(0), subId, false);
            } catch (Exception e) {
                Toast.makeText(this, "Couldn't send the message", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        binding.messageEdt.setText("");
        String snippet = str.isEmpty() ? null : str;
        DbHelper.runOnBg(this, handler -> {
            viewModel.updateConv(threadId, snippet);
            handler.post(() -> viewModel.getMessages(threadId));
        });
    }

    private void showMediaSelection() {
        mediaDialog = new BottomSheetDialog(this);
        MediaOptionSelectionLayoutBinding media = MediaOptionSelectionLayoutBinding.inflate(getLayoutInflater());
        mediaDialog.setContentView(media.getRoot());
        media.chooseImgLayout.setOnClickListener(v -> pickContent("image/*"));
        media.chooseVideoLayout.setOnClickListener(v -> pickContent("video/*"));
        media.chooseFileLayout.setOnClickListener(v -> pickContent("*/*"));
        media.openCamera.setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_MEDIA));
        media.contacts.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE), PICK_CONTACT));
        mediaDialog.show();
    }

    private void pickContent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICK_MEDIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mediaDialog != null) {
            mediaDialog.dismiss();
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_MEDIA && data.getData() != null) {
            showAttachment(data.getData());
        } else if (requestCode == PICK_MEDIA && data.getExtras() != null) {
            // a camera capture returns a thumbnail only; it is saved to the gallery to be sent
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, String.valueOf(System.currentTimeMillis()), null);
            if (saved != null) {
                showAttachment(Uri.parse(saved));
            }
        } else if (requestCode == PICK_CONTACT && data.getData() != null) {
            attachContact(data.getData());
        }
    }

    /** Exports the picked contact as a vCard file and offers it as the attachment. */
    private void attachContact(Uri contactUri) {
        VCardContact contact = ContactUtils.getContactFromUri(this, contactUri);
        if (contact == null) {
            Toast.makeText(this, "Unknown error occurred", Toast.LENGTH_SHORT).show();
            return;
        }
        DbHelper.runOnBg(this, handler -> {
            File vFile = new File(AppUtils.getAttachmentsDir(this), String.format("%s.vcf", contact.getContactId()));
            try (FileOutputStream out = new FileOutputStream(vFile)) {
                new VcfExporter().exportContacts(this, out, new ArrayList<>(Collections.singletonList(contact)), false, result -> {
                    if (result == ExportResult.EXPORT_OK) {
                        handler.post(() -> showAttachment(AppUtils.getVcardFileUri(this, vFile)));
                    }
                });
            } catch (Exception e) {
                handler.post(() -> Toast.makeText(this, "Unknown error occurred", Toast.LENGTH_SHORT).show());
            }
        });
    }

    /** Shows the attachment with a text box; its send button sends them as one MMS. */
    private void showAttachment(Uri uri) {
        String mimeType = getContentResolver().getType(uri);
        if (mimeType == null) {
            return;
        }
        boolean isImage = Constants.isImageMimeType(mimeType) && !Constants.isGifMimeType(mimeType);
        Uri uriFinal = isImage ? AppUtils.compressImageFile(this, uri) : null;
        if (uriFinal == null) {
            uriFinal = uri;
        }
        AttachmentSelection attachment = new AttachmentSelection(uri.toString(), uriFinal, mimeType, Constants.getFilenameFromUri(this, uriFinal), isImage);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        MmsAttachmentDialogLayoutBinding preview = MmsAttachmentDialogLayoutBinding.inflate(getLayoutInflater());
        dialog.setContentView(preview.getRoot());
        if (Constants.isVCardMimeType(mimeType)) {
            Glide.with(this).load(R.drawable.baseline_contact_phone_24).into(preview.imagePreview);
        } else if (Constants.isImageMimeType(mimeType) || Constants.isVideoMimeType(mimeType)) {
            AppUtils.loadMediaPreview(this, preview.imagePreview, attachment);
        }
        preview.imageVideoIcon.setVisibility(Constants.isVideoMimeType(mimeType) ? View.VISIBLE : View.GONE);
        preview.messageEdt.setText(binding.messageEdt.getText());
        preview.closeButton.setOnClickListener(v -> dialog.dismiss());
        preview.sendMms.setOnClickListener(v -> {
            dialog.dismiss();
            sendMessage(preview.messageEdt.getText().toString().trim(), attachment);
        });
        dialog.show();
    }
}

package com.calvilor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calvilor.adapters.ConversationAdapter;
import com.calvilor.events.AppEvents;
import com.calvilor.wms.databinding.ActivityNewContactMessageListBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The conversation list of the SMS app: the local copy first, then the phone's threads merged in.
 * A tap opens the chat, a long press offers to delete the conversation, the button starts a new
 * message.
 */
public class NewContactMessageListActivity extends AppCompatActivity {

    ActivityNewContactMessageListBinding binding;
    NewContactMessageViewModel viewModel;
    ConversationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewContactMessageListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(NewContactMessageViewModel.class);
        viewModel.init(getApplicationContext());

        adapter = new ConversationAdapter(this);
        adapter.setClickListener((conversation, position) -> {
            Intent intent = new Intent(this, SMSChatActivity.class);
            intent.putExtra(SMSChatActivity.THREAD_ID, conversation.getThreadId());
            intent.putExtra(SMSChatActivity.TITLE, conversation.getTitle());
            intent.putExtra("thread_number", conversation.getPhoneNumber());
            startActivity(intent);
        });
        adapter.setDeleteConvListener((conversation, position) -> new AlertDialog.Builder(this)
                .setMessage("Delete this conversation?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    viewModel.deleteConversation(conversation);
                    adapter.removeItem(conversation, position);
                    binding.TextViewEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                })
                .setNegativeButton("Cancel", null)
                .show());
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(adapter);

        viewModel.conversations.observe(this, conversations -> {
            adapter.setData(conversations);
            adapter.notifyDataSetChanged();
            binding.TextViewEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        });
        viewModel.progressText.observe(this, text -> {
            binding.progressText.setText(text);
            binding.layoutProgress.setVisibility("completed".equals(text) ? View.GONE : View.VISIBLE);
        });

        binding.newComposeButton.setOnClickListener(v -> startActivity(new Intent(this, NewMessageActivity.class)));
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
        viewModel.getCachedConversations();
    }

    /** A message arrived or a sending status changed: reload the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsReceived(AppEvents.SmsReceived event) {
        viewModel.getCachedConversations();
    }
}

package com.calvilor.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calvilor.MultipleContactsPicker.ContactData;
import com.calvilor.adapters.FilteredContactsAdapter;
import com.calvilor.database.DbHelper;
import com.calvilor.domain.DomainObject;
import com.calvilor.domain.ErrorMessageException;
import com.calvilor.domain.EulaUser;
import com.calvilor.domain.EulaUserList;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.SContact;
import com.calvilor.server.EulaAsyncTask;
import com.calvilor.utils.ContactUtils;
import com.calvilor.wms.databinding.ActivityContactPickerBinding;

import java.util.ArrayList;

/**
 * Lets the user tick contacts of the phone's address book, filtered by the search box, and returns
 * them as CONTACTS_DATA. With GetWmsUsersOnly only the contacts the user registry knows as
 * WeMessageSafe users are offered.
 */
public class ContactPickerActivity extends AppCompatActivity {

    private static final int MENU_DONE = 1;

    ActivityContactPickerBinding binding;
    FilteredContactsAdapter adapter;
    ArrayList<FilteredContactsAdapter.SubSContact> allContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContactPickerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adapter = new FilteredContactsAdapter(this);
        adapter.enableSelectOption(true);
        adapter.setClickListener((contact, position, isChecked) -> setTitle(adapter.getSelectedItems().size() + " selected"));
        binding.lvContacts.setLayoutManager(new LinearLayoutManager(this));
        binding.lvContacts.setAdapter(adapter);

        binding.editTextSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showContacts(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.progressBar.setVisibility(View.VISIBLE);
        Cursor cursor = new CursorLoader(this, ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME).loadInBackground();
        DbHelper.runOnBg(this, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                ArrayList<SContact> contacts = ContactUtils.getContacts(ContactPickerActivity.this, cursor);
                if (cursor != null) {
                    cursor.close();
                }
                mainThreadHandler.post(() -> {
                    if (getWmsUsersOnly()) {
                        keepWmsUsers(contacts);
                    } else {
                        setContacts(contacts);
                    }
                });
            }
        });
    }

    protected boolean getWmsUsersOnly() {
        return getIntent().getBooleanExtra("GetWmsUsersOnly", false);
    }

    /** Asks the user registry which of the contacts' numbers belong to its users. */
    private void keepWmsUsers(ArrayList<SContact> contacts) {
        EulaUserList request = new EulaUserList();
        for (SContact contact : contacts) {
            for (PhoneNumber number : contact.getPhoneNumbers()) {
                EulaUser user = new EulaUser();
                // the form the EULA registers a phone in: digits with country code 1
                String digits = number.getNormalizedNumber().replace("+", "");
                user.mobilePhoneNumber = digits.startsWith("1") ? digits : "1" + digits;
                user.mobileContactID = contact.getRawId();
                user.firstName = contact.getName();
                request.addUser(user);
            }
        }
        new EulaAsyncTask(this) {
            @Override
            public void onPostExecute(DomainObject reply) {
                super.onPostExecute(reply);
                ArrayList<SContact> users = new ArrayList<>();
                if (reply != null && reply.isEulaUserList() && ((EulaUserList) reply).users != null) {
                    for (SContact contact : contacts) {
                        for (EulaUser user : ((EulaUserList) reply).users) {
                            if (user.mobilePhoneNumber != null && contact.doesHavePhoneNumber(user.mobilePhoneNumber)) {
                                users.add(contact);
                                break;
                            }
                        }
                    }
                } else {
                    Toast.makeText(ContactPickerActivity.this, reply != null && reply.isErrorMessageException()
                            ? ((ErrorMessageException) reply).getMessage() : "No Response from Server", Toast.LENGTH_LONG).show();
                }
                setContacts(users);
            }
        }.executeOnThreadPool(request);
    }

    private void setContacts(ArrayList<SContact> contacts) {
        for (SContact contact : contacts) {
            allContacts.add(new FilteredContactsAdapter.SubSContact(contact));
        }
        binding.progressBar.setVisibility(View.GONE);
        showContacts(binding.editTextSearchBox.getText().toString());
    }

    /** Contacts whose name (accents ignored) or number contains the query. */
    private void showContacts(String query) {
        String q = NewMessageViewModel.normalizeString(query.trim()).toLowerCase();
        ArrayList<FilteredContactsAdapter.SubSContact> shown = new ArrayList<>();
        for (FilteredContactsAdapter.SubSContact contact : allContacts) {
            boolean matches = contact.getName() != null && NewMessageViewModel.normalizeString(contact.getName()).toLowerCase().contains(q);
            for (PhoneNumber number : contact.getPhoneNumbers()) {
                matches |= !q.isEmpty() && (number.getValue().contains(q) || (number.getNormalizedNumber() != null && number.getNormalizedNumber().contains(q)));
            }
            if (matches) {
                shown.add(contact);
            }
        }
        adapter.setData(shown);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, "Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_DONE) {
            return super.onOptionsItemSelected(item);
        }
        ArrayList<ContactData> chosen = new ArrayList<>();
        for (FilteredContactsAdapter.SubSContact contact : adapter.getSelectedItems()) {
            String number = contact.getPrimaryNumber();
            if (number == null || number.isEmpty()) {
                number = contact.getPhoneNumbers().get(0).getValue();
            }
            chosen.add(new ContactData(contact, number));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra("CONTACTS_DATA", chosen);
        setResult(RESULT_OK, result);
        finish();
        return true;
    }
}

/*
 * Shows the contacts inside a vCard passed as a Uri in the VCARD_URI extra, and lets the user hand
 * the card to another app to save it. onCreate first logs the card's raw lines. It then parses the
 * card through VcardUtils and, on the UI thread, turns each card into a contact with its phone
 * numbers for the list adapter. When the Uri is missing, both passes are skipped and an error
 * toast is shown; the save button then shows its own toast.
 */
package com.calvilor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calvilor.adapters.FilteredContactsAdapter;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.SContact;
import com.calvilor.utils.vcard.VcardUtils;
import com.calvilor.wms.databinding.ActivityVcardViewerBinding;

import ezvcard.VCard;
import ezvcard.property.Telephone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VCardViewerActivity extends AppCompatActivity {

    ActivityVcardViewerBinding binding;
    FilteredContactsAdapter adapter;

    /**
     * Grows with every parsed card and is passed to the adapter as a whole.
     */
    ArrayList<FilteredContactsAdapter.SubSContact> allVcardContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVcardViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Null when the extra is absent; every later step checks for that.
        Uri uri = getIntent().getParcelableExtra("VCARD_URI");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        binding.contactList.setLayoutManager(linearLayoutManager);
        if (uri != null) {
            try {
                // This first pass only logs the raw lines; parsing is done separately below. The
                // reader, and with it the stream, is closed after the pass.
                InputStream stream = getContentResolver().openInputStream(uri);
                String line;
                // openInputStream can return null, in which case only the Uri is logged.
                if (stream != null) {
                    try (BufferedReader r = new BufferedReader(new InputStreamReader(stream))) {
                        while ((line = r.readLine()) != null) {
                            Log.e("v-card->", line + "\n");
                        }
                    }
                } else {
                    Log.e("v-card-uri", uri.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        binding.backButton.setOnClickListener(v -> onBackPressed());

        binding.saveContactLayout.setOnClickListener(v -> {
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getType can return null for an unknown type; the card is then offered as a vCard.
                String mimeType = getContentResolver().getType(uri);
                // Intent type matching is case-sensitive, so the type is lower-cased. The read
                // grant lets the receiving app open this Uri.
                intent.setDataAndType(uri, mimeType == null ? "text/x-vcard" : mimeType.toLowerCase());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                Toast.makeText(VCardViewerActivity.this, "Unknown error", Toast.LENGTH_SHORT).show();
            }
        });

        if (uri != null) {
            adapter = new FilteredContactsAdapter(this);
            binding.contactList.setAdapter(adapter);
            VcardUtils.parseVCardFromUri(this, uri, new VcardUtils.OnVCardParsedListener() {
                @Override
                public void onVCardParsed(List<VCard> vCards) {
                    // The list and adapter changes are made on the UI thread, where the adapter
                    // must be updated.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (VCard vCard : vCards) {
                                // Access vCard properties and fields
                                List<Telephone> telephones = vCard.getTelephoneNumbers();
                                ArrayList<PhoneNumber> numbers = new ArrayList<>();
                                for (Telephone telephone : telephones) {
                                    String num = telephone.getText();
                                    // Each number is used as both raw and normalized value.
                                    PhoneNumber phoneNumber = new PhoneNumber(num, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, num);
                                    numbers.add(phoneNumber);
                                }

                                // The contact gets id 0 and a null third argument; the name comes
                                // from VcardUtils.
                                SContact sContact = new SContact(0, VcardUtils.parseNameFromVCard(vCard), null, numbers);
                                FilteredContactsAdapter.SubSContact subSContact = new FilteredContactsAdapter.SubSContact(sContact);
                                allVcardContacts.add(subSContact);
                                // Cards without phone numbers are still listed; only the log line
                                // is skipped.
                                if (!numbers.isEmpty()) {
                                    Log.e("v-card-act", "parsing ->" + sContact.getPhoneNumbers().get(0).getValue());
                                }
                            }
                            // The whole accumulated list is set and the adapter is fully
                            // refreshed.
                            adapter.setData(allVcardContacts);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            Log.e("v-card-act", "Given uri is null");
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }

    }

    private String getFullName(VCard vCard) {
        // Returns the string form of the card's formatted-name property.
        return vCard.getFormattedName().toString();
    }
}

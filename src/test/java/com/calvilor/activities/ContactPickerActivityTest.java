package com.calvilor.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvilor.MultipleContactsPicker.ContactData;
import com.calvilor.TestUtil;
import com.calvilor.wms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.StandInProviders;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerActivityTest {

    /** The search box filters by name (accents ignored) or number; Done returns the ticked contacts. */
    @Test
    public void filtersAndReturnsTickedContacts() throws Exception {
        TestUtil.setUpPhone();
        StandInProviders.addContact("Ann Lee", "6045550101");
        StandInProviders.addContact("Bob Roe", "(604) 555-0102");
        StandInProviders.addContact("Zoë Ng", "6045550103");
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class).setup().get();
        // The list is filled by background work, so it is drained before rows are read.
        TestUtil.drain();
        assertEquals(asList("Ann Lee", "Bob Roe", "Zoë Ng"), TestUtil.rowTexts(picker.binding.lvContacts, R.id.contact_name));

        // The query lacks the diaeresis yet still matches Zoë.
        picker.binding.editTextSearchBox.setText("zoe");
        assertEquals(asList("Zoë Ng"), TestUtil.rowTexts(picker.binding.lvContacts, R.id.contact_name));
        // Ticks the only visible row; the tick has to survive the next change of query.
        picker.binding.lvContacts.getChildAt(0).findViewById(R.id.root).performClick();
        // Digits only, yet it matches the stored (604) 555-0102, so separators are ignored when
        // searching numbers.
        picker.binding.editTextSearchBox.setText("5550102");
        assertEquals(asList("Bob Roe"), TestUtil.rowTexts(picker.binding.lvContacts, R.id.contact_name));
        picker.binding.lvContacts.getChildAt(0).findViewById(R.id.root).performClick();

        ShadowActivity shadow = shadowOf(picker);
        // Presses the menu item with id 1; the assertions below show it ends the picker with
        // RESULT_OK.
        shadow.clickMenuItem(1);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<ContactData> chosen = shadow.getResultIntent().getParcelableArrayListExtra("CONTACTS_DATA");
        assertEquals(2, chosen.size());
        // Expects Zoë, ticked first, at index 0, and Bob's number returned with its separators
        // exactly as stored.
        assertEquals("Zoë Ng", chosen.get(0).getName());
        assertEquals("6045550103", chosen.get(0).phoneNmb);
        assertEquals("(604) 555-0102", chosen.get(1).getPrimaryNumber());
    }
}

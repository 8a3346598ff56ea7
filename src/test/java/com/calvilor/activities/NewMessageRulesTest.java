/*
 * A single Robolectric test walks NewMessageActivity's input checks in order and reads each
 * refusal from the latest toast. It ends by confirming that no text message reached the SmsManager
 * shadow.
 */
package com.calvilor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;

import com.calvilor.wms.databinding.ActivityNewMessageBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewMessageRulesTest {

    /** Short codes and empty numbers are not added; nothing is sent without recipients or text. */
    @Test
    public void refusesShortCodesAndEmptyRecipientsOrText() {
        // Built without an intent, and without TestUtil.setUpPhone, so only the screen's own
        // checks are exercised.
        NewMessageActivity activity = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        ActivityNewMessageBinding binding = activity.binding;

        binding.editTextContact.setText("");
        binding.buttonAdd.performClick();
        assertEquals("please enter recipient phone number", ShadowToast.getTextOfLatestToast());

        // The text is present but no recipient has been added yet, so the send is refused for lack
        // of recipients.
        binding.messageEdt.setText("hello");
        binding.sendButton.performClick();
        assertEquals("Please add recipients", ShadowToast.getTextOfLatestToast());

        // A five-digit number is refused as a short code, and the adapter stays at zero items.
        binding.editTextContact.setText("73873");
        binding.buttonAdd.performClick();
        assertEquals("Can't send sms to short codes", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.adapter.getItemCount());

        // A formatted ten-digit number with parentheses, space and dash is accepted as one
        // recipient.
        binding.editTextContact.setText("(604) 555-0101");
        binding.buttonAdd.performClick();
        assertEquals(1, activity.adapter.getItemCount());
        // Text made only of spaces counts as no text.
        binding.messageEdt.setText("  ");
        binding.sendButton.performClick();
        // Runs pending main-looper work, so any toast posted by the send path is shown before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Enter Some text", ShadowToast.getTextOfLatestToast());
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertNull(sms.getLastSentTextMessageParams());
    }
}

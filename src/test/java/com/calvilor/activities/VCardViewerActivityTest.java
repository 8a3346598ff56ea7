/*
 * A single Robolectric test hands VCardViewerActivity a two-card file through the "VCARD_URI"
 * extra. It checks the name and number of each row, and the type of the intent started by Save.
 */
package com.calvilor.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.calvilor.TestUtil;
import com.calvilor.wms.R;
import com.calvilor.wms.databinding.ActivityVcardViewerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VCardViewerActivityTest {

    /** Each card of the file becomes a row with its name and number; Save offers the card as a vCard even with no type known. */
    @Test
    public void listsTheContactsOfACard() throws Exception {
        File card = new File(RuntimeEnvironment.getApplication().getFilesDir(), "two.vcf");
        // The first card has FN and a typed TEL. The second has only a structured N, in
        // family;given order, and a TEL without type.
        Files.write(card.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nTEL;TYPE=CELL:6045550101\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Roe;Bob;;;\r\nTEL:6045550102\r\nEND:VCARD\r\n").getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCardViewerActivity.class)
                .putExtra("VCARD_URI", Uri.fromFile(card));
        VCardViewerActivity activity = Robolectric.buildActivity(VCardViewerActivity.class, intent).setup().get();
        TestUtil.drain();

        ActivityVcardViewerBinding binding = activity.binding;
        // The second name is built from N as given name then family name.
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), TestUtil.rowTexts(binding.contactList, R.id.contact_name));
        assertEquals(Arrays.asList("6045550101", "6045550102"), TestUtil.rowTexts(binding.contactList, R.id.contact_number));
        binding.saveContactLayout.performClick();
        // Save starts an intent whose type is the vCard MIME type.
        assertEquals("text/x-vcard", shadowOf(activity).getNextStartedActivity().getType());
    }
}

package com.calvilor.utils.vcard;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.calvilor.database.DbHelper;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.StructuredName;

import java.io.InputStream;
import java.util.List;

/**
 * Reads vCard files (attachments, exported contacts) with ez-vcard.
 */
public class VcardUtils {

    public interface OnVCardParsedListener {
        void onVCardParsed(List<VCard> vCards);
    }

    /** Parses every card of the file off the main thread; nothing is reported if it cannot be read. */
    public static void parseVCardFromUri(Context context, Uri uri, OnVCardParsedListener listener) {
        // The listener is called on the background thread, not through mainThreadHandler, so it
        // has to post any UI work itself.
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                List<VCard> vCards;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    // Every card in the file, possibly an empty list.
                    vCards = Ezvcard.parse(in).all();
                } catch (Exception e) {
                    Log.e("vcard", "cannot read " + uri, e);
                    // On a read or parse error the listener is never called, so a caller cannot
                    // rely on a callback to learn that parsing finished.
                    return;
                }
                listener.onVCardParsed(vCards);
            }
        });
    }

    /** The formatted name, else the structured name's parts, else the first telephone number. */
    public static String parseNameFromVCard(VCard vCard) {
        if (vCard.getFormattedName() != null && vCard.getFormattedName().getValue() != null) {
            return vCard.getFormattedName().getValue();
        }
        StructuredName n = vCard.getStructuredName();
        if (n != null) {
            // Missing parts become empty and trim drops the extra space, so a card with only a
            // family name gives "Lee".
            String name = ((n.getGiven() == null ? "" : n.getGiven()) + " " + (n.getFamily() == null ? "" : n.getFamily())).trim();
            if (!name.isEmpty()) {
                return name;
            }
        }
        // Empty when the card has no name and no numbers.
        return vCard.getTelephoneNumbers().isEmpty() ? "" : vCard.getTelephoneNumbers().get(0).getText();
    }
}

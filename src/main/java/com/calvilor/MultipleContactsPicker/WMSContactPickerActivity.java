package com.calvilor.MultipleContactsPicker;

import com.calvilor.activities.ContactPickerActivity;

/**
 * The contact picker of the safe-messaging mode: unless told otherwise, it offers only the
 * contacts that are WeMessageSafe users.
 */
public class WMSContactPickerActivity extends ContactPickerActivity {

    @Override
    protected boolean getWmsUsersOnly() {
        return getIntent().getBooleanExtra("GetWmsUsersOnly", true);
    }
}

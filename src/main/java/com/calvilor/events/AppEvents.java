/*
 * Empty classes used only as event types, signalling that an SMS was sent, received or refreshed.
 */
package com.calvilor.events;

public class AppEvents {

    static public class OnSmsSent {
    }

    static public class SmsReceived {
    }

    static public class SmsRefreshed {
    }
}

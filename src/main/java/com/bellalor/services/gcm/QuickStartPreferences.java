/*
 * Holds two string constants for other code to share as keys.
 */
package com.bellalor.services.gcm;

public class QuickStartPreferences {
	
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}

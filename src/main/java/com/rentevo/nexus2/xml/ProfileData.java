package com.rentevo.nexus2.xml;

/**
 * What the profile sending needs to know: whether this run has sent the profile, the analytics key
 * and whether profile packets are Base64-wrapped.
 */
public class ProfileData {
	/** Placeholder: the real Flurry key is not in the code. */
	private static final String FLURRY_API_KEY = "FLURRY_API_KEY_PLACEHOLDER";

	private static boolean profileSent;

	public static boolean isProfileSent() {
		return profileSent;
	}

	public static void setProfileSent(boolean sent) {
		profileSent = sent;
	}

	public static String getFlurryApiKey() {
		return FLURRY_API_KEY;
	}

	/** Profile packets go out plain. */
	public static boolean isUsingNetworkEncryption() {
		return false;
	}
}

// Stand-in for the Vitamio SDK's Vitamio class: the real one unpacks its native decoders; this stand-in
// plays through Android's own MediaPlayer, so initialising only records that it was done.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	private static boolean sInitialized;

	public static boolean isInitialized(Context context) {
		return sInitialized;
	}

	public static void initialize(Context context) {
		sInitialized = true;
	}
}

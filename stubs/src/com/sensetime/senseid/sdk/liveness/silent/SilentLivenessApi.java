// Stand-in for the SenseTime silent-liveness SDK's SilentLivenessApi: only the version shown under the
// liveness start button; it names this stand-in rather than a real SDK release.
package com.sensetime.senseid.sdk.liveness.silent;

public class SilentLivenessApi {
	public static String getVersion() {
		return "stand-in 1.0";
	}
}

// Stand-in for the Baidu location SDK's LocationClient: reports the fixes of Android's LocationManager. On start()
// it hands on the last known fix (GPS, else network) and registers for updates every scan span on the main looper;
// each fix goes to the registered listeners as a BDLocation, with city and address from Geocoder when asked for
// and Geocoder answers (the default android.location.Geocoder, or the one a test passes to setGeocoder).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocationClient {
	private static Geocoder sGeocoder;
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final LocationListener mFixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	/**
	 * Test hook: the Geocoder asked for city and address (for example one whose Robolectric shadow
	 * holds an address); null restores a new android.location.Geocoder per fix.
	 */
	public static void setGeocoder(Geocoder geocoder) {
		sGeocoder = geocoder;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		LocationManager manager = locationManager();
		Location last = null;
		if (mOption.mOpenGps) {
			last = lastKnown(manager, LocationManager.GPS_PROVIDER);
		}
		if (last == null) {
			last = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		}
		if (last != null) {
			final Location fix = last;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					report(fix);
				}
			});
		}
		if (mOption.mOpenGps) {
			requestUpdates(manager, LocationManager.GPS_PROVIDER);
		}
		requestUpdates(manager, LocationManager.NETWORK_PROVIDER);
	}

	public void stop() {
		if (!mStarted) {
			return;
		}
		mStarted = false;
		try {
			locationManager().removeUpdates(mFixListener);
		} catch (SecurityException e) {
			// nothing was registered
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	private Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// no such provider on this device
			return null;
		}
	}

	private void requestUpdates(LocationManager manager, String provider) {
		try {
			if (mOption.mScanSpan >= 1000) {
				manager.requestLocationUpdates(provider, mOption.mScanSpan, 0, mFixListener, Looper.getMainLooper());
			} else {
				manager.requestSingleUpdate(provider, mFixListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission: no fixes
		} catch (IllegalArgumentException e) {
			// no such provider on this device
		}
	}

	private void report(Location fix) {
		if (!mStarted) {
			return;
		}
		String city = "";
		String addrStr = "";
		if (mOption.mIsNeedAddress && Geocoder.isPresent()) {
			try {
				Geocoder geocoder = sGeocoder != null ? sGeocoder : new Geocoder(mContext, Locale.CHINA);
				List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					if (address.getLocality() != null) {
						city = address.getLocality();
					}
					if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
						addrStr = address.getAddressLine(0);
					}
				}
			} catch (IOException e) {
				// no geocoder service answered: the fix goes on without an address
			} catch (IllegalArgumentException e) {
				// coordinates out of range: no address
			}
		}
		BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), city,
				addrStr);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}
}

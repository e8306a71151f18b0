/*
 * Starts the game on Android: builds an AndroidSDK on this activity, initialises it, then hands
 * libGDX a Ninja game built on that SDK.
 */
package com.melsarix.android.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.melsarix.android.Ninja;

public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidSDK sdk = new AndroidSDK(this);
		// initial() runs before the Ninja is built, so the game receives an SDK already set up.
		sdk.initial();
		initialize(new Ninja(sdk), new AndroidApplicationConfiguration());
	}
}

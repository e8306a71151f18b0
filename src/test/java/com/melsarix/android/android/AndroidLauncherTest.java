/*
 * Checks the launch through the app's manifest launcher. The activity is an AndroidLauncher and is
 * Gdx.app, its SDK and GameInterface both refer to it, and it opens on the start screen with music
 * playing and is not finishing.
 */
package com.melsarix.android.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.melsarix.android.GameHost;
import com.melsarix.android.StartFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	@Test
	public void launcherStartsTheGameOnTheStartScreenWithMusic() throws Exception {
		GameHost host = GameHost.start();
		assertTrue(host.launcher instanceof AndroidLauncher);
		assertSame(host.launcher, Gdx.app);
		// The SDK's app field, read from Ninja's private field, must be this exact activity
		// instance.
		assertTrue(((AndroidSDK) GameHost.field(host.ninja, "sdk")).app == host.launcher);
		assertSame(host.launcher, GameInterface.getApp());
		assertTrue(host.ninja.getScreen() instanceof StartFrame);
		assertTrue(((Music) GameHost.field(host.ninja, "music")).isPlaying());
		assertFalse(host.launcher.isFinishing());
	}
}

/*
 * Robolectric tests of the start screen after GameHost.start(). The buttons take taps only once
 * their 0.7 s entry animation has ended. The tests cover the music and sound toggles with their
 * icons, the exit button and the back key's exit prompt, whose answers run on the main looper, and
 * how pause and resume treat the music. The music and sounds are read or replaced by reflection on
 * Ninja's private fields.
 */
package com.melsarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.AlertDialog;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFrameTest {
	GameHost host;
	StartFrame start;
	Music music;

	@Before
	public void startTheLauncher() throws Exception {
		host = GameHost.start();
		start = host.ninja.start;
		music = GameHost.field(host.ninja, "music");
	}

	static String icon(Button button) {
		// This gives the atlas region name of the button's up drawable, which the toggles swap
		// between on and off.
		return ((AtlasRegion) ((TextureRegionDrawable) button.getStyle().up).getRegion()).name;
	}

	@Test
	public void buttonsTakeTapsOnlyOnceTheEntryAnimationHasEnded() {
		// At 0.3 s the start button is still sliding in, short of its place, and a tap on it
		// leaves the screen unchanged.
		host.seconds(0.3f);
		assertTrue(start.start.getX() < start.startObj.x);
		host.tap(start.start);
		assertSame(start, host.ninja.getScreen());
		host.seconds(0.4f);
		assertEquals(start.startObj.x, start.start.getX(), 0);
		assertEquals(start.musicObj.x, start.music.getX(), 0);
		host.tap(start.start);
		assertTrue(host.ninja.getScreen() instanceof GameFrame);
	}

	@Test
	public void musicButtonStopsAndPlaysTheMusicWithItsIcon() {
		host.seconds(0.7f);
		host.tap(start.music);
		assertFalse(music.isPlaying());
		assertEquals("music_close", icon(start.music));
		host.tap(start.music);
		assertTrue(music.isPlaying());
		assertEquals("music", icon(start.music));
	}

	@Test
	public void soundButtonSilencesEverySoundEffect() throws Exception {
		String[] names = {"butSound", "jumpSound", "failueSound", "propSound"};
		Sound[] sounds = new Sound[names.length];
		// The four sound fields are replaced with mocks before anything plays, so each play() call
		// can be counted.
		for (int i = 0; i < names.length; i++) GameHost.set(host.ninja, names[i], sounds[i] = mock(Sound.class));
		host.seconds(0.7f);
		host.tap(start.sound);
		assertEquals("sound_close", icon(start.sound));
		playAll();
		// While sound is off only the tap that switched it off has reached butSound. The silenced
		// playAll adds nothing.
		for (int i = 0; i < names.length; i++) verify(sounds[i], times(i == 0 ? 1 : 0)).play();
		host.tap(start.sound);
		assertEquals("sound", icon(start.sound));
		playAll();
		// The tap that switches sound back on plays nothing, since sound was still off. playAll
		// then adds one play to each sound, bringing butSound to two.
		for (int i = 0; i < names.length; i++) verify(sounds[i], times(i == 0 ? 2 : 1)).play();
	}

	void playAll() {
		host.ninja.playButSound();
		host.ninja.playJumpSound();
		host.ninja.playFailueSound();
		host.ninja.playpropSound();
	}

	@Test
	public void exitButtonFinishesTheApp() {
		host.seconds(0.7f);
		host.tap(start.exit);
		host.idleMain();
		assertTrue(host.launcher.isFinishing());
	}

	@Test
	public void backShowsTheExitPromptWhoseCancelGivesInputBackAndConfirmExits() {
		host.back();
		// Back takes input away at once, and the prompt appears only after idleMain(). Cancel
		// gives input back to the start stage without finishing.
		assertNull(host.input());
		host.idleMain();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idleMain();
		assertSame(start.stage, host.input());
		assertFalse(host.launcher.isFinishing());
		host.back();
		host.idleMain();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A second back opens a new prompt rather than the first one again, and its confirm
		// finishes the launcher.
		assertNotSame(prompt, again);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idleMain();
		assertTrue(host.launcher.isFinishing());
	}

	@Test
	public void pauseAndResumeStopAndRestartTheMusicOnlyWhenItIsOn() {
		host.ninja.pause();
		assertFalse(music.isPlaying());
		host.ninja.resume();
		assertTrue(music.isPlaying());
		host.seconds(0.7f);
		host.tap(start.music);
		host.ninja.pause();
		host.ninja.resume();
		// Once music is switched off by its button, resume does not restart it.
		assertFalse(music.isPlaying());
	}
}

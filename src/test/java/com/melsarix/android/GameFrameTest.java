/*
 * Robolectric tests of the game screen, driven through GameHost on the mocked GPU. Each test
 * enters a game, then bind() removes the rows generated at the start, so only boxes the test
 * places can score or collide. Time advances in whole frames, and taps are given in stage
 * coordinates. The tests check the score and record labels, the saved record, jumping and
 * switching sides, the failure sequence, the shield prop, and the back key.
 */
package com.melsarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solomon.common.ScreenSet;

@RunWith(RobolectricTestRunner.class)
public class GameFrameTest {
	GameHost host;
	GameFrame game;
	GameFrame.Map map;
	GameFrame.Map.Man man;

	/**
	 * GameHost.start() skips the test through an assumption on machines without x86 natives, so
	 * every test here is skipped there.
	 */
	@Before
	public void startTheLauncher() throws Exception {
		host = GameHost.start();
	}

	void play() {
		host.play();
		bind();
	}

	/** The current game; the rows that would fall in its first seconds are taken away. */
	void bind() {
		// These fields point at the current game's objects, so bind() must run again after a retry
		// creates a new GameFrame, as the end-screen test does.
		game = host.ninja.game;
		map = game.map;
		man = map.man;
		for (GameFrame.Map.Frame frame : map.frameList) {
			// The boxes go back to the map's pool before the list is cleared, so later box() calls
			// obtain them again.
			map.boxs.freeAll(frame.boxList);
			frame.boxList.clear();
		}
	}

	/** A scoring box in the slot's column at height y. */
	void box(ScreenSet.Obj slot, int y) {
		GameFrame.Map.Box box = map.boxs.obtain();
		// The true flag makes this a scoring box (GameRulesTest reads it as isRec). It joins the
		// last frame in frameList.
		box.init(new ScreenSet.Obj(slot.x, y, slot.width, slot.height), true);
		map.frameList.peek().boxList.add(box);
	}

	void crash() {
		// The box sits in the man's column at his own height, so he hits it at once. The 0.3 s
		// then outlasts the fifth of a second before the end screen appears.
		box(map.boxLeftObjs[0][0], man.leftObj.y);
		host.seconds(0.3f);
	}

	@Test
	public void startShowsTheGameWithScoreZeroAndTheSavedRecord() {
		// The record is saved before the game starts, so the record label shows the saved value
		// while the score label shows zero.
		new ScoreSave().saveScore(7);
		play();
		assertEquals("得分：0", game.score.nowLab.getText().toString());
		assertEquals("纪录：7", game.score.highLab.getText().toString());
	}

	@Test
	public void tapsJumpOnTheOwnSideAndSwitchOnTheOther() {
		play();
		// The first tap on the right half moves the man to the right wall. The second tap is now
		// on his own side, so it jumps, and after 0.5 s he is jumpHeight off the wall.
		host.tap(400, 400);
		assertEquals(man.rightObj.x, man.man.getX(), 0);
		assertSame(man.rightDraws[1], man.man.getDrawable());
		host.tap(400, 400);
		assertSame("the jump shows frame 0, whose shape the jump moves", man.rightDraws[0], man.man.getDrawable());
		host.seconds(0.5f);
		assertEquals(man.rightObj.x + map.jumpHeight, man.man.getX(), 0);
		// A tap on the left during the jump does not switch him: when the jump ends he is back at
		// rightObj.x, not on the left.
		host.tap(100, 400);
		host.seconds(0.8f);
		assertFalse(man.jump);
		assertFalse(man.isLeft);
		assertEquals(man.rightObj.x, man.man.getX(), 0);
	}

	@Test
	public void aWellTimedJumpClearsALoneInnerBoxAndScores() {
		play();
		// The box is in the man's left column at 280. The tap on the left half jumps, and the jump
		// clears the box, so the row scores 1 with no failure.
		box(map.boxLeftObjs[0][0], 280);
		host.tap(100, 400);
		host.seconds(1.3f);
		assertFalse(game.isFailue);
		assertEquals(1, game.score.now);
	}

	@Test
	public void passedRowsScoreAndTheRecordFollowsAndIsSavedOnPauseAndOnLeaving() {
		new ScoreSave().saveScore(1);
		play();
		// Two scoring boxes go in column 1, away from the man, so both rows pass and each scores.
		// The saved record of 1 rises with the score to 2.
		box(map.boxLeftObjs[1][0], 300);
		box(map.boxLeftObjs[1][0], 500);
		host.seconds(3);
		assertFalse(game.isFailue);
		assertEquals("得分：2", game.score.nowLab.getText().toString());
		assertEquals("纪录：2", game.score.highLab.getText().toString());
		host.ninja.pause();
		assertEquals(2, new ScoreSave().getScore());
		// A third row scores while the game runs on after the pause, and leaving with back saves
		// the new record of 3.
		box(map.boxLeftObjs[1][0], 300);
		host.seconds(1.5f);
		host.back();
		assertTrue(host.ninja.getScreen() instanceof StartFrame);
		assertEquals(3, new ScoreSave().getScore());
	}

	@Test
	public void aCollisionPlaysTheFailureSoundFreezesAndShowsTheEndScreenAfterAFifthOfASecond() throws Exception {
		Sound failure = mock(Sound.class);
		GameHost.set(host.ninja, "failueSound", failure);
		play();
		box(map.boxLeftObjs[0][0], man.leftObj.y + 150);
		// The loop stops at the first frame that flags failure, capped at 60 frames. The timing
		// checks below therefore start at the collision itself.
		for (int i = 0; i < 60 && !game.isFailue; i++) host.frames(1);
		verify(failure).play();
		float y = map.frameList.get(0).lineList.get(0).img.getY();
		host.seconds(0.15f);
		assertSame(game, host.ninja.getScreen());
		// After 0.15 s the rows have not moved and the game screen still shows. By 0.25 s the end
		// screen has replaced it.
		assertEquals(y, map.frameList.get(0).lineList.get(0).img.getY(), 0);
		host.seconds(0.1f);
		assertTrue(host.ninja.getScreen() instanceof EndFrame);
	}

	@Test
	public void thePropSpendsAFindAndShieldsForEightSecondsThenBlinks() {
		play();
		// Two finds show at the start here. Tapping twice spends only one: the label drops to x1
		// and the save holds 1.
		assertEquals("x2", game.prop.num.getText().toString());
		host.tap(game.prop.prop);
		host.tap(game.prop.prop);
		assertEquals("x1", game.prop.num.getText().toString());
		assertEquals(1, new PropSave().getFindNums());
		crash();
		assertFalse(game.isFailue);
		// The crash takes 0.3 s, so the man is still fully opaque 7.9 s after the prop was used.
		// By 8.2 s he blinks below half alpha and the prop can't yet be used again; two seconds
		// later it can.
		host.seconds(7.6f);
		assertEquals(1, man.man.getColor().a, 0);
		host.seconds(0.3f);
		assertTrue(man.man.getColor().a < 0.5f);
		assertFalse(man.canUseProp());
		host.seconds(2);
		assertTrue(man.canUseProp());
	}

	@Test
	public void thePropDoesNothingWithoutFinds() {
		// With zero finds the tap changes nothing: the label stays x0, the prop stays usable, and
		// the next crash fails.
		new PropSave().saveFindNums(0);
		play();
		host.tap(game.prop.prop);
		assertEquals("x0", game.prop.num.getText().toString());
		assertTrue(man.canUseProp());
		crash();
		assertTrue(game.isFailue);
	}

	@Test
	public void backInTheGameGoesToTheStartScreen() {
		play();
		host.back();
		assertTrue(host.ninja.getScreen() instanceof StartFrame);
	}

	@Test
	public void theEndScreenGoesHomeRetriesAndGoesBack() {
		play();
		crash();
		assertTrue(host.ninja.getScreen() instanceof EndFrame);
		host.tap(host.ninja.end.home);
		assertTrue(host.ninja.getScreen() instanceof StartFrame);
		play();
		crash();
		host.tap(host.ninja.end.retry);
		assertTrue(host.ninja.getScreen() instanceof GameFrame);
		// Retry builds a new GameFrame whose score starts at 0, and back from that game's end
		// screen returns to the start screen.
		assertNotSame(game, host.ninja.game);
		assertEquals(0, host.ninja.game.score.now);
		bind();
		crash();
		host.back();
		assertTrue(host.ninja.getScreen() instanceof StartFrame);
	}
}

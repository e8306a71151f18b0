/*
 * Robolectric tests of the game rules that need no taps: shape collision from a shape file, how a
 * generated frame's rows are made up, scrolling speed per level, and keeping the best score.
 */
package com.melsarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solomon.common.Collision;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void shapesCollideOnlyWhereThePolygonsInsideTheImagesMeet() throws Exception {
		// launch() is enough here: Gdx.files works once the launcher is up, with no create() and
		// no GPU.
		GameHost.launch();
		Collision box = new Collision("phy/box.json", 100, 100);
		Collision other = new Collision("phy/box.json", 100, 100);
		box.setPosition(0, 0);
		other.setPosition(60, 60);
		assertTrue(box.isCollision(other));
		// The 100-wide images still overlap by 29 pixels at x = 71, but the polygons inside them
		// no longer meet.
		other.setPosition(71, 0);
		assertFalse("the images overlap, the shapes do not", box.isCollision(other));
	}

	@Test
	public void everyRowHasOneToThreeBoxesAndScoresOnce() throws Exception {
		GameHost host = GameHost.start();
		GameFrame.Map map = host.play().map;
		for (int n = 0; n < 200; n++) {
			// A frame built at 800 puts each row's boxes at that row's base y plus 800. Boxes are
			// matched to a row by that exact y.
			GameFrame.Map.Frame frame = map.new Frame(800, false);
			for (int row = 0; row < 3; row++) {
				int boxes = 0, scoring = 0;
				for (GameFrame.Map.Box box : frame.boxList) {
					if (box.img.getY() != map.boxLeftObjs[0][row].y + 800) continue;
					boxes++;
					if (box.isRec) scoring++;
				}
				assertTrue(boxes >= 1 && boxes <= 3);
				assertEquals(1, scoring);
			}
			frame.dispose();
		}
	}

	@Test
	public void scrollingSpeedsUpPerLevelDownToTwoSecondsAScreen() throws Exception {
		GameHost host = GameHost.start();
		GameFrame.Map map = host.play().map;
		// At level 10 the map scrolls one screen height every 3 seconds. At level 25 it is at two
		// seconds a screen.
		map.level = 10;
		map.calculateLevel();
		assertEquals(GameHost.HEIGHT / 3f, map.speed, 0.01f);
		map.level = 25;
		map.calculateLevel();
		assertEquals(GameHost.HEIGHT / 2f, map.speed, 0.01f);
	}

	@Test
	public void aLowerScoreNeverOverwritesTheRecord() throws Exception {
		GameHost.launch();
		// A fresh save reads 0. saveScore returns true only when it replaces the record, so 3
		// after 5 is refused.
		assertEquals(0, new ScoreSave().getScore());
		assertTrue(new ScoreSave().saveScore(5));
		assertFalse(new ScoreSave().saveScore(3));
		assertEquals(5, new ScoreSave().getScore());
	}
}

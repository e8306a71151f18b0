/*
 * Robolectric tests of the shop screen, reached from the start screen once its entry animation
 * ends. shown() lists the packs whose number label lies inside the 480-wide screen, from the top
 * down. The tests cover swiping between the two pages, dragging from a buy button, and billing
 * through GameInterface, whose answer waits on the main looper until idleMain() runs it.
 */
package com.melsarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import com.badlogic.gdx.math.Vector2;

import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopFrameTest {
	/**
	 * These are the expected pack texts of each page, in the order shown() joins them.
	 */
	static final String FIRST = "x1 ￥0.1, x11 ￥1, x25 ￥2, x57 ￥4", SECOND = "x100 ￥6, x160 ￥8, x250 ￥10, x666 ￥20";
	GameHost host;
	ShopFrame shop;

	@Before
	public void openTheShop() throws Exception {
		host = GameHost.start();
		host.seconds(0.7f);
		host.tap(host.ninja.start.shop);
		shop = host.ninja.shop;
	}

	/** The packs on the screen, from the top. */
	String shown() {
		TreeMap<Float, String> packs = new TreeMap<Float, String>();
		for (ShopFrame.PropBar bar : new ShopFrame.PropBar[] {shop.prop1, shop.prop2, shop.prop3, shop.prop4,
				shop.prop5, shop.prop6, shop.prop7, shop.prop8}) {
			Vector2 at = bar.num.localToStageCoordinates(new Vector2());
			// Keying by -y sorts the TreeMap from the top of the screen down. Bars paged off
			// screen fail the x test and are left out.
			if (at.x >= 0 && at.x < GameHost.WIDTH) packs.put(-at.y, bar.num.getText() + " " + bar.price.getText());
		}
		return String.join(", ", packs.values());
	}

	@Test
	public void twoPagesOfFourPacksSwipeSidewaysAndStopAtTheLast() {
		assertEquals(FIRST, shown());
		// A 300-pixel swipe to the left settles on the second page. A second swipe cannot pass the
		// last page, and a swipe to the right returns to the first.
		host.swipe(400, 300, 100);
		assertEquals(SECOND, shown());
		host.swipe(400, 300, 100);
		assertEquals(SECOND, shown());
		host.swipe(100, 300, 400);
		assertEquals(FIRST, shown());
	}

	@Test
	public void pagesFollowTheFingerAndASwipeFromABuyButtonBuysNothing() {
		Vector2 buy = shop.prop5.buy.localToStageCoordinates(new Vector2(10, 10));
		host.drag(buy.x, buy.y, buy.x - 100);
		// The drag starts 10 pixels inside the button. Once it passes the tap limit the page
		// follows the finger, so the button's corner ends 100 further left, at buy.x - 110, within
		// a pixel.
		assertEquals(buy.x - 110, shop.prop5.buy.localToStageCoordinates(new Vector2()).x, 1);
		host.release(buy.x - 100, buy.y);
		// 100 pixels is under half a page, so the release settles back on the first page. The
		// stage still has input, so nothing was billed.
		assertEquals(FIRST, shown());
		assertSame(shop.stage, host.input());
	}

	@Test
	public void buyingBillsThePacksPayCodeAndOnlyAPaidBillAddsItsFinds() {
		host.tap(shop.prop6.buy);
		// While the bill is open the screen takes no input. idleMain() delivers the unpaid answer,
		// which gives input back and leaves the two finds unchanged.
		assertNull(host.input());
		assertEquals("002", GameInterface.getLastPayCode());
		host.idleMain();
		assertSame(shop.stage, host.input());
		assertEquals(2, new PropSave().getFindNums());
		GameInterface.payNextBill();
		host.tap(shop.prop6.buy);
		assertNull(host.input());
		host.idleMain();
		assertSame(shop.stage, host.input());
		// The paid bill for the x11 pack adds its 11 finds to the 2, giving 13.
		assertEquals(13, new PropSave().getFindNums());
	}

	@Test
	public void backLeavesTheShopAndTheBoughtFindsShowInTheGame() {
		host.swipe(400, 300, 100);
		GameInterface.payNextBill();
		host.tap(shop.prop1.buy);
		assertEquals("008", GameInterface.getLastPayCode());
		host.idleMain();
		host.back();
		assertTrue(host.ninja.getScreen() instanceof StartFrame);
		// The paid x666 pack, billed under pay code 008, adds to the two starting finds, and the
		// next game's prop label shows x668.
		assertEquals("x668", host.play().prop.num.getText().toString());
	}
}

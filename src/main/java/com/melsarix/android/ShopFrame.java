/*
 * Builds and runs the shop screen: a scene2d stage shows eight purchase bars split across two
 * pages. Each bar holds a frame image, an item icon, a quantity label, a price label and a buy
 * button. show computes every layout rectangle first, then loads the atlas and creates the PropBar
 * instances, which read both the atlas and their rectangle. It then registers the bars in two
 * MoveFrame pages held by a MoveFrameFactory. Tapping a buy button drops input focus and passes
 * the purchase to game.sdk along with this screen; buySucess adds the bought quantity to the saved
 * count, and hasFocus gives input back to the stage.
 */
package com.melsarix.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

import solomon.common.MoveFrame;
import solomon.common.MoveFrameFactory;
import solomon.common.ScreenSet;

/**
 * 商店的界面
 */
public class ShopFrame implements Screen {

	
	TextureAtlas atlas;
	Background background;
	
	/**
	 * prop5 to prop8 go on the first page and prop1 to prop4 on the second; dispose releases all
	 * eight together.
	 */
	PropBar prop1;
	PropBar prop2;
	PropBar prop3;
	PropBar prop4;
	PropBar prop5;
	PropBar prop6;
	PropBar prop7;
	PropBar prop8;
	
	MoveFrameFactory move;
	
	Stage stage;
	
	boolean isBackPressed = false;
	Ninja game;
	
	/**
	 * 一些Obj
	 */
	ScreenSet.Obj backgroundObj;
	/**
	 * Area handed to the MoveFrameFactory and to both MoveFrame pages.
	 */
	ScreenSet.Obj moveObj;
	/**
	 * calculatePosition lays out propObj1 to propObj4; propObj5 to propObj8 copy them in reverse
	 * order.
	 */
	ScreenSet.Obj propObj1;
	ScreenSet.Obj propObj2;
	ScreenSet.Obj propObj3;
	ScreenSet.Obj propObj4;
	ScreenSet.Obj propObj5;
	ScreenSet.Obj propObj6;
	ScreenSet.Obj propObj7;
	ScreenSet.Obj propObj8;
	
	/**
	 * Created in show, so buySucess must not run before show.
	 */
	PropSave save;

	public ShopFrame(Ninja game) {
		this.game = game;
	}
	
	@Override
	public void render(float delta) {
		
		stage.act();
		stage.draw();
		
		background.update(delta);
		
		// The key is polled every frame, so the flag stops shopToStart from firing again on each
		// frame the back key stays held.
		if (!isBackPressed && Gdx.input.isKeyPressed(Keys.BACK)) {
			game.shopToStart();
			isBackPressed = true;
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// Must run before the PropBar constructors below, which read propObj1 to propObj8 and
		// derive their child rectangles from them when constructed.
		calculatePosition();
		save = new PropSave();
		// Loaded before any PropBar is built, since each PropBar constructor looks up its regions
		// in this atlas.
		atlas = new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
		stage = new Stage();
		
		background = new Background(stage);
		
		move = new MoveFrameFactory(stage, moveObj);
		
		// First page: quantities 1, 11, 25 and 57 at prices 0.1 to 4.0, with indexes 1 to 4 passed
		// through to the purchase call.
		MoveFrame frame1 = new MoveFrame(stage, moveObj);
		prop5 = new PropBar(propObj5, 1, 0.1f, 1);
		prop5.addToMoveFrame(frame1);
		prop6 = new PropBar(propObj6, 11, 1.0f, 2);
		prop6.addToMoveFrame(frame1);
		prop7 = new PropBar(propObj7, 25, 2.0f, 3);
		prop7.addToMoveFrame(frame1);
		prop8 = new PropBar(propObj8, 57, 4.0f, 4);
		prop8.addToMoveFrame(frame1);
		frame1.finish();
		move.addFrame(frame1);
		
		// Second page: quantities 100 to 666 with indexes 5 to 8, placed in the same four slots
		// the first page uses.
		MoveFrame frame2 = new MoveFrame(stage, moveObj);
		prop1 = new PropBar(propObj1, 666, 20.0f, 8);
		prop2 = new PropBar(propObj2, 250, 10.0f, 7);
		prop3 = new PropBar(propObj3, 160, 8.0f, 6);
		prop4 = new PropBar(propObj4, 100, 6.0f, 5);
		prop1.addToMoveFrame(frame2);
		prop2.addToMoveFrame(frame2);
		prop3.addToMoveFrame(frame2);
		prop4.addToMoveFrame(frame2);
		frame2.finish();
		move.addFrame(frame2);
		
		// Called only after both pages have been added.
		move.finish();
		
		Gdx.input.setInputProcessor(stage);
	}
	
	/**
	 * Undoes leaveFocus by routing input back to the stage.
	 */
	public void hasFocus() {
		Gdx.input.setInputProcessor(stage);
	}
	
	public void leaveFocus() {
		Gdx.input.setInputProcessor(null);
	}
	
	/**
	 * Adds nums to the stored count; for example, a stored 10 plus nums 25 saves 35.
	 */
	public void buySucess(int index, int nums) {
		save.saveFindNums(save.getFindNums() + nums);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		game.stopMusic();
	}

	@Override
	public void resume() {
		game.resumeMusic();
	}

	@Override
	public void dispose() {
		
		background.dispose();
		
		move.dispose();
		
		// Each PropBar owns a font it generated itself, so each one is released here; the shared
		// atlas and the stage go last.
		prop1.dispose();
		prop2.dispose();
		prop3.dispose();
		prop4.dispose();
		prop5.dispose();
		prop6.dispose();
		prop7.dispose();
		prop8.dispose();
		
		atlas.dispose();
		stage.dispose();
	}
	
	/**
	 * For a 1000x1000 screen, each bar is 800 wide and 137 high with a gap of 50; propObj1 sits at
	 * y 120, and setUpTo places propObj2 to propObj4 in a chain starting from it.
	 */
	public void calculatePosition() {
		backgroundObj = new ScreenSet.Obj();
		ScreenSet.setFullScreen(backgroundObj);
		
		moveObj = new ScreenSet.Obj();
		moveObj.width = ScreenSet.getScreenWidth();
		// Takes 98% of the height and is anchored so its top meets the screen top: a height of
		// 1000 gives 980 at y 20.
		moveObj.height = (int) (ScreenSet.getScreenHeight() * 0.98f);
		moveObj.x = 0;
		moveObj.y = ScreenSet.getScreenHeight() - moveObj.height;
		
		int width = (int) (ScreenSet.getScreenWidth() * 0.8f);
		int height = (int) (ScreenSet.getScreenHeight() * 0.1375f);
		int distance = (int) (ScreenSet.getScreenHeight() * 0.05f);
		
		propObj1 = new ScreenSet.Obj(width, height);
		ScreenSet.setCenterOfHorizonta(propObj1);
		propObj1.y = (int) (ScreenSet.getScreenHeight() * 0.12f);
				
		propObj2 = new ScreenSet.Obj(width, height);
		ScreenSet.setCenterOfHorizonta(propObj2);
		ScreenSet.setUpTo(propObj2, propObj1, distance);
		
		propObj3 = new ScreenSet.Obj(width, height);
		ScreenSet.setCenterOfHorizonta(propObj3);
		ScreenSet.setUpTo(propObj3, propObj2, distance);
		
		propObj4 = new ScreenSet.Obj(width, height);
		ScreenSet.setCenterOfHorizonta(propObj4);
		ScreenSet.setUpTo(propObj4, propObj3, distance);
		
		// These are new Obj copies, so the first page's slots mirror the second in reverse: prop5
		// takes prop4's slot and prop8 takes prop1's.
		propObj5 = new ScreenSet.Obj(propObj4.x, propObj4.y, propObj4.width, propObj4.height);
		propObj6 = new ScreenSet.Obj(propObj3.x, propObj3.y, propObj3.width, propObj3.height);
		propObj7 = new ScreenSet.Obj(propObj2.x, propObj2.y, propObj2.width, propObj2.height);
		propObj8 = new ScreenSet.Obj(propObj1.x, propObj1.y, propObj1.width, propObj1.height);
	}
	
	public void createInfo() {
		FreeTypeFontGenerator freeType = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
		FreeTypeFontParameter parm = new FreeTypeFontParameter();
		parm.characters = "新手礼包，只可以购买一次哦！";
		parm.flip = false;
		freeType.generateData(parm);
		freeType.dispose();
	}
	
	
	/**
	 * One shop row; calculatePosition derives every child rectangle from obj and moves it into
	 * screen coordinates before the actors join a page.
	 */
	public class PropBar {
		
		Image background;
		Image find;
		BitmapFont font;
		Label num;
		Label price;
		Button buy;
		
		ScreenSet.Obj obj;
		ScreenSet.Obj findObj;
		ScreenSet.Obj numObj;
		ScreenSet.Obj priceObj;
		ScreenSet.Obj buyObj;
		
		int propNum;
		float propPrice;
		
		/**
		 * index identifies the item to game.sdk.buy; propNum is both the quantity shown and the
		 * quantity passed to the purchase.
		 */
		public PropBar(ScreenSet.Obj obj, final int propNum, float propPrice, final int index) {
			this.obj = obj;
			this.propNum = propNum;
			this.propPrice = propPrice;
			calculatePosition();
			
			background = new Image(atlas.findRegion("shop_frame"));
			find = new Image(atlas.findRegion("prop"));
			
			FreeTypeFontGenerator freeType = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
			FreeTypeFontParameter parm = new FreeTypeFontParameter();
			parm.characters = "￥元x0123456789.";
			parm.flip = false;
			// The font size is a quarter of the bar height, for example 34 for a 137-pixel bar;
			// only the listed glyphs are generated, so labels can show only those characters.
			parm.size = obj.height / 4;
			FreeTypeBitmapFontData fontData = freeType.generateData(parm);
			font = new BitmapFont(fontData, fontData.getTextureRegions(), false);
			freeType.dispose();
			
			num = new Label("x" + String.valueOf(propNum), new LabelStyle(font, Color.WHITE));
			// Whole prices drop the decimal: 20.0 gives 200 % 10 == 0 and shows 20, while 0.1
			// gives 1 and shows 0.1.
			price = new Label("￥" + ((((int)(propPrice * 10)) % 10) == 0 ? ((int) propPrice) + "" : propPrice + ""), new LabelStyle(font, Color.WHITE));
			num.setAlignment(Align.center);
			price.setAlignment(Align.center);
			
			if (index == 1) {
				buy = new Button(new TextureRegionDrawable(atlas.findRegion("buy")), new TextureRegionDrawable(atlas.findRegion("buy_clicked")));
			}else {
				buy = new Button(new TextureRegionDrawable(atlas.findRegion("buy")), new TextureRegionDrawable(atlas.findRegion("buy_clicked")));
			}
			
			buy.addListener(new ClickListener() {
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					game.playButSound();
					return super.touchDown(event, x, y, pointer, button);
				}
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Input is detached first so the stage ignores touches while the purchase
					// runs; hasFocus reattaches it.
					leaveFocus();
					game.sdk.buy(index, propNum, ShopFrame.this);
				}
			});
		}
		
		
		/**
		 * For an 800x100 bar: the icon is 60x60 at x 53, y 20; the buy button is 83x60 at x 677;
		 * the space between them, (677-53-60)/2 = 282, is split into quantity and price columns at
		 * x 113 and 395. Offsets are first computed inside the bar, then shifted by obj.x and
		 * obj.y.
		 */
		public void calculatePosition() {
			findObj = new ScreenSet.Obj();
			findObj.height = (int) (obj.height * 0.6f);
			findObj.width = findObj.height;
			findObj.x = obj.width / 15;
			findObj.y = (obj.height - findObj.height) / 2;
			
			buyObj = new ScreenSet.Obj();
			buyObj.height = (int) (obj.height * 0.6f);
			buyObj.width = (int) (buyObj.height * 1.395f);
			buyObj.x = obj.width - (obj.width / 20) - buyObj.width;
			buyObj.y = (obj.height - buyObj.height) / 2;
			
			int width = (buyObj.x - findObj.x - findObj.width) / 2;
			int height = (obj.height);
			
			numObj = new ScreenSet.Obj(width, height);
			numObj.x = findObj.x + findObj.width;
			numObj.y = 0;
			
			priceObj = new ScreenSet.Obj(width, height);
			priceObj.x = numObj.x + numObj.width;
			priceObj.y = 0;
			
			findObj.x += obj.x;
			findObj.y += obj.y;
			buyObj.x += obj.x;
			buyObj.y += obj.y;
			numObj.x += obj.x;
			numObj.y += obj.y;
			priceObj.x += obj.x;
			priceObj.y += obj.y;
		}
		
		public void addToMoveFrame(MoveFrame move) {
			move.addActor(background, obj, false);
			move.addActor(find, findObj, false);
			move.addActor(num, numObj, false);
			move.addActor(price, priceObj, false);
			move.addActor(buy, buyObj, true);
		}
		
		/**
		 * Only the font is owned here; the images and drawables come from the shared atlas that
		 * ShopFrame disposes.
		 */
		public void dispose() {
			font.dispose();
		}
	}
}

/*
 * Shows the start menu: a logo plus start, shop, exit, music and sound buttons on a scene2d stage
 * over a Background. show computes every target rectangle and builds the actors, then addAction
 * slides the buttons in from the screen edges while the logo spins and grows. The buttons stay
 * untouchable until the logo animation ends. Clicks call into the game to change screens, exit, or
 * toggle music and sound, and the toggle buttons swap their images to match the new state. The
 * back key counts only after it has been seen released; it then hands exit to game.sdk and drops
 * input until hasFocus restores it.
 */
package com.melsarix.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import solomon.common.ScreenSet;

public class StartFrame implements Screen {

	/**
	 * Becomes true once the back key is seen up, so a back press still held when this screen
	 * appears is ignored.
	 */
	boolean isBackHasPressed = false;
	/**
	 * Latches after the exit request so that game.sdk.exitGame runs once per press; hasFocus
	 * clears both flags.
	 */
	boolean isBackPressed = false;

	Ninja game;

	Background background;
	TextureAtlas atlas;
	Stage stage;

	Image icon;
	Button start;
	Button shop;
	Button exit;
	Button music;
	Button sound;

	ScreenSet.Obj iconObj;
	ScreenSet.Obj startObj;
	ScreenSet.Obj shopObj;
	ScreenSet.Obj exitObj;
	ScreenSet.Obj musicObj;
	ScreenSet.Obj soundObj;


	public StartFrame(Ninja game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		//更新画面元素
		stage.act();
		stage.draw();

		//更新背景
		background.update(delta);

		if (!isBackHasPressed && !Gdx.input.isKeyPressed(Keys.BACK)) {
			isBackHasPressed = true;
		}

		if (isBackHasPressed && !isBackPressed && Gdx.input.isKeyPressed(Keys.BACK)) {
			isBackPressed = true;
			// Input is detached before exitGame so the menu buttons cannot react while it is in
			// progress.
			Gdx.input.setInputProcessor(null);
			game.sdk.exitGame(this);
		}
	}

	@Override
	public void resize(int width, int height) {
	}


	public void show() {
		//为stage加载纹理图集
		atlas = new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));

		//计算画面元素的位置
		calculatePosition();

		stage = new Stage();

		icon = new Image(atlas.findRegion("icon"));

		start = new Button(new TextureRegionDrawable(atlas.findRegion("start")), new TextureRegionDrawable(atlas.findRegion("start_clicked")));

		shop = new Button(new TextureRegionDrawable(atlas.findRegion("shop")) , new TextureRegionDrawable(atlas.findRegion("shop_clicked")));

		exit = new Button(new TextureRegionDrawable(atlas.findRegion("exit")) , new TextureRegionDrawable(atlas.findRegion("exit_clicked")));

		// Music and sound start with an empty style that is filled in by hand, so the up and down
		// images can follow the current on/off state.
		music = new Button(new ButtonStyle());
		if (game.isMusicOn()) {
			music.getStyle().up = new TextureRegionDrawable(atlas.findRegion("music"));
			music.getStyle().down = new TextureRegionDrawable(atlas.findRegion("music_clicked"));
		}else {
			music.getStyle().up = new TextureRegionDrawable(atlas.findRegion("music_close"));
			music.getStyle().down = new TextureRegionDrawable(atlas.findRegion("music_close_clicked"));
		}

		sound = new Button(new ButtonStyle());
		if (game.isSoundOn()) {
			sound.getStyle().up = new TextureRegionDrawable(atlas.findRegion("sound"));
			sound.getStyle().down = new TextureRegionDrawable(atlas.findRegion("sound_clicked"));
		}else {
			sound.getStyle().up = new TextureRegionDrawable(atlas.findRegion("sound_close"));
			sound.getStyle().down = new TextureRegionDrawable(atlas.findRegion("sound_close_clicked"));
		}
		
		// Must follow calculatePosition, which creates these Obj instances; addAction later reads
		// the same Obj positions as animation targets.
		iconObj.set(icon);
		startObj.set(start);
		shopObj.set(shop);
		exitObj.set(exit);
		musicObj.set(music);
		soundObj.set(sound);
		
		ScreenSet.Obj backgroundObj = new ScreenSet.Obj();
		ScreenSet.setFullScreen(backgroundObj);

		background = new Background(stage);

		stage.addActor(icon);
		stage.addActor(start);
		stage.addActor(shop);
		stage.addActor(exit);
		stage.addActor(music);
		stage.addActor(sound);
		// Listeners are attached before addAction disables touch, so they only start firing once
		// the intro finishes.
		addListener();
		addAction();
		
		Gdx.input.setInputProcessor(stage);
	}

	public void addListener() {

		//对start按钮进行动作处理
		start.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.startToGame();
			}
		});
		
		shop.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.startToShop();
			}
		});

		exit.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Gdx.app.exit();
			}
		});

		music.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// musicChange runs first and isMusicOn is read afterwards, so the new images show
				// the state after the toggle; the style is edited in place, so the button draws
				// with it on the next frame.
				game.musicChange();
				if (game.isMusicOn()) {
					music.getStyle().up = new TextureRegionDrawable(atlas.findRegion("music"));
					music.getStyle().down = new TextureRegionDrawable(atlas.findRegion("music_clicked"));
				}else {
					music.getStyle().up = new TextureRegionDrawable(atlas.findRegion("music_close"));
					music.getStyle().down = new TextureRegionDrawable(atlas.findRegion("music_close_clicked"));
				}
			}
		});

		sound.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Same order as the music toggle: flip first, then choose images from the new
				// state.
				game.soundChange();
				if (game.isSoundOn()) {
					sound.getStyle().up = new TextureRegionDrawable(atlas.findRegion("sound"));
					sound.getStyle().down = new TextureRegionDrawable(atlas.findRegion("sound_clicked"));
				}else {
					sound.getStyle().up = new TextureRegionDrawable(atlas.findRegion("sound_close"));
					sound.getStyle().down = new TextureRegionDrawable(atlas.findRegion("sound_close_clicked"));
				}
			}
		});
	}

	/**
	 * 加入画面元素的入场动画
	 */
	public void addAction() {
		
		//暂时禁能画面元素按钮
		start.setTouchable(Touchable.disabled);
		shop.setTouchable(Touchable.disabled);
		exit.setTouchable(Touchable.disabled);
		music.setTouchable(Touchable.disabled);
		sound.setTouchable(Touchable.disabled);
		
		//设置画面元素位置至屏幕外
		sound.setX(-soundObj.width);
		music.setX(ScreenSet.getScreenWidth());
		start.setX(-startObj.width);
		shop.setX(ScreenSet.getScreenWidth());
		exit.setX(-exitObj.width);
		start.setScale(1, 1);
		shop.setScale(1, 1);
		exit.setScale(1, 1);
		
		// Scale 0 hides the logo; the origin is set to its centre so the scale and spin pivot
		// there.
		icon.setScale(0, 0);
		icon.setRotation(0);
		icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
		ScaleToAction scale1 = Actions.scaleTo(1, 1, 0.6f);
		// 1080 degrees is three full turns ending upright, run over the same 0.6 s as the scale.
		RotateToAction rotate = Actions.rotateTo(720 + 360, 0.6f);
		ParallelAction para = Actions.parallel(scale1, rotate);
		// Runs only after the parallel scale and spin finish, so the buttons stay untouchable for
		// the whole 0.6 s intro; the slide-ins take the same 0.6 s.
		RunnableAction run = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				//动画结束后重新启用按钮
				start.setTouchable(Touchable.enabled);
				shop.setTouchable(Touchable.enabled);
				exit.setTouchable(Touchable.enabled);
				music.setTouchable(Touchable.enabled);
				sound.setTouchable(Touchable.enabled);
			}
		});
		SequenceAction seq = Actions.sequence(para, run);
		icon.addAction(seq);

		//添加画面元素Action，使其移动至指定位置
		MoveToAction move = Actions.moveTo(soundObj.x, soundObj.y, 0.6f);
		sound.addAction(move);
		move = Actions.moveTo(musicObj.x, musicObj.y, 0.6f);
		music.addAction(move);
		move = Actions.moveTo(startObj.x, startObj.y, 0.6f);
		start.addAction(move);
		move = Actions.moveTo(shopObj.x, shopObj.y, 0.6f);
		shop.addAction(move);
		move = Actions.moveTo(exitObj.x, exitObj.y, 0.6f);
		exit.addAction(move);
	}
	
	/**
	 * 计算画面元素的位置
	 */
	public void calculatePosition() {
		//计算logo的位置
		iconObj = new ScreenSet.Obj();
		iconObj.width = (int) (ScreenSet.getScreenWidth() * 0.9f);
		iconObj.height = iconObj.width / 2;
	    ScreenSet.setCenterOfHorizonta(iconObj);
		iconObj.y = (int) (ScreenSet.getScreenHeight() * 0.95f) - iconObj.height;
		
		//计算exit的位置
		int distanceY = (int) (ScreenSet.getScreenHeight() * 0.04f);
		exitObj = new ScreenSet.Obj();
		exitObj.width = (int) (ScreenSet.getScreenWidth() * 0.7f);
		exitObj.height = (int) (exitObj.width / 3.0f);
		ScreenSet.setCenterOfHorizonta(exitObj);
		exitObj.y = (int) (ScreenSet.getScreenHeight() * 0.02f);
		
		//计算shop的位置
		shopObj = new ScreenSet.Obj(exitObj.width, exitObj.height);
		ScreenSet.setCenterOfHorizonta(shopObj);
		ScreenSet.setUpTo(shopObj, exitObj, distanceY);
		
		//计算start的位置
		startObj = new ScreenSet.Obj(exitObj.width, exitObj.height);
		ScreenSet.setCenterOfHorizonta(startObj);
		ScreenSet.setUpTo(startObj, shopObj, distanceY);
				
		//计算soud的位置
		soundObj = new ScreenSet.Obj((int) (startObj.height * 0.8f), (int) (startObj.height * 0.8f));
		soundObj.x = startObj.x;
		// sound shares start's left edge; music is placed with setRightTo at an offset of minus
		// its own width and takes sound's y, so both sit on one row.
		ScreenSet.setUpTo(soundObj, startObj, distanceY);
		
		//计算music的位置
		musicObj = new ScreenSet.Obj(soundObj.width, soundObj.height);
		ScreenSet.setRightTo(musicObj, startObj, -musicObj.width);
		musicObj.y = soundObj.y;	
	}
	
	
	public void hide() {
	}

	public void pause() {
		game.stopMusic();
	}

	public void resume() {
		game.resumeMusic();
	}

	public void dispose() {
		background.dispose();
		
		// clear drops each actor's actions and listeners before the atlas and stage are disposed.
		icon.clear();
		start.clear();
		shop.clear();
		exit.clear();
		music.clear();
		sound.clear();
		atlas.dispose();
		stage.dispose();
	}

	/**
	 * Resets both back-key flags so a new press, released first, is needed, and hands input back
	 * to the stage.
	 */
	public void hasFocus() {
		isBackHasPressed = false;
		isBackPressed = false;
		Gdx.input.setInputProcessor(stage);
	}
}

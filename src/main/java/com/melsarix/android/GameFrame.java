/*
 * Runs one round of a libGDX tap game: show() builds a stage on which a column of line segments
 * and rows of boxes scroll down while a figure stands left or right of the column, and render()
 * advances it each frame until the figure's collision shape touches a box. Map owns the scrolling:
 * it keeps three Frame objects of pooled Line and Box actors, recycles the lowest frame once it
 * leaves the screen and raises the level, which shortens the time to scroll one screen height. Man
 * reads taps from a full-screen image, switching sides or jumping outward, and each passed row of
 * boxes adds one point to Score. Prop spends a saved item count to make the figure immune for a
 * fixed time. The atlas and stage are shared by all inner classes, so show() must create them
 * before Map, and Map must exist before a Prop click reaches map.man.
 */
package com.melsarix.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import solomon.common.Collision;
import solomon.common.ScreenSet;

public class GameFrame implements Screen {

	Ninja game;
	TextureAtlas atlas;
	Stage stage;
	Score score;
	Map map;
	Background background;
	Prop prop;
	/**
	 * Set on the first frame a collision is found; from then on map and background stop moving
	 * while the stage keeps drawing.
	 */
	boolean isFailue = false;
	/**
	 * Seconds since the failure, counted up to 0.2 before the end screen is requested.
	 */
	float failueTime = 0;
	/**
	 * Guards game.gameToEnd() so it is called once even though render keeps running afterwards.
	 */
	boolean hasToEnd = false;
	boolean isBackHasPressed = false;
	boolean isBackPressed = false;
	
	public GameFrame (Ninja game) {
		this.game = game;
	}

  /**
   * Releases what show() built; Score.dispose also writes the best score.
   */
  @Override
  public void dispose () {
  	score.dispose();
  	prop.dispose();
  	background.dispose();
  	map.dispose();
  	atlas.dispose();
  	stage.dispose();
  }

  @Override
  public void render (float delta) {
  	// Once the back key has led to gameToStart(), this screen neither acts nor draws.
  	if(isBackPressed) return;
  	// the back key only counts once it has been seen released
  	if((!isBackHasPressed) && (!Gdx.input.isKeyPressed(Keys.BACK))) {
  		isBackHasPressed = true;
  	}
  	if((isBackHasPressed) && (!isBackPressed) && (Gdx.input.isKeyPressed(Keys.BACK))) {
  		isBackPressed = true;
  		game.gameToStart();
  		return;
  	}
  	// After a collision the scene stays frozen for 0.2 seconds of frame time before the end
  	// screen; at 60 fps that is about 12 frames.
  	if(isFailue && failueTime < 0.2f) {
  		failueTime+=delta;
  	}
  	if(failueTime >= 0.2f && (!hasToEnd)) {
  		hasToEnd = true;
  		game.gameToEnd();
  		return;
  	}
  	// stage.act() with no argument takes the frame delta from Gdx.graphics, so actions such as the
  	// prop blink keep running during the failure pause.
  	stage.act();
  	stage.draw();
  	// The hit test runs after drawing and before the next move, so it checks the positions that
  	// were just drawn.
  	if(!isFailue) {
  		isFailue = map.isCollision();
  		if(isFailue) game.playFailueSound();
  		// Clearing the touch image drops its ClickListener, so taps can no longer move the figure
  		// once the round is lost.
  		if(isFailue) map.touchFrame.clear();
  	}
  	if(isFailue) return;
  	background.update(delta);
  	map.update(delta);
  }

  @Override
  public void resize (int width, int height) {
  }

  @Override
  public void show () {
  	// The atlas and stage must exist before Map, whose inner classes look up atlas regions and add
  	// actors to the stage; Score and Prop come after Map, so the first frames see them as null.
  	atlas = new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
  	stage = new Stage();
  	background = new Background(stage);
  	map = new Map();
  	score = new Score();
  	score.addToStage(stage);
  	prop = new Prop();
  	prop.addToStage(stage);
  	// The stage takes all input, so taps reach the touch image and the prop button.
  	Gdx.input.setInputProcessor(stage);
  }

  @Override
  public void hide () {
  }

  /**
   * Stores the best score so far; on Android this runs when the app goes to the background.
   */
  @Override
  public void pause () {
  	game.stopMusic();
  	score.saveScore();
  }

  @Override
  public void resume () {
  	game.resumeMusic();
  }
  
  /**
   * The speed and jump timings computed by calculateLevel are read each frame by every Line, Box
   * and Man, so a level change takes effect on all of them at once.
   */
  protected class Map {
  	
  	/**
  	 * Line slots per screen height; each Frame holds this many and so spans one screen.
  	 */
  	final int lineNums = 5;
  	/**
  	 * Bounds, in seconds, on the time to scroll one screen height: it starts at maxTime and never
  	 * goes below minTime.
  	 */
  	final float minTime = 2;
  	final float maxTime = 4;
  	/**
  	 * Counts recycled frames; raised by update and fed to calculateLevel.
  	 */
  	int level = 0;
  	final int boxNums = 3;
  	int collTimes = 0;
  	
  	/**
  	 * Scroll speed in pixels per second.
  	 */
  	float speed;
  	/**
  	 * Seconds the figure hangs at the outer point of a jump.
  	 */
  	float airTimeGate;
  	float jumpSpeed;
  	float jumpTimeGate;
  	/**
  	 * Outward jump distance in pixels, covered in jumpTimeGate seconds at jumpSpeed.
  	 */
  	int jumpHeight;
  	Man man;
  	
  	/**
  	 * Template bounds for one screen: five line slots and, per side, a 2x3 grid of box slots
  	 * indexed [column][row]; Frame copies them with a vertical offset.
  	 */
  	ScreenSet.Obj[] lineObjs;
  	ScreenSet.Obj[][] boxLeftObjs;
  	ScreenSet.Obj[][] boxRightObjs;
  	Lines lines;
  	Boxs boxs;
  	/**
  	 * Ordered, so index 0 is the lowest frame and the last one the highest.
  	 */
  	Array<Frame> frameList;
  	/**
  	 * Full-screen image with no drawable that catches taps anywhere not covered by actors above
  	 * it.
  	 */
  	Image touchFrame;
  	
  	public Map() {
  		lines = new Lines();
  		boxs = new Boxs();
  		calculatePosition();
  		calculateLevel();
  		frameList = new Array<GameFrame.Map.Frame>(true, 32);
  		// Frames start at 0, 5 and 10 line heights, e.g. y 0, 1000 and 2000 with 200-pixel lines;
  		// the first is built with start true, so it has no boxes.
  		for(int i = 0; i < 3; i++) {
  			Frame frame = new Frame(lineObjs[0].height*(i*lineNums), (i==0));
  			frameList.add(frame);
  		}
  		man = new Man();
  		
  		touchFrame = new Image();
  		touchFrame.setSize(ScreenSet.getScreenWidth(), ScreenSet.getScreenHeight());
  		touchFrame.setPosition(0, 0);
  		touchFrame.addListener(new ClickListener() {
  			@Override
  			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
  				// A touch on the left half of the screen, in stage coordinates, counts as a left
  				// tap.
  				man.clickListener(event.getStageX() < ScreenSet.getScreenWidth()/2);
  				return super.touchDown(event, x, y, pointer, button);
  			}
  		});
  		stage.addActor(touchFrame);
  	}
  	
  	public boolean isCollision() {
  		return man.isCollision();
  	}
  	
  	/**
  	 * Returns every frame's lines and boxes to their pools, which removes their images from the
  	 * stage.
  	 */
  	public void dispose() {
  		touchFrame.clear();
  		for(int i = 0; i < frameList.size; i++) {
  			frameList.get(i).dispose();
  		}
  		frameList.clear();
  		lines.clear();
  		boxs.clear();
  		man.dispose();
  	}
  	
  	public void update(float delta) {
  		man.update(delta);
  		for(int i = 0; i < frameList.size; i++) {
  			frameList.get(i).update(delta);
  		}
  		// The lowest frame leaves the screen first; it is freed, and a new frame with boxes starts
  		// at the top edge of the highest one, so the column stays three screens long.
  		if(frameList.get(0).isDone()) {
  			Frame frame = frameList.get(0);
  			frame.dispose();
  			frameList.removeIndex(0);
  			frame = new Frame(frameList.get(frameList.size-1).getLastHeight(), false);
  			frameList.add(frame);
  			// Each recycled frame raises the level by one, so speed rises every screen until the
  			// two-second floor.
  			level++;
  			calculateLevel();
  		}
  	}
  	
  	public void calculatePosition() {
  		lineObjs = new ScreenSet.Obj[lineNums];
  		// Example: a screen 1000 high gives 200-pixel line slots, 66 wide by integer division, at
  		// y 0, 200, 400, 600 and 800.
  		int height = ScreenSet.getScreenHeight() / lineNums;
  		int width = height / 3;
  		for(int i = 0; i < lineNums; i++) {
  			lineObjs[i] = new ScreenSet.Obj(width, height);
  			lineObjs[i].y = height * i;
  			ScreenSet.setCenterOfHorizonta(lineObjs[i]);
  		}
  		boxLeftObjs = new ScreenSet.Obj[2][3];
  		// Boxes are squares 17% of screen width; 600 wide gives 102.
  		width = (int) (ScreenSet.getScreenWidth() * 0.17f);
  		height = width;
  		int distance = ScreenSet.getScreenHeight() / 6;
  		for(int i = 0; i < 2; i++) {
  			for(int j = 0; j < 3; j++) {
  				boxLeftObjs[i][j] = new ScreenSet.Obj(width, height);
  				// Rows are centred at 1/6, 3/6 and 5/6 of the screen height: height 1000 gives
  				// distance 166 and, with box 102, y 115, 447 and 779.
  				boxLeftObjs[i][j].y = (j*2+1)*distance - height/2;
  				// The two columns' offsets differ by one box width; column 0 uses the same offset
  				// as the figure in Man.calculatePosition.
  				ScreenSet.setLeftTo(boxLeftObjs[i][j], lineObjs[0], -(int) (lineObjs[0].width * 0.17f) + i*width);
  			}
  		}
  		boxRightObjs = new ScreenSet.Obj[2][3];
  		for(int i = 0; i < 2; i++) {
  			for(int j = 0; j < 3; j++) {
  				boxRightObjs[i][j] = new ScreenSet.Obj(width, height);
  				boxRightObjs[i][j].y = (j*2+1)*distance - height/2;
  				ScreenSet.setRightTo(boxRightObjs[i][j], lineObjs[0], -(int) (lineObjs[0].width * 0.17f) + i*width);
  			}
  		}
  	}
  	
  	public void calculateLevel() {
  		// scrolling speeds up with each level until it reaches minTime per screen
  		float tmpTime = Map.this.maxTime - Map.this.level * 0.1f;
  		// Example: level 0 gives 4 seconds per screen, level 10 gives 3, and from level 20 on it
  		// stays at 2.
  		if(tmpTime < minTime) tmpTime = minTime;
  		speed = ScreenSet.getScreenHeight() / tmpTime;
  		// The hang lasts as long as the scroll takes to move 1.4 box heights, and the outward and
  		// return legs take half of that each; with screen 1000 high, box 102, level 0: speed 250,
  		// airTimeGate about 0.571 s, jumpTimeGate about 0.286 s, jumpHeight 142, jumpSpeed about
  		// 497 px/s.
  		airTimeGate = (this.boxLeftObjs[0][0].height*1.4f) / speed;
  		jumpTimeGate = this.airTimeGate / 2;
  		jumpHeight = (int) (boxLeftObjs[0][0].width*1.4f);
  		jumpSpeed = this.jumpHeight / this.jumpTimeGate;
  	}
  	
  	protected class Frame {
  		Array<Line> lineList;
    	Array<Box> boxList;
  		
  		public Frame(int position, boolean start) {
  			this.lineList = new Array<GameFrame.Map.Line>(true, 32);
  			this.boxList = new Array<GameFrame.Map.Box>(true, 32);
  			for(int i = 0; i < lineNums; i++) {
  				Line line = lines.obtain();
  				ScreenSet.Obj obj = new ScreenSet.Obj();
  				obj.width = lineObjs[i].width;
  				obj.height = lineObjs[i].height;
  				obj.x = lineObjs[i].x;
  				// Each line gets a fresh Obj copied from the template and shifted up by position,
  				// so the templates stay unchanged.
  				obj.y = lineObjs[i].y + position;
  				line.init(obj);
  				this.lineList.add(line);
  			}
  			if(!start) {
  				// For each of the three rows, 0 to 2 left boxes are picked, then a right count
  				// that keeps the row between 1 and 3 boxes: 0 left forces 1 or 2 right, 1 left
  				// allows 0 to 2, 2 left allows 0 or 1.
  				for(int i = 0; i < 3; i++) {
  					int minRight = 0;
  					int maxRight = 2;
  					int leftNums = (int) (Math.random()*3);
  					if(leftNums == 0) minRight = 1;
  					else if(leftNums == 2) maxRight = 1;
  					// Example: leftNums 0 gives minRight 1 and maxRight 2, so (int)(random*2)+1 is
  					// 1 or 2.
  					int rightNums = (int) (Math.random()*(maxRight+1-minRight))+minRight;
  					// Only the first box placed in a row is marked to score, so each row adds
  					// exactly one point when passed.
  					boolean reced = false;
  					for(int j = 0; j < leftNums && j < 2; j++) {
  						ScreenSet.Obj obj = new ScreenSet.Obj();
	  					obj.width = boxLeftObjs[j][i].width;
	  					obj.height = boxLeftObjs[j][i].height;
	  					obj.x = boxLeftObjs[j][i].x;
	  					obj.y = boxLeftObjs[j][i].y + position;
	  					Box box = boxs.obtain();
	  					if(reced) box.init(obj, false);
	  					else {
	  						box.init(obj, true);
	  						reced = true;
	  					}
	  					this.boxList.add(box);
  					}
  					for(int j = 0; j < rightNums && j < 2; j++) {
  						ScreenSet.Obj obj = new ScreenSet.Obj();
	  					obj.width = boxRightObjs[j][i].width;
	  					obj.height = boxRightObjs[j][i].height;
	  					obj.x = boxRightObjs[j][i].x;
	  					obj.y = boxRightObjs[j][i].y + position;
	  					Box box = boxs.obtain();
	  					if(reced) box.init(obj, false);
	  					else {
	  						box.init(obj, true);
	  						reced = true;
	  					}
	  					this.boxList.add(box);
  					}
  				}
  				// New actors land on top of the stage, so the touch image, prop button and score
  				// labels are raised again, the button after the touch image so the touch image
  				// does not catch its clicks; during Map's own constructor these are still null and
  				// skipped.
  				if(Map.this.touchFrame != null) touchFrame.toFront();
  				if(GameFrame.this.prop != null) prop.prop.toFront();
  				if(GameFrame.this.score != null) {
  					score.nowLab.toFront();
  					score.highLab.toFront();
  				}
  			}
  		}
  		
  		/**
  		 * Top edge of the highest line, where the next frame starts, so frames join without a gap.
  		 */
  		public int getLastHeight() {
  			float height = this.lineList.get(this.lineList.size-1).img.getHeight();
  			return (int) (this.lineList.get(this.lineList.size-1).img.getY() + height);
  		}
  		
  		public void update(float delta) {
  			for(int i = 0; i < lineList.size; i++) {
  				lineList.get(i).update(delta);
  			}
  			for(int i = 0; i < boxList.size; i++) {
  				boxList.get(i).update(delta);
  			}
  		}
  		
  		/**
  		 * True once the highest line's top edge has passed below y 0, so the whole frame is off
  		 * screen.
  		 */
  		public boolean isDone() {
  			Line line = lineList.get(lineList.size-1);
  			return (line.img.getY() + line.img.getHeight() < 0);
  		}
  		
  		/**
  		 * freeAll resets each pooled item, which clears and removes its image, and the lists are
  		 * emptied so this frame keeps no freed items.
  		 */
  		public void dispose() {
  			lines.freeAll(lineList);
  			lineList.clear();
  			if(boxList.size > 0) {
  				boxs.freeAll(boxList);
  				boxList.clear();
  			}
  		}
  	}
  	
  	/**
  	 * Pooled line segment; its image is made once from the atlas and put back on the stage by each
  	 * init.
  	 */
  	protected class Line implements Pool.Poolable {
    	Image img;
    	
    	public Line() {
    		img = new Image(atlas.findRegion("line"));
    	}
    	
    	@Override
    	public void reset() {
    		// Removing the image on reset is what takes a freed line off screen.
    		img.clear();
    		img.remove();
    	}
    	
    	public void init(ScreenSet.Obj obj) {
    		obj.set(img);
    		stage.addActor(img);
    	}
    	
    	public void update(float delta) {
    		img.setY(img.getY() - (speed*delta));
    	}
    }
    
    protected class Lines extends Pool<Line> {
    	@Override
  		protected Line newObject() {
  			return new Line();
  		}
    }
    
    protected class Box implements Pool.Poolable {
    	Image img;
    	Collision phy;
    	/**
    	 * isRec marks the one box that scores for its row; isReced records that its point was
    	 * given.
    	 */
    	boolean isRec = false;
    	boolean isReced = false;
    	
    	public Box() {
    		img = new Image(atlas.findRegion("box"));
    		// The collision shape is sized from the box templates, which all share one size.
    		phy = new Collision("phy/box.json", Map.this.boxLeftObjs[0][0].width, Map.this.boxRightObjs[0][0].height);
    		isRec = false;
    		isReced = false;
    	}
    	
    	@Override
    	public void reset() {
    		img.clear();
    		img.remove();
    		// Flags are cleared so a reused box does not carry over the scoring state of its last
    		// row.
    		isRec = false;
    		isReced = false;
    	}
    	
    	public void init(ScreenSet.Obj obj, boolean isRec) {
    		this.isRec = isRec;
    		obj.set(img);
    		stage.addActor(img);
    		// The shape must follow the image, here and in update, or isCollision would test old
    		// positions.
    		phy.setPosition(obj.x, obj.y);
    		img.toFront();
    	}
    	
    	public void update(float delta) {
    		img.setY(img.getY() - (speed*delta));
    		phy.setPosition(img.getX(), img.getY());
    		// a scoring box counts once it has passed below the man
    		if(isRec && (!isReced) && (img.getY()+img.getHeight() < man.man.getY()+man.man.getHeight()*0.1f)) {
    			// isReced keeps the same box from scoring again in later frames.
    			isReced = true;
    			score.update();
    		}
    	}
    }
    
    protected class Boxs extends Pool<Box> {
    	@Override
  		protected Box newObject() {
  			return new Box();
  		}
    }
    
    /**
     * The figure stands at one of two fixed spots beside the line column, cycles four images while
     * standing and jumps outward.
     */
    protected class Man {
    	final int drawNums = 4;
    	final float timeGate = 0.1f;
    	float time = 0f;
    	Image man;
    	TextureRegionDrawable[] leftDraws;
    	TextureRegionDrawable[] rightDraws;
    	TextureRegionDrawable[] warLeftDraws;
    	TextureRegionDrawable[] warRightDraws;
    	/**
    	 * Current animation image, also used to pick the collision shape; a jump sets it to 0.
    	 */
    	int index = 1;
    	ScreenSet.Obj leftObj;
    	ScreenSet.Obj rightObj;
    	boolean isLeft = true;
    	boolean jump = false;
    	boolean up = false;
    	boolean top = false;
    	float airTime;
    	float jumpTime;
    	/**
    	 * One collision shape per side and image, each loaded from its own file.
    	 */
    	Collision[] phyLeft;
    	Collision[] phyRight;
    	boolean useProp = false;
    	
    	public Man() {
    		this.leftDraws = new TextureRegionDrawable[drawNums];
    		this.rightDraws = new TextureRegionDrawable[drawNums];
    		this.warLeftDraws = new TextureRegionDrawable[drawNums];
    		this.warRightDraws = new TextureRegionDrawable[drawNums];
    		this.calculatePosition();
    		for(int i = 0; i < drawNums; i++) {
    			this.leftDraws[i] = new TextureRegionDrawable(atlas.findRegion("manl"+String.valueOf(i)));
    			this.rightDraws[i] = new TextureRegionDrawable(atlas.findRegion("manr"+String.valueOf(i)));
    			this.warLeftDraws[i] = new TextureRegionDrawable(atlas.findRegion("warl"+String.valueOf(i)));
    			this.warRightDraws[i] = new TextureRegionDrawable(atlas.findRegion("warr"+String.valueOf(i)));
    		}
    		man = new Image(leftDraws[0]);
    		leftObj.set(man);
    		phyLeft = new Collision[drawNums];
    		phyRight = new Collision[drawNums];
    		for(int i = 0; i < drawNums; i++) {
    			phyLeft[i] = new Collision("phy/manl"+String.valueOf(i)+".json", man.getWidth(), man.getHeight());
    			// Shapes are placed once at the resting spots; during a jump only shape 0 moves,
    			// matching the index 0 set by calculateJump.
    			phyLeft[i].setPosition(leftObj.x, leftObj.y);
    			phyRight[i] = new Collision("phy/manr"+String.valueOf(i)+".json", man.getWidth(), man.getHeight());
    			phyRight[i].setPosition(rightObj.x, rightObj.y);
    		}
    		stage.addActor(man);
    	}
    	
    	/**
    	 * Every box of every frame is tested against the shape for the current side and image;
    	 * while the prop is active nothing counts.
    	 */
    	public boolean isCollision() {
    		if(useProp) return false;
    		if(isLeft) {
    			for(int i = 0; i < frameList.size; i++) {
    	    		for(int j = 0; j < frameList.get(i).boxList.size; j++)
    	    			if(this.phyLeft[index].isCollision(frameList.get(i).boxList.get(j).phy)) return true;
    	    	}
    		} else {
    			for(int i = 0; i < frameList.size; i++) {
    	    		for(int j = 0; j < frameList.get(i).boxList.size; j++)
    	    			if(this.phyRight[index].isCollision(frameList.get(i).boxList.get(j).phy)) return true;
    	    	}
    		}
    		return false;
    	}
    	
    	/**
    	 * Taps are ignored mid-jump; a tap on the figure's own side jumps, a tap on the other side
    	 * moves it there at once, keeping the current image.
    	 */
    	public void clickListener(boolean clickLeft) {
    		if (jump) return;
    		game.playJumpSound();
  			if(clickLeft && isLeft) {
  				this.calculateJump();
  			} else if(clickLeft && (!isLeft)) {
  				if(!useProp) man.setDrawable(leftDraws[index]);
					else man.setDrawable(warLeftDraws[index]);
					leftObj.set(man);
  				isLeft = true;
  			} else if((!clickLeft) && isLeft) {
  				if(!useProp) man.setDrawable(rightDraws[index]);
					else man.setDrawable(warRightDraws[index]);
					rightObj.set(man);
  				isLeft = false;
  			} else {
  				this.calculateJump();
  			}
    	}
    	
    	public boolean canUseProp() {
    		return !useProp;
    	}
    	
    	public void useProp() {
    		useProp = true;
    		// protected for a while, then blink five times before the effect ends
    		DelayAction delay = Actions.delay(8);
    		AlphaAction alp1 = Actions.alpha(0.2f, 0.2f);
    		AlphaAction alp2 = Actions.alpha(1f, 0.2f);
    		SequenceAction seq = Actions.sequence(alp1, alp2);
    		// Five fades of 0.2 s down and 0.2 s up take 2 s, so protection lasts 10 s in all,
    		// timed by stage.act on the figure's image.
    		RepeatAction rep = Actions.repeat(5, seq);
    		RunnableAction run = Actions.run(new Runnable() {
    			@Override
    			public void run() {
    				useProp = false;
    			}
    		});
    		SequenceAction seq2 = Actions.sequence(delay, rep, run);
    		man.addAction(seq2);
    	}
    	
    	public void calculateJump() {
    		if(this.jump) return;
			if(isLeft) {
				if(!useProp) man.setDrawable(leftDraws[0]);
				else man.setDrawable(warLeftDraws[0]);
			} else {
				if(!useProp) man.setDrawable(rightDraws[0]);
				else man.setDrawable(warRightDraws[0]);
			}
			this.up = true;
			this.top = false;
			this.jump = true;
			this.airTime = 0;
			this.index = 0;
			this.jumpTime = 0;
    	}
    	
    	public void update(float delta) {
    		if(jump) {
    			// a jump goes out, hangs at the top for airTimeGate, then comes back
    			if(!top) {
    				if(up) {
    					jumpTime += delta;
    					if(jumpTime >= jumpTimeGate) {
    						if(isLeft) man.setX(leftObj.x-jumpHeight);
    						else man.setX(rightObj.x+jumpHeight);
    						// Time past the gate carries into the hang, so a long frame does not
    						// stretch the jump; jumpTime 0.30 against a gate of 0.286 starts the
    						// hang at 0.014.
    						this.airTime = jumpTime - jumpTimeGate;
    						up = false;
    						top = true;
    					} else {
    						if(isLeft) man.setX(leftObj.x - (jumpSpeed*(jumpTime)));
    						else man.setX(rightObj.x + (jumpSpeed*(jumpTime)));
    					}
    				} else {
    					jumpTime += delta;
    					if(jumpTime >= jumpTimeGate) {
    						// Landing snaps the figure back to its resting spot and restarts the
    						// animation timer.
    						if(isLeft) leftObj.set(man);
    						else rightObj.set(man);
    						jump = false;
    						time = 0;
    					} else {
    						// On the way back the offset shrinks from jumpHeight to 0 as jumpTime
    						// rises to the gate.
    						if(isLeft) man.setX(leftObj.x - (jumpSpeed * (jumpTimeGate - jumpTime)));
    						else man.setX(rightObj.x + (jumpSpeed * (jumpTimeGate - jumpTime)));
    					}
    				}
    			} else {
    				airTime += delta;
    				if(airTime >= airTimeGate) {
    					top = false;
    					// Overflow from the hang carries into the return leg; up is already false,
    					// so the next update takes the return branch.
    					jumpTime = airTime - airTimeGate;
    				}
    			}
    			if(isLeft) this.phyLeft[0].setPosition(man.getX(), man.getY());
    			else this.phyRight[0].setPosition(man.getX(), man.getY());
    		} else {
	    		time += delta;
	    		if(time >= timeGate) {
	    			time = 0f;
	    			// Cycles 1, 2, 3, 0, 1 and so on, starting from index 1.
	    			index = ((index+1) < drawNums) ? index+1 : 0;
	    			if(isLeft) {
	    				if(!useProp) man.setDrawable(leftDraws[index]);
	    				else man.setDrawable(warLeftDraws[index]);
	    			} else {
	    				if(!useProp) man.setDrawable(rightDraws[index]);
	    				else man.setDrawable(warRightDraws[index]);
	    			}
	    		}
    		}
    	}
    	
    	/**
    	 * Clearing the image's actions also cancels a running prop timer.
    	 */
    	public void dispose() {
    		man.clear();
    	}
    	
    	/**
    	 * Resting spots are squares 20% of screen width at 20% of screen height, placed against
    	 * the first line slot, so Map.calculatePosition must have run.
    	 */
    	public void calculatePosition() {
    		int width = (int) (ScreenSet.getScreenWidth() * 0.2f);
    		int height = width;
    		this.leftObj = new ScreenSet.Obj(width, height);
    		this.leftObj.y = (int) (ScreenSet.getScreenHeight() * 0.2f);
    		ScreenSet.setLeftTo(this.leftObj, lineObjs[0], -(int) (lineObjs[0].width * 0.17f));
    		this.rightObj = new ScreenSet.Obj(width, height);
    		this.rightObj.y = this.leftObj.y;
    		ScreenSet.setRightTo(this.rightObj, lineObjs[0], -(int) (lineObjs[0].width * 0.17f));
    	}
    }
  }
  
  /**
   * Item button and "x<count>" label; the count is read from and written to PropSave.
   */
  public class Prop {
  	Button prop;
  	Label num;
  	BitmapFont font;
  	int findNum;
  	PropSave save;
  	ScreenSet.Obj propObj;
  	ScreenSet.Obj numObj;
  	
  	public Prop() {
  		this.calculatePosition();
  		save = new PropSave();
  		findNum = save.getFindNums();
  		FreeTypeFontGenerator freeType = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
    	FreeTypeFontGenerator.FreeTypeFontParameter parm = new FreeTypeFontGenerator.FreeTypeFontParameter();
    	// The font holds only "x" and digits, all that updateProp writes; its size comes from
    	// numObj, so calculatePosition must run first.
    	parm.characters = "x0123456789";
    	parm.flip = false;
    	parm.size = numObj.height/2;
    	FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = freeType.generateData(parm);
    	font = new BitmapFont(fontData, fontData.getTextureRegions(), false);
    	freeType.dispose();
  		prop = new Button(new TextureRegionDrawable(atlas.findRegion("prop")), new TextureRegionDrawable(atlas.findRegion("prop_clicked")));
  		prop.addListener(new ClickListener() {
  			@Override
  			public void clicked(InputEvent event, float x, float y) {
  				// An item is spent only if one is left and the figure is not already protected;
  				// the new count is saved right away.
  				if(findNum > 0 && (map.man.canUseProp())) {
  					save.saveFindNums(--findNum);
  					updateProp();
  					map.man.useProp();
  					game.playpropSound();
  				}
  			}
  		});
  		num = new Label("", new Label.LabelStyle(font, Color.BLACK));
  		propObj.set(prop);
  		numObj.set(num);
  		num.setAlignment(Align.left | Align.center);
  		this.updateProp();
  	}
  	
  	public void calculatePosition() {
  		this.propObj = new ScreenSet.Obj();
  		this.propObj.height = (int) (ScreenSet.getScreenHeight() * 0.08f);
  		this.propObj.width = this.propObj.height;
  		this.propObj.y = (int) (ScreenSet.getScreenHeight() * 0.015f);
  		this.numObj = new ScreenSet.Obj();
  		this.numObj.height = this.propObj.height;
  		this.numObj.width = this.propObj.width * 2;
  		this.numObj.y = this.propObj.y;
  		// Leaves room for both widths before 80% of the screen width; a 600 by 1000 screen gives
  		// an 80-pixel button at x 240, y 15 and a label 160 wide.
  		this.propObj.x = (int) (ScreenSet.getScreenWidth() * 0.8f - this.propObj.width - this.numObj.width);
  		ScreenSet.setRightTo(this.numObj, this.propObj, 0);
  	}
  	
  	public void updateProp() {
  		num.setText("x"+String.valueOf(findNum));
  	}
  	
  	public void addToStage(Stage stage) {
  		stage.addActor(prop);
  		stage.addActor(num);
  	}
  	
  	public void dispose() {
  		prop.clear();
  		num.clear();
  		font.dispose();
  	}
  }
  
  /**
   * Current and best score labels; the best is read from and saved to ScoreSave.
   */
  public class Score {
  	BitmapFont font;
  	Label nowLab;
  	Label highLab;
  	int now = 0;
  	int high;
  	ScoreSave save;
  	ScreenSet.Obj nowObj;
  	ScreenSet.Obj highObj;
  	
  	public Score() {
  		this.calculatePosition();
  		save = new ScoreSave();
  		high = save.getScore();
  		FreeTypeFontGenerator freeType = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
    	FreeTypeFontGenerator.FreeTypeFontParameter parm = new FreeTypeFontGenerator.FreeTypeFontParameter();
    	// The glyph set holds just the characters that setLabel writes.
    	parm.characters = "得分纪录：0123456789";
    	parm.flip = false;
    	// Example: a screen 1000 high gives 50-pixel labels and a font size of (int)(50/1.7) = 29.
    	parm.size = (int) (nowObj.height/1.7f);
    	FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = freeType.generateData(parm);
    	font = new BitmapFont(fontData, fontData.getTextureRegions(), false);
    	freeType.dispose();
    	nowLab = new Label("", new Label.LabelStyle(font, Color.MAROON));
    	highLab = new Label("", new Label.LabelStyle(font, Color.MAGENTA));
    	nowLab.setAlignment(Align.left | Align.center);
    	highLab.setAlignment(Align.left | Align.center);
    	nowObj.set(nowLab);
    	highObj.set(highLab);
    	this.setLabel();
    }
  	
  	public void calculatePosition() {
  		int width = ScreenSet.getScreenWidth()/5;
  		int height = (int)(ScreenSet.getScreenHeight()*0.05f);
  		this.nowObj = new ScreenSet.Obj(width, height);
  		this.nowObj.x = (int) (ScreenSet.getScreenWidth() * 0.01f);
  		this.nowObj.y = (int) (ScreenSet.getScreenHeight() * 0.002f);
  		this.highObj = new ScreenSet.Obj(width, height);
  		this.highObj.x = this.nowObj.x;
  		// The best-score label goes above the current one, with a gap of 0.2% of screen height
  		// passed to setUpTo.
  		ScreenSet.setUpTo(this.highObj, this.nowObj, (int) (ScreenSet.getScreenHeight() * 0.002f));
  	}
  	
  	/**
  	 * Called once per passed row; the best score rises along with the current one once it is
  	 * passed.
  	 */
  	public void update() {
  		now++;
  		if(now > high) high = now;
  		this.setLabel();
  	}
  	
  	public void setLabel() {
  		nowLab.setText("得分："+String.valueOf(now));
  		highLab.setText("纪录："+String.valueOf(high));
  	}
  	
  	public void addToStage(Stage stage) {
  		stage.addActor(highLab);
  		stage.addActor(nowLab);
  	}
  	
  	/**
  	 * Only the best score is stored; the current score lasts just for this round.
  	 */
  	public void saveScore() {
  		save.saveScore(high);
  	}
  	
  	public void dispose() {
  		saveScore();
  		nowLab.clear();
  		highLab.clear();
  		font.dispose();
  	}
  }
}

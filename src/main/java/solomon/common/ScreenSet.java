/*
 * Integer layout helpers that place Obj rectangles on the screen or next to one another; Obj.set
 * then copies the result onto a scene2d Actor. Screen size is always read as portrait, whatever
 * the real orientation.
 */
package solomon.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScreenSet {
	
	public static int getScreenWidth(){
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		// Returns the smaller side, so a 1280x720 window reports width 720.
		return width<height?width:height;
	}
	public static int getScreenHeight(){
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		// Returns the larger side, so a 1280x720 window reports height 1280.
		return width>height?width:height;
	}
	
	public static void setCenterOfHorizonta(Obj obj){
		// Integer division truncates: screen width 720 and obj width 101 give x = 309.
		obj.x = (getScreenWidth()-obj.width)/2; 
	}
	public static void setCenterOfVertical(Obj obj){
		obj.y = (getScreenHeight()-obj.height)/2; 
	}
	public static void setLeftTo(Obj des, Obj src, int dis){
		des.x=src.x-dis-des.width;
	}
	public static void setRightTo(Obj des, Obj src, int dis){
		des.x=src.x+src.width+dis;
	}
	public static void setUpTo(Obj des, Obj src, int dis){
		// y grows upward, so this puts des above src's top edge with a gap of dis.
		des.y=src.y+src.height+dis;
	}
	public static void setDownTo(Obj des, Obj src, int dis){
		// Puts des's top edge dis below src's bottom edge.
		des.y=src.y-dis-des.height;
	}
	public static void setFullScreen(Obj obj){
		obj.x = 0;
		obj.y = 0;
		obj.height = getScreenHeight();
		obj.width = getScreenWidth();
	}
	public static void setCenterOfVertical(Obj des, Obj src){
		// Both halvings truncate: src y=10 and height 5 give midpoint 12, so des with height 3
		// gets y=11.
		int y = src.height/2 + src.y;
		des.y = y-des.height/2;
	}
	public static void setCenterOfHorizonta(Obj des, Obj src){
		int x = src.width/2 + src.x;
		des.x = x-des.width/2;
	}
	
	public static class Obj{
		public Obj(int x, int y, int width, int height){
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
		public Obj(){}
		public Obj(int width, int height){
			this.width = width;
			this.height = height;
		}
		/**
		 * Copies the int position and size onto the actor.
		 */
		public void set(Actor actor){
			actor.setPosition(x, y);
			actor.setSize(width, height);
		}
		public int width;
		public int height;
		public int x;
		public int y;
	}
}

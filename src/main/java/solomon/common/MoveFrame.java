package solomon.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * One page of a paged area. Its actors are placed in screen coordinates as they stand while the
 * page shows; MoveFrameFactory moves the whole page.
 */
public class MoveFrame {

	Stage stage;
	ScreenSet.Obj area;
	Group page = new Group();

	public MoveFrame(Stage stage, ScreenSet.Obj area) {
		this.stage = stage;
		this.area = area;
		page.setPosition(area.x, area.y);
		page.setTouchable(Touchable.childrenOnly);
	}

	/**
	 * takesTaps is true for the actors that handle taps themselves; the others take no touches, so
	 * a drag over them moves the pages.
	 */
	public void addActor(Actor actor, ScreenSet.Obj obj, boolean takesTaps) {
		obj.set(actor);
		actor.moveBy(-area.x, -area.y);
		if (!takesTaps) actor.setTouchable(Touchable.disabled);
		page.addActor(actor);
	}

	public void finish() {
		stage.addActor(page);
	}
}

package solomon.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * Pages side by side, each one area width right of the one before, swiped sideways inside the
 * area. On release they settle on the nearest page, never beyond the first or the last.
 */
public class MoveFrameFactory {

	/** How far a touch moves before it counts as a drag and no longer as a tap. */
	final float tapSquare = 10;

	Stage stage;
	ScreenSet.Obj area;
	Array<MoveFrame> frames = new Array<MoveFrame>();
	/** The first page's x relative to the area: 0 shows the first page, -width the second. */
	float offset = 0;
	InputListener drag;

	public MoveFrameFactory(Stage stage, ScreenSet.Obj area) {
		this.stage = stage;
		this.area = area;
	}

	public void addFrame(MoveFrame frame) {
		frames.add(frame);
	}

	public void finish() {
		place(0);
		drag = new InputListener() {
			float startX;
			float startOffset;
			boolean dragging;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				float stageY = event.getStageY();
				if (pointer != 0 || stageY < area.y || stageY >= area.y + area.height) return false;
				startX = event.getStageX();
				startOffset = offset;
				dragging = false;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				float dx = event.getStageX() - startX;
				if (!dragging && Math.abs(dx) > tapSquare) {
					dragging = true;
					// The tap under the finger is cancelled, so a swipe never clicks a button.
					stage.cancelTouchFocusExcept(this, stage.getRoot());
				}
				if (dragging) place(startOffset + dx);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (!dragging) return;
				dragging = false;
				int page = Math.round(-offset / area.width);
				page = Math.max(0, Math.min(frames.size - 1, page));
				place(-page * area.width);
			}
		};
		stage.addListener(drag);
	}

	void place(float offset) {
		this.offset = offset;
		for (int i = 0; i < frames.size; i++) {
			frames.get(i).page.setPosition(area.x + offset + i * area.width, area.y);
		}
	}

	public void dispose() {
		stage.removeListener(drag);
		for (int i = 0; i < frames.size; i++) {
			frames.get(i).page.remove();
		}
	}
}

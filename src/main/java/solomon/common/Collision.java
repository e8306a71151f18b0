package solomon.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The collision shape of an image: convex polygons read from a shape file, a JSON array of
 * polygons whose vertices (x, y, x, y, ...) are fractions of the image's width and height.
 */
public class Collision {

	Array<Polygon> shapes = new Array<Polygon>();

	public Collision(String path, float width, float height) {
		JsonValue polygons = new JsonReader().parse(Gdx.files.internal(path));
		for (JsonValue polygon = polygons.child; polygon != null; polygon = polygon.next) {
			float[] vertices = polygon.asFloatArray();
			for (int i = 0; i < vertices.length; i++) {
				vertices[i] *= (i % 2 == 0) ? width : height;
			}
			shapes.add(new Polygon(vertices));
		}
	}

	/** Places the shapes at the image's bottom-left corner. */
	public void setPosition(float x, float y) {
		for (int i = 0; i < shapes.size; i++) {
			shapes.get(i).setPosition(x, y);
		}
	}

	public boolean isCollision(Collision other) {
		for (int i = 0; i < shapes.size; i++) {
			for (int j = 0; j < other.shapes.size; j++) {
				if (Intersector.overlapConvexPolygons(shapes.get(i), other.shapes.get(j))) return true;
			}
		}
		return false;
	}
}

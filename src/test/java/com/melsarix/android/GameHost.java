package com.melsarix.android;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Field;
import java.nio.IntBuffer;

import org.junit.Assume;
import org.mockito.stubbing.Answer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the phone does (the launcher named in the manifest) and stands in for the
 * phone's GPU and screen: Gdx.gl is a Mockito GL20 and Gdx.graphics a 480x800 screen with a fixed
 * frame time. Then it drives the launcher's own Ninja: create(), render() per frame, and taps
 * through Gdx.input's processor in screen coordinates (y down).
 */
public class GameHost {
	public static final int WIDTH = 480, HEIGHT = 800;
	public static final float FRAME = 1 / 60f;
	static final boolean NATIVES = System.getProperty("os.arch").matches("amd64|x86_64|x86|i386");

	public final AndroidApplication launcher;
	public final Ninja ninja;

	GameHost() throws Exception {
		if (!NATIVES) GdxNativesLoader.disableNativesLoading = true;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		launcher = (AndroidApplication) Robolectric.buildActivity(type, intent).setup().get();
		ninja = (Ninja) launcher.getApplicationListener();
	}

	/** The launcher started, without create(): the GL surface never comes up under Robolectric. */
	public static GameHost launch() throws Exception {
		return new GameHost();
	}

	/** The launcher started and the game created on the stood-in GPU. */
	public static GameHost start() throws Exception {
		GameHost host = launch();
		Assume.assumeTrue("libGDX 1.5.5 ships desktop natives for x86 only: textures and fonts can't load on "
				+ System.getProperty("os.arch"), NATIVES);
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Answer<Void> ok = call -> {
			int name = call.getArgument(1);
			if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS) call.<IntBuffer>getArgument(2).put(0, 1);
			return null;
		};
		doAnswer(ok).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(ok).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(WIDTH);
		when(graphics.getHeight()).thenReturn(HEIGHT);
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		when(graphics.getGL20()).thenReturn(gl);
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = graphics;
		host.ninja.create();
		return host;
	}

	/** From the start screen, once its entry animation has ended, into a new game. */
	public GameFrame play() {
		seconds(0.7f);
		tap(ninja.start.start);
		return ninja.game;
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) ninja.render();
	}

	public void seconds(float seconds) {
		frames(Math.round(seconds / FRAME));
	}

	/** Runs what waits on the phone's main thread (dialogs, billing answers, finish). */
	public void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	/** A tap at a point of the stage (y up), sent in screen coordinates (y down). */
	public void tap(float x, float y) {
		input().touchDown((int) x, (int) (HEIGHT - y), 0, 0);
		release(x, y);
	}

	public void tap(Actor actor) {
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tap(centre.x, centre.y);
	}

	/** A finger put down at a point of the stage and moved sideways to toX, still down. */
	public void drag(float x, float y, float toX) {
		input().touchDown((int) x, (int) (HEIGHT - y), 0, 0);
		for (int i = 1; i <= 10; i++) input().touchDragged((int) (x + (toX - x) * i / 10), (int) (HEIGHT - y), 0);
	}

	public void release(float x, float y) {
		input().touchUp((int) x, (int) (HEIGHT - y), 0, 0);
	}

	public void swipe(float x, float y, float toX) {
		drag(x, y, toX);
		release(toX, y);
	}

	/** After a frame without it, BACK pressed on the phone for one frame, then released for one. */
	public void back() {
		frames(1);
		key(KeyEvent.ACTION_DOWN);
		frames(1);
		key(KeyEvent.ACTION_UP);
		frames(1);
	}

	void key(int action) {
		((AndroidInput) Gdx.input).onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		return (T) access(owner, name).get(owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		access(owner, name).set(owner, value);
	}

	static Field access(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

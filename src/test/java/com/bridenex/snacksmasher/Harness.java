/*
 * Test support that runs the real game without a window. Calls must come in this order: construct,
 * call start(), and only then drive the game. start() replaces the Gdx statics and blocks until
 * the title screen shows, so the Harness started last owns the globals. After that, tests advance
 * time only through frames, seconds and until. Touches, swipes and keys go straight to whatever
 * processor the game installed. The stage-lookup helpers find actors by texture identity or button
 * text, and field() reads private state.
 */
package com.bridenex.snacksmasher;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.withSettings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.bridenex.snacksmasher.desktop.DesktopNativeFunctions;

/**
 * Runs the real game headless: a HeadlessApplication provides Gdx.*, GL is a mock that lets
 * shaders compile, the window has a real size, and preferences live in a temporary folder, so a
 * second Harness on the same folder is a restart of the program. Frames are driven by hand with a
 * fixed delta, and input arrives through the processor the game installed.
 */
class Harness {
	/**
	 * One thirtieth of a second. MockGraphics returns it as every frame's delta, and seconds()
	 * uses it to turn durations into frame counts.
	 */
	static final float DELTA = 1 / 30f;

	final Path prefsDir;
	final int width, height;
	HeadlessApplication app;
	SnackSmasher game;
	NativeFunctionsInterface platform;
	/**
	 * Counter behind the mock glGenTexture. It only grows, so every texture created after one
	 * start gets a distinct non-zero handle.
	 */
	int textureHandles;

	Harness(int width, int height) throws IOException {
		// createTempDirectory makes a new empty folder, so each fresh Harness starts with empty
		// preferences.
		this(width, height, Files.createTempDirectory("snackprefs"));
	}

	/** The same player on the same machine, started again. */
	Harness restart() throws IOException {
		// Keeps the size and preferences folder but builds a new application, GL mock, input and
		// game. The Gdx statics now point at the new objects, so the earlier game would run
		// against them if it were rendered again.
		return new Harness(width, height, prefsDir).start();
	}

	private Harness(int width, int height, Path prefsDir) {
		this.width = width;
		this.height = height;
		this.prefsDir = prefsDir;
	}

	Harness start() {
		// A fixed seed makes the boards the game deals repeat from run to run.
		MathUtils.random.setSeed(42);
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		// Headless preferences are resolved against the home folder.
		config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(prefsDir).toString();
		// Spied so that calls on Gdx.app can be verified. The application's listener is an empty
		// adapter and the game is never handed to it, so the game advances only when this class
		// calls render.
		app = spy(new HeadlessApplication(new ApplicationAdapter() {}, config));
		Gdx.app = app;
		// Stub-only mock that answers every GL call with defaults except the few below. Those few
		// are just enough for shaders to compile and link and for textures to get distinct
		// handles.
		Gdx.gl = Gdx.gl20 = mock(GL20.class, withSettings().stubOnly().defaultAnswer(invocation -> {
			String name = invocation.getMethod().getName();
			// Non-zero ids make shader and program creation look successful.
			if (name.equals("glCreateShader") || name.equals("glCreateProgram"))
				return 1;
			// Each texture gets a handle of its own, which a dispose sets back to 0.
			if (name.equals("glGenTexture"))
				return ++textureHandles;
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = invocation.getArgument(1);
				// Writing 1 into the status buffer reports success for compile and link queries.
				// Other parameter queries leave the buffer untouched.
				if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS)
					((IntBuffer) invocation.getArgument(2)).put(0, 1);
				return null;
			}
			// Every other call gets Mockito's defaults, such as 0, false or null.
			return RETURNS_DEFAULTS.answer(invocation);
		}));
		// Logical and back-buffer sizes both report the chosen window, so viewports see a real
		// screen of that size.
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return width; }
			public int getHeight() { return height; }
			public int getBackBufferWidth() { return width; }
			public int getBackBufferHeight() { return height; }
			public float getDeltaTime() { return DELTA; }
		};
		// Stores the processor the game installs, because input() reads it back to deliver every
		// touch and key.
		Gdx.input = new MockInput() {
			InputProcessor processor;
			public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
			public InputProcessor getInputProcessor() { return processor; }
		};
		// Spied so tests can verify platform calls such as rateMe.
		platform = spy(new DesktopNativeFunctions());
		game = new SnackSmasher(platform);
		game.create();
		// resize follows create, as on a real backend, so stages lay out for the chosen size.
		game.resize(width, height);
		// Loading proceeds frame by frame, and up to 100000 frames are allowed before the title
		// screen must show.
		until(() -> game.getCurrentGameState() == SnackSmasher.ActiveGameState.titleScreen, 100000);
		return this;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			game.render();
	}

	void seconds(float s) {
		// Rounds up to whole frames. For example, 0.45 s gives 13.5, which becomes 14 frames.
		frames((int) Math.ceil(s / DELTA));
	}

	/** Renders until the condition holds, failing after max frames. */
	void until(BooleanSupplier condition, int max) {
		// The condition is checked before each frame, so one that already holds renders nothing.
		// The final check lets the last allowed frame satisfy it.
		for (int i = 0; i < max && !condition.getAsBoolean(); i++)
			game.render();
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not met after " + max + " frames");
	}

	InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	/** A finger put down and lifted at a screen point (origin top left). */
	void touch(float x, float y) {
		// Pointer and button are both 0, and the coordinates are truncated to whole pixels. No
		// frame is rendered between down and up.
		input().touchDown((int) x, (int) y, 0, 0);
		input().touchUp((int) x, (int) y, 0, 0);
	}

	/** A finger drawn across the screen in five steps, one frame apart. */
	void swipe(float x0, float y0, float x1, float y1) {
		input().touchDown((int) x0, (int) y0, 0, 0);
		// Each step renders a frame first, so the game sees the finger move over time. For 400 to
		// 100 the x values are 340, 280, 220, 160 and 100.
		for (int i = 1; i <= 5; i++) {
			game.render();
			input().touchDragged((int) (x0 + (x1 - x0) * i / 5), (int) (y0 + (y1 - y0) * i / 5), 0);
		}
		input().touchUp((int) x1, (int) y1, 0, 0);
		// Ten frames after release let whatever the release started run on.
		frames(10);
	}

	void tap(Actor actor) {
		// The actor's centre goes from local to stage to screen coordinates, so the tap passes
		// through the same unprojection as a real touch.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		touch(p.x, p.y);
	}

	void key(int keycode) {
		input().keyDown(keycode);
		input().keyUp(keycode);
	}

	Stage stage() {
		return game.getStage();
	}

	/** The first image on the stage that shows the given texture, or null. */
	Image image(Stage stage, String texture) {
		// Compares the texture by identity with the asset manager's instance. Search order follows
		// find(), so the first match depth-first wins.
		return (Image) find(stage.getRoot(), a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() == asset(texture));
	}

	Image image(String texture) {
		return image(stage(), texture);
	}

	TextButton button(Stage stage, String text) {
		// Exact text match on the button's label.
		return (TextButton) find(stage.getRoot(), a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
	}

	Texture asset(String texture) {
		// AssetManager.get throws if the texture is not loaded.
		return game.getAssetManager().get(texture, Texture.class);
	}

	/**
	 * Depth-first and pre-order. A group is tested before its children, and children are visited
	 * in stage order.
	 */
	static Actor find(Group group, java.util.function.Predicate<Actor> match) {
		for (Actor actor : group.getChildren()) {
			if (match.test(actor))
				return actor;
			if (actor instanceof Group) {
				Actor inner = find((Group) actor, match);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** Reads a private field, for state the game keeps but never shows through a getter. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the runtime class, so a field declared in a
			// superclass is not found and surfaces as an AssertionError.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// Unchecked cast, so T comes from the caller's target type. A mismatch shows up as a
			// ClassCastException where the result is used.
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

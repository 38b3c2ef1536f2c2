/*
 * Runs the game on one AndEngine scene with a fixed 480x800 portrait camera, attaching and
 * detaching the menu, the teaching container and the game view as entities. Play animates the menu
 * out, then shows teaching once, recorded in default shared preferences, and after that goes
 * straight to the game. Back from the game saves it and returns to the menu. One touch listener
 * picks its target by which entity is attached: teaching first, then the game, then the menu. The
 * balance is initialised before the views are built and saved on every pause.
 */
package ru.velronex.match_color;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.vending.billing.PurchaseHandler;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;

import ru.velronex.crosspromo.ui.CrossPromoActivity;
import ru.velronex.match_color.model.Balance;
import ru.velronex.match_color.model.LevelHandler;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.GameMenu;
import ru.velronex.match_color.views.base.BaseView;
import ru.velronex.match_color.views.base.ColoredCell;
import ru.velronex.match_color.views.game.GameView;
import ru.velronex.match_color.views.teaching.TeachingViewContainer;

/**
 * Launcher: shows the menu, the teaching steps on the first Play, and the game, and hands each
 * touch to whichever of them is showing.
 */
public class MainActivity extends SimpleBaseGameActivity implements BaseView.onClickListener {

	/**
	 * These are logical scene units. RatioResolutionPolicy keeps their 3:5 ratio and letterboxes
	 * screens with another shape.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;
	/**
	 * Set on the first Play, so every later Play skips the teaching.
	 */
	private static final String KEY_TEACHING_SHOWN = "teaching_shown";

	private Camera mCamera;
	private Scene mScene;
	private GameMenu mGameMenu;
	private GameView mGameView;
	/**
	 * Stays null until a Play shows teaching, which is why the touch listener checks it for null.
	 */
	private TeachingViewContainer mTeachingView;

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	@Override
	protected void onCreateResources() {
		// AndEngine calls this before onCreateScene, so resources are loaded before any view below
		// is built.
		ResourceManager.getInstance().init(mEngine, this);
		ResourceManager.getInstance().loadResources();
	}

	@Override
	protected Scene onCreateScene() {
		// The game's top bar reads the balance when it is built.
		Balance.getInstance().init(this);

		VertexBufferObjectManager vbo = getVertexBufferObjectManager();
		mGameMenu = new GameMenu(mCamera, vbo, this);
		mGameMenu.setOnBtnsClickListener(this);

		mGameView = new GameView(mCamera, vbo, this);
		mGameView.init(mCamera, vbo);
		mGameView.onCreate();

		mScene = new Scene();
		mScene.attachChild(mGameMenu);
		mGameMenu.attachAllChilds();
		mScene.setOnSceneTouchListener(new IOnSceneTouchListener() {
			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
				// hasParent tells which entity is on the scene right now. The order decides only
				// when more than one is attached.
				if (mTeachingView != null && mTeachingView.hasParent()) {
					return mTeachingView.handleOnTouch(pScene, pSceneTouchEvent);
				}
				if (mGameView.hasParent()) {
					return mGameView.handleOnTouch(pScene, pSceneTouchEvent);
				}
				// The menu gets every remaining touch, including while it is detached between its
				// exit animation and the next view appearing.
				return mGameMenu.handleOnTouch(pScene, pSceneTouchEvent);
			}
		});
		return mScene;
	}

	@Override
	public void onClick(BaseView v) {
		if (v.getTag() == GameMenu.TAG_PLAY) {
			mGameMenu.animateOut(new ColoredCell.AnimationEndListener() {
				@Override
				public void onAnimationEnd(ColoredCell cell) {
					// The menu is detached only when its exit animation ends, so it stays visible
					// while leaving.
					mScene.detachChild(mGameMenu);
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					if (settings.getBoolean(KEY_TEACHING_SHOWN, false)) {
						showGame();
					} else {
						// The flag is committed before teaching starts, so leaving part-way
						// through teaching still skips it on the next Play.
						settings.edit().putBoolean(KEY_TEACHING_SHOWN, true).commit();
						showTeaching();
					}
				}
			});
		} else if (v.getTag() == GameMenu.TAG_SETTINGS) {
			// AlertDialog must be built on the UI thread, and onClick arrives from the engine's
			// touch handling.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSettings();
				}
			});
		}
	}

	private void showTeaching() {
		mTeachingView = new TeachingViewContainer(mCamera, getVertexBufferObjectManager(), this, new ColoredCell.AnimationEndListener() {
			@Override
			public void onAnimationEnd(ColoredCell cell) {
				// Teaching removes itself and starts the game. The container is not reused, since
				// the flag keeps later Plays on showGame.
				mScene.detachChild(mTeachingView);
				showGame();
			}
		});
		mScene.attachChild(mTeachingView);
		mTeachingView.attachAllChilds();
	}

	private void showGame() {
		mScene.attachChild(mGameView);
		mGameView.attachAllChilds();
		// Called on each showing, including returns from the menu. The tests expect this to resume
		// the saved level and pairs.
		mGameView.startNewGame();
		mGameView.animateIn();
	}

	private void showSettings() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.game_menu_settings);
		builder.setPositiveButton(R.string.settings_clear_progress, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The broadcast it sends restarts the game through GameView's receiver.
				LevelHandler handler = new LevelHandler(MainActivity.this);
				// The handler is created for this one call and closed straight after.
				handler.clearProgress();
				handler.onDestroy();
			}
		});
		builder.show();
	}

	/**
	 * In the game, back saves the level and pairs and returns to the menu; on the menu it ends
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		// mGameView is null only before onCreateScene has run.
		if (mGameView != null && mGameView.hasParent()) {
			mGameView.handleOnBackPressed();
			mGameView.onSaveGame();
			// The game view leaves the scene only after its back handling and save.
			mScene.detachChild(mGameView);
			// The menu was detached on Play, so it must be attached again before it animates in.
			mScene.attachChild(mGameMenu);
			mGameMenu.animateIn();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The game's own advert is the crosspromo screen, until a purchase removes adverts.
	 */
	public void showAdvertise() {
		// The check runs on each call, so a purchase takes effect from the next advert on.
		if (!PurchaseHandler.isAdvertseRemoved(this)) {
			startActivity(new Intent(this, CrossPromoActivity.class));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hints and level bonuses change the balance without saving it.
		Balance.getInstance().save(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mGameView != null) {
			// Forwarded so results of activities started for the game reach the game view. The
			// null check covers a result arriving before the scene exists.
			mGameView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGameView != null) {
			// The guard covers a destroy that comes before the scene was created.
			mGameView.onDestroy();
		}
	}
}

/* Stand-in for AndEngine (not the real engine): an activity that runs the engine on the main thread. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Resources and the scene are made when the activity first resumes. While it is resumed, the scene
 * is updated about 60 times a second with the seconds elapsed on SystemClock.uptimeMillis.
 */
public abstract class SimpleBaseGameActivity extends Activity {

	private static final long FRAME_MILLIS = 16;

	protected Engine mEngine;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mGameCreated;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float secondsElapsed = (now - mLastTick) / 1000f;
			mLastTick = now;
			mHandler.postDelayed(this, FRAME_MILLIS);
			mEngine.onUpdate(secondsElapsed);
		}
	};

	protected abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		EngineOptions options = onCreateEngineOptions();
		mEngine = new Engine(options);
		if (options.isFullscreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (options.getScreenOrientation() == ScreenOrientation.PORTRAIT_FIXED) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Unlike AndEngine's GL render surface, this view draws nothing; only its measured size
		// and touch mapping carry over.
		setContentView(new RenderView(this, options.getResolutionPolicy()), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AndEngine makes resources and the scene on its GL thread once the surface exists; here
		// they run on the main thread in the first onResume, before the first tick is posted.
		if (!mGameCreated) {
			mGameCreated = true;
			onCreateResources();
			mEngine.setScene(onCreateScene());
		}
		mLastTick = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTick, FRAME_MILLIS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mTick);
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	/** Stands where the game is drawn: keeps the policy's ratio and hands touches to the scene in camera units. */
	private class RenderView extends View {

		private final RatioResolutionPolicy mResolutionPolicy;

		RenderView(Context pContext, RatioResolutionPolicy pResolutionPolicy) {
			super(pContext);
			mResolutionPolicy = pResolutionPolicy;
		}

		@Override
		protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
			int[] size = mResolutionPolicy.measure(MeasureSpec.getSize(pWidthMeasureSpec),
					MeasureSpec.getSize(pHeightMeasureSpec));
			setMeasuredDimension(size[0], size[1]);
		}

		@Override
		public boolean onTouchEvent(MotionEvent pEvent) {
			Camera camera = mEngine.getCamera();
			Scene scene = mEngine.getScene();
			if (scene != null) {
				scene.onSceneTouchEvent(new TouchEvent(camera.getXMin() + pEvent.getX() * camera.getWidth() / getWidth(),
						camera.getYMin() + pEvent.getY() * camera.getHeight() / getHeight(), pEvent.getActionMasked()));
			}
			return true;
		}
	}
}

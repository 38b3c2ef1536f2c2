/*
 * Hosts the two tutorial steps on a full-screen backdrop and runs them in order. attachAllChilds
 * shows the first step. When the first step's exit fade finishes, its listener swaps it for the
 * second step and starts that step's intro. When the second step's exit fade finishes, its
 * listener removes the step and reports the end to the supplied AnimationEndListener. Touches are
 * offered to the first step and, if it declines them, to the second.
 */
package ru.velronex.match_color.views.teaching;

import android.content.Context;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.views.base.ColoredCell;

public class TeachingViewContainer extends Rectangle {

	private static final String BACKGROUND_COLOR = "#ff394264";

	private TeachingViewFirst mFirstView;
	private TeachingViewSecond mSecondView;
	private ColoredCell.AnimationEndListener mListener;

	public TeachingViewContainer(Camera pCamera,
			VertexBufferObjectManager vertexBufferObjectManager, Context context,
			ColoredCell.AnimationEndListener aListener) {
		super(0, 0, pCamera.getWidth(), pCamera.getHeight(),
				vertexBufferObjectManager);

		setColor(ColorUtil.createColorFromARGB(BACKGROUND_COLOR));

		mListener = aListener;

		// The listener reads mSecondView only when the fade finishes, not now, so it can be built
		// before mSecondView is assigned below.
		mFirstView = new TeachingViewFirst(pCamera, vertexBufferObjectManager, context,
				new IModifier.IModifierListener<IEntity>() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						detachChild(mFirstView);
						attachChild(mSecondView);
						mSecondView.attachAllChilds();
					}
				});

		mSecondView = new TeachingViewSecond(pCamera, vertexBufferObjectManager, context,
				new IModifier.IModifierListener<IEntity>() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						detachChild(mSecondView);
						// There is no cell to report, so the callback gets null; with a null
						// listener the end of the tour is not reported.
						if (mListener != null)
							mListener.onAnimationEnd(null);
					}
				});
	}

	public boolean handleOnTouch(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		// The first step is asked even after it has been detached; the second step gets the touch
		// only when the first returns false.
		boolean handleOnTouch = mFirstView.handleOnTouch(pScene,
				pSceneTouchEvent);

		if (!handleOnTouch) {
			handleOnTouch = mSecondView.handleOnTouch(pScene,
					pSceneTouchEvent);
		}
		return handleOnTouch;
	}

	public void attachAllChilds() {
		attachChild(mFirstView);
		mFirstView.attachAllChilds();
	}
}

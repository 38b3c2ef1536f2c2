/*
 * Runs the first tutorial step: two orange cells and a task title slide in from the left while
 * fading in, and the player taps each cell to turn it. After both turns, a green OK button fades
 * in. Tapping OK slides the cells and title off to the right and fades everything out. The fade
 * passed to the OK button's animate call carries the constructor's listener, which is how the
 * owner learns the step has ended. attachAllChilds must be called to put the cells and title on
 * screen; the button is attached later by the turn listener.
 */
package ru.velronex.match_color.views.teaching;

import android.content.Context;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

import ru.velronex.match_color.R;
import ru.velronex.match_color.model.CellColor;
import ru.velronex.match_color.model.ColorFactory;
import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.ColoredCell;
import ru.velronex.match_color.views.base.TextView;
import ru.velronex.match_color.views.game.GridView;

public class TeachingViewFirst extends Rectangle {

	protected static final String BACKGROUND_COLOR = "#ff394264";

	/**
	 * Supplied by the owner and added only to the last exit fade in animateOut.
	 */
	protected IModifier.IModifierListener<IEntity> mFadeOutListener;

	protected ColoredCell[] mCells;
	protected TextView mLevelTaskTitle;
	protected TextView mOkBtn;

	/**
	 * Counts finished cell turns reported to mListener; nothing in this class resets it.
	 */
	private int mCount = 0;

	// Shows the OK button once both cells have been turned over
	private ColoredCell.AnimationEndListener mListener = new ColoredCell.AnimationEndListener() {
		@Override
		public void onAnimationEnd(ColoredCell view) {
			mCount++;
			// At the second finished turn the button starts transparent and gets two 0.7 s fades
			// to alpha 1, one through animate and one registered directly.
			if (mCount >= 2) {
				mOkBtn.setAlpha(0);
				attachChild(mOkBtn);
				mOkBtn.animate(getFadeInAnimation());
				mOkBtn.registerEntityModifier(getFadeInAnimation());
			}
		}
	};


	public TeachingViewFirst(Camera pCamera,
			VertexBufferObjectManager vertexBufferObjectManager, Context context,
			IModifier.IModifierListener<IEntity> listener) {
		super(0, 0, pCamera.getWidth(), pCamera.getHeight(),
				vertexBufferObjectManager);

		setColor(ColorUtil.createColorFromARGB(BACKGROUND_COLOR));

		mFadeOutListener = listener;

		// Cells are squares whose side is the grid's cell height. With a 480-wide camera and a
		// height of 100, cell 0 sits at x = 136 and cell 1 at x = 244, leaving an 8-pixel gap
		// about the centre, both at y = 200.
		int cellWidth = GridView.getCellHeight(pCamera);
		float fontHeight = GridView.getCellHeight(pCamera) * 0.6f;

		mCells = new ColoredCell[2];

		mCells[0] = new ColoredCell(pCamera.getWidth() / 2
				- cellWidth - 4, GridView.getCellHeight(pCamera) * 2,
				cellWidth, cellWidth, vertexBufferObjectManager);
		mCells[0].setCellColor(ColorFactory.createColor(CellColor.TYPE.ORANGE));

		mCells[1] = new ColoredCell(pCamera.getWidth() / 2
				+ 4, GridView.getCellHeight(pCamera) * 2,
				cellWidth, cellWidth, vertexBufferObjectManager);
		mCells[1].setCellColor(ColorFactory.createColor(CellColor.TYPE.ORANGE));

		mLevelTaskTitle = new TextView(0.05f * getWidth(),
				fontHeight * 1.15f,
				0.9f * getWidth(), fontHeight * 0.7f,
				vertexBufferObjectManager);
		mLevelTaskTitle.setFont(ResourceManager.getInstance().mFontCoins);
		mLevelTaskTitle.setText(context.getString(R.string.teaching_task_first));

		// Centred under the cells: with the same numbers the button is at x = 190, y = 400.
		// cellWidth / 2 is integer division, so a height of 101 gives a 50-high button.
		mOkBtn = new TextView(
				pCamera.getWidth() / 2 - cellWidth / 2,
				GridView.getCellHeight(pCamera) * 4, cellWidth, cellWidth / 2,
				vertexBufferObjectManager);
		mOkBtn.setColor(ColorFactory.createColor(CellColor.TYPE.GREEN).getColor());
		mOkBtn.setFont(ResourceManager.getInstance().mFontCoins);
		mOkBtn.setText(context.getString(R.string.teaching_btn_done));
	}

	public boolean handleOnTouch(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			float x = pSceneTouchEvent.getX();
			float y = pSceneTouchEvent.getY();

			for (ColoredCell cell : mCells) {
				// Only a cell under the point, not yet turned and active is turned. The first
				// match consumes the touch, so the button is not checked in that event.
				if (cell.contains(x, y) && !cell.isRotated() && cell.isActive()) {
					cell.rotate(false, mListener);
					return true;
				}
			}

			// The button responds only once mListener has attached it, and only on ACTION_DOWN.
			if (mOkBtn.hasParent() && mOkBtn.handleOnTouch(pScene, pSceneTouchEvent)) {
				animateOut();
				return true;
			}
		}
		
		return false;
	}

	protected void animateOut() {
		// Each element slides from its current x to x = getWidth() over 0.4 s with a strong
		// ease-in, while a 0.7 s fade runs alongside.
		MoveXModifier firstCellXAnim = new MoveXModifier(0.4f, mCells[0].getX(),
				getWidth(), EaseStrongIn.getInstance());
		firstCellXAnim.setAutoUnregisterWhenFinished(true);
		MoveXModifier secondCellXAnim = new MoveXModifier(0.4f, mCells[1].getX(),
				getWidth(), EaseStrongIn.getInstance());
		secondCellXAnim.setAutoUnregisterWhenFinished(true);

		MoveXModifier textAnim = new MoveXModifier(0.4f,
				mLevelTaskTitle.getX(), getWidth(), EaseStrongIn.getInstance());
		textAnim.setAutoUnregisterWhenFinished(true);

		mCells[0].registerEntityModifier(firstCellXAnim);
		mCells[0].registerEntityModifier(getFadeOutAnimation());
		mCells[1].registerEntityModifier(secondCellXAnim);
		mCells[1].registerEntityModifier(getFadeOutAnimation());

		mLevelTaskTitle.registerEntityModifier(textAnim);
		mLevelTaskTitle.animate(getFadeOutAnimation());

		mOkBtn.registerEntityModifier(getFadeOutAnimation());

		// This is the fade that carries mFadeOutListener, so the owner's callback follows the OK
		// button's fade-out.
		AlphaModifier fadeAnimation = getFadeOutAnimation();
		fadeAnimation.addModifierListener(mFadeOutListener);
		mOkBtn.animate(fadeAnimation);
	}

	/**
	 * A new modifier is built on each call because each one is registered on a single entity and
	 * removes itself when done.
	 */
	protected AlphaModifier getFadeOutAnimation() {
		AlphaModifier alphaModifier = new AlphaModifier(0.7f, 1f, 0f);
		alphaModifier.setAutoUnregisterWhenFinished(true);

		return alphaModifier;
	}

	protected AlphaModifier getFadeInAnimation() {
		AlphaModifier alphaModifier = new AlphaModifier(0.7f, 0f, 1f);
		alphaModifier.setAutoUnregisterWhenFinished(true);
		return alphaModifier;
	}

	public void attachAllChilds() {

		// The cells start transparent and the title hidden, so nothing shows at its final spot
		// before animateIn moves it to the left.
		mCells[0].setAlpha(0);
		attachChild(mCells[0]);

		mCells[1].setAlpha(0);
		attachChild(mCells[1]);

		mLevelTaskTitle.setVisible(false);
		attachChild(mLevelTaskTitle);
		
		animateIn();
	}

	public void animateIn() {
		mLevelTaskTitle.setVisible(true);

		// Entries slide from x = -getWidth() / 2 to their constructor position; with width 480, a
		// cell at 136 travels from -240 to 136 in 0.4 s.
		MoveXModifier firstCellXAnim = new MoveXModifier(0.4f, -getWidth() / 2,
				mCells[0].getX(), EaseStrongOut.getInstance());
		firstCellXAnim.setAutoUnregisterWhenFinished(true);
		MoveXModifier secondCellXAnim = new MoveXModifier(0.4f, -getWidth() / 2,
				mCells[1].getX(), EaseStrongOut.getInstance());
		secondCellXAnim.setAutoUnregisterWhenFinished(true);

		MoveXModifier textAnim = new MoveXModifier(0.4f, -getWidth() / 2,
				mLevelTaskTitle.getX(), EaseStrongOut.getInstance());
		textAnim.setAutoUnregisterWhenFinished(true);

		mCells[0].registerEntityModifier(firstCellXAnim);
		mCells[0].registerEntityModifier(getFadeInAnimation());
		mCells[1].registerEntityModifier(secondCellXAnim);
		mCells[1].registerEntityModifier(getFadeInAnimation());

		mLevelTaskTitle.registerEntityModifier(textAnim);
		mLevelTaskTitle.animate(getFadeInAnimation());
	}
}

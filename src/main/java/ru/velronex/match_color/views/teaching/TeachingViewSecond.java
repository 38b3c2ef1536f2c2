/*
 * Runs the second tutorial step on the first step's machinery. It rebuilds the cells as a
 * two-by-two grid of two orange and two red cells, replaces the title and OK button, and adds a
 * bottom bar that slides up from below. Cells are not tapped here. Presses on the bar come back
 * through onClick, which turns or highlights cells and, once both bonus buttons have been used,
 * fades the OK button in. Releasing on the attached OK button runs animateOut, whose last fade
 * carries the owner's listener. attachAllChilds must be called to place everything and start the
 * intro.
 */
package ru.velronex.match_color.views.teaching;

import android.content.Context;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

import ru.velronex.match_color.R;
import ru.velronex.match_color.model.CellColor;
import ru.velronex.match_color.model.ColorFactory;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.BaseView;
import ru.velronex.match_color.views.base.ColoredCell;
import ru.velronex.match_color.views.base.TextView;
import ru.velronex.match_color.views.game.BottomBar;
import ru.velronex.match_color.views.game.GameView;
import ru.velronex.match_color.views.game.GridView;

public class TeachingViewSecond extends TeachingViewFirst implements BaseView.onClickListener {

	private BottomBar mBottomBar;

	/**
	 * Set by onClick and never cleared; both must be true before the OK button is shown.
	 */
	private boolean findPairUsed = false;
	private boolean openAllUsed = false;

	public TeachingViewSecond(Camera pCamera,
			VertexBufferObjectManager vertexBufferObjectManager, Context context,
			IModifier.IModifierListener<IEntity> listener) {
		// The superclass builds two cells, a title and a button; the assignments below replace all
		// three fields, so the objects built here are the ones this step attaches.
		super(pCamera, vertexBufferObjectManager, context,listener);

		int cellWidth = GridView.getCellHeight(pCamera);
		float fontHeight = GridView.getCellHeight(pCamera) * 0.6f;

		// For a cell height of 100 on a 480-wide camera, the columns are at x = 136 and 244 and
		// the rows at y = 200 and 308, giving 8-pixel gaps. Orange is at cells 0 and 3 and red at
		// cells 1 and 2, so each colour forms a diagonal pair.
		mCells = new ColoredCell[4];

		mCells[0] = new ColoredCell(pCamera.getWidth() / 2
				- cellWidth - 4, GridView.getCellHeight(pCamera) * 2,
				cellWidth, cellWidth, vertexBufferObjectManager);
		mCells[0].setCellColor(ColorFactory.createColor(CellColor.TYPE.ORANGE));
		// Only cell 0 has its fill set to its cell colour here.
		mCells[0].setColor(mCells[0].getCellColor().getColor());

		mCells[1] = new ColoredCell(pCamera.getWidth() / 2
				+ 4, GridView.getCellHeight(pCamera) * 2,
				cellWidth, cellWidth, vertexBufferObjectManager);
		mCells[1].setCellColor(ColorFactory.createColor(CellColor.TYPE.RED));

		mCells[2] = new ColoredCell(pCamera.getWidth() / 2
				- cellWidth - 4, GridView.getCellHeight(pCamera) * 3 + 8,
				cellWidth, cellWidth, vertexBufferObjectManager);
		mCells[2].setCellColor(ColorFactory.createColor(CellColor.TYPE.RED));

		mCells[3] = new ColoredCell(pCamera.getWidth() / 2
				+ 4, GridView.getCellHeight(pCamera) * 3 + 8,
				cellWidth, cellWidth, vertexBufferObjectManager);
		mCells[3].setCellColor(ColorFactory.createColor(CellColor.TYPE.ORANGE));

		mLevelTaskTitle = new TextView(0.05f * getWidth(),
				fontHeight * 1.15f,
				0.9f * getWidth(), fontHeight * 0.7f,
				vertexBufferObjectManager);
		mLevelTaskTitle.setFont(ResourceManager.getInstance().mFontCoins);
		mLevelTaskTitle.setText(context.getString(R.string.teaching_task_second));

		// One cell height lower than in the first step (y = 500 with the numbers above), so it
		// clears the second row, which ends at 408.
		mOkBtn = new TextView(
				pCamera.getWidth() / 2 - cellWidth / 2,
				GridView.getCellHeight(pCamera) * 5, cellWidth, cellWidth / 2,
				vertexBufferObjectManager);
		mOkBtn.setColor(ColorFactory.createColor(CellColor.TYPE.GREEN).getColor());
		mOkBtn.setFont(ResourceManager.getInstance().mFontCoins);
		mOkBtn.setText(context.getString(R.string.teaching_btn_done));
		
		mBottomBar = new BottomBar(pCamera, vertexBufferObjectManager, fontHeight);
		mBottomBar.setOnClickListener(this);
	}

	@Override
	public void onClick(BaseView btn) {
		// Find pair turns over cell 3, the orange match of cell 0, with no end listener. Open all
		// highlights the remaining cells, skipping cell 3 once it has been turned.
		if (btn.getTag() == GameView.TAG_FIND_PAIR) {
			mCells[3].rotate(false, null);
			findPairUsed = true;
		} else if (btn.getTag() == GameView.TAG_OPEN_ALL) {
			openAllUsed = true;
			mCells[1].highlight();
			mCells[2].highlight();
			if (!mCells[3].isRotated())
				mCells[3].highlight();
		}

		// The OK button appears only after both bonuses have been tried
		if (findPairUsed && openAllUsed && !mOkBtn.hasParent()) {
			// The hasParent check keeps a repeated press from attaching the button again.
			mOkBtn.setAlpha(0);
			attachChild(mOkBtn);
			mOkBtn.animate(getFadeInAnimation());
			mOkBtn.registerEntityModifier(getFadeInAnimation());
		}
	}

	@Override
	public boolean handleOnTouch(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Cells are not tappable in this step. Touches go to the bottom bar first, then to the OK
		// button, and animateOut runs once, on the release, only if the button is attached.
		boolean handleOnTouch = mBottomBar.handleOnTouch(pScene,
				pSceneTouchEvent);

		if (!handleOnTouch) {
			handleOnTouch = mOkBtn.handleOnTouch(pScene,
					pSceneTouchEvent);
			// The button's handler is asked even before the button is attached, and its answer is
			// returned as it is; only the exit depends on hasParent and ACTION_UP.
			if (mOkBtn.hasParent() && handleOnTouch
					&& pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				animateOut();
			}
		}
		return handleOnTouch;
	}

	@Override
	protected void animateOut() {

		// This is the first step's exit applied to all four cells.
		for (ColoredCell cell : mCells) {
			MoveXModifier cellXAnim = new MoveXModifier(0.4f, cell.getX(),
					getWidth(), EaseStrongIn.getInstance());
			cellXAnim.setAutoUnregisterWhenFinished(true);
			cell.registerEntityModifier(cellXAnim);
			cell.registerEntityModifier(getFadeOutAnimation());
		}

		MoveXModifier textAnim = new MoveXModifier(0.4f,
				mLevelTaskTitle.getX(), getWidth(), EaseStrongIn.getInstance());
		textAnim.setAutoUnregisterWhenFinished(true);

		mLevelTaskTitle.registerEntityModifier(textAnim);
		mLevelTaskTitle.animate(getFadeOutAnimation());

		// The bar drops from its resting y to two bar heights below the bottom; with height 800
		// and a bar of 80, it moves from 720 to 960. It starts from the resting spot, not from the
		// bar's current y.
		MoveYModifier bottomBarAnim = new MoveYModifier(0.4f, getHeight() - mBottomBar.getHeight(), getHeight()
				+ 2 * mBottomBar.getHeight(), EaseStrongIn.getInstance());
		bottomBarAnim.setAutoUnregisterWhenFinished(true);
		mBottomBar.registerEntityModifier(bottomBarAnim);

		mOkBtn.registerEntityModifier(getFadeOutAnimation());

		AlphaModifier fadeAnimation = getFadeOutAnimation();
		fadeAnimation.addModifierListener(mFadeOutListener);
		mOkBtn.animate(fadeAnimation);
	}

	@Override
	public void attachAllChilds() {

		for (ColoredCell cell : mCells) {
			cell.setAlpha(0);
			attachChild(cell);
		}

		// The title is hidden with alpha rather than visibility, so the fade-in alone reveals it.
		mLevelTaskTitle.setAlpha(0);
		attachChild(mLevelTaskTitle);

		// Parks the bar at the y that animateIn starts from, so it does not flash at its resting
		// spot.
		mBottomBar.setY(getHeight() + 2 * mBottomBar.getHeight());
		attachChild(mBottomBar);
		mBottomBar.attachAllChilds();

		animateIn();
	}

	@Override
	public void animateIn() {
		for (ColoredCell cell : mCells) {
			MoveXModifier cellXAnim = new MoveXModifier(0.4f, -getWidth() / 2,
					cell.getX(), EaseStrongOut.getInstance());
			cellXAnim.setAutoUnregisterWhenFinished(true);
			cell.registerEntityModifier(cellXAnim);
			cell.registerEntityModifier(getFadeInAnimation());
		}

		MoveXModifier textAnim = new MoveXModifier(0.4f, -getWidth() / 2,
				mLevelTaskTitle.getX(), EaseStrongOut.getInstance());
		textAnim.setAutoUnregisterWhenFinished(true);

		mLevelTaskTitle.registerEntityModifier(textAnim);
		mLevelTaskTitle.animate(getFadeInAnimation());
		
		// This reverses the exit: the bar rises from 960 to rest at 720 over 0.4 s with a strong
		// ease-out.
		MoveYModifier bottomBarAnim = new MoveYModifier(0.4f, getHeight() + 2 * mBottomBar.getHeight(), getHeight()
				- mBottomBar.getHeight(), EaseStrongOut.getInstance());
		bottomBarAnim.setAutoUnregisterWhenFinished(true);
		mBottomBar.setVisible(true);
		mBottomBar.registerEntityModifier(bottomBarAnim);
	}
}

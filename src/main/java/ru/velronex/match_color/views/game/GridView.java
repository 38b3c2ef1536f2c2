/*
 * Runs a 4×4 board of ColoredCell objects. A touch turns one cell, and when its turn animation
 * ends the rotate listener compares it with the other turned cells: it either settles a
 * same-colored pair or turns the other cells back. A settled pair zooms out, and when the second
 * cell's animation ends, the zoom-out listener slides the neighbours into the freed places and
 * reuses both cells at the far edge with new random data. Cells keep their array slot while their
 * coordinates change, so lookups scan all sixteen cells and compare position or state rather than
 * indexes. attachAllChilds must be called after construction for the cells to be drawn.
 */
package ru.velronex.match_color.views.game;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

import android.view.MotionEvent;

import ru.velronex.match_color.model.CellColor;
import ru.velronex.match_color.views.base.ColoredCell;

public class GridView extends Rectangle {

	public static final int CELLS_PADDING = 8;
	private static final int CELLS_COUNT_PER_ROW = 4;
	/**
	 * Static and shared by all instances; the constructor sets it, and getCellHeight can also fill
	 * it lazily, so the size is available before any grid exists.
	 */
	private static int mCellWidth = 0;
	
	private static final int DIRECTIONS_COUNT = 4;
	private static final int DIRECTION_UP = 0;
	private static final int DIRECTION_DOWN = DIRECTION_UP + 1;
	private static final int DIRECTION_LEFT = DIRECTION_DOWN + 1; 
	private static final int DIRECTION_RIGHT = DIRECTION_LEFT + 1; 
	
	/**
	 * Indexed [column][row] by starting position; after shifts an index no longer tells where a
	 * cell sits.
	 */
	private ColoredCell[][] mCells;
	
	/**
	 * Holds exactly the last settled pair, read by the zoom-out listener and getRandomDirection.
	 */
	private ArrayList<ColoredCell> mMatchedCells;
	
	/**
	 * Set once a cell has turned without settling a pair. findPair gives no hint while this is
	 * false.
	 */
	private boolean mCanFindPair = false;
	
	private OnPairFoundListener mPairListener;
	
	public static interface OnPairFoundListener {
		void onPairFound(ColoredCell cell);
	}
	
	/**
	 * Upper bound handed to generateNewData; resetLevelData replaces it per level.
	 */
	private int mColorsCount = CellColor.TYPE.values().length - 1;
	
	private final Random mRandom = new Random();
	
	private ColoredCell.AnimationEndListener mRotateListener;
	private ColoredCell.AnimationEndListener mZoomOutListener;
	
	public GridView(Camera pCamera, VertexBufferObjectManager pVertexBufferObjectManager, float y) {
		super(0, y, pCamera.getWidth(), pCamera.getHeight(), pVertexBufferObjectManager);
		mCells = new ColoredCell[CELLS_COUNT_PER_ROW][CELLS_COUNT_PER_ROW];
		mMatchedCells = new ArrayList<ColoredCell>();
		// Runs after a touched or hinted cell finishes turning face up.
		mRotateListener = new ColoredCell.AnimationEndListener() {
			
			@Override
			public void onAnimationEnd(ColoredCell cell) {
				ArrayList<ColoredCell> pairCell = getPairedCell(cell);
				// Exactly one other cell is face up. If the colors differ nothing happens here,
				// and both stay up until a third touch reaches the two-cell branch.
				if (pairCell.size() == 1) {
					mCanFindPair = false;
					if (cell.getCellColor().getColor() == pairCell.get(0).getCellColor().getColor()) {
						mMatchedCells.clear();
						mMatchedCells.add(cell);
						mMatchedCells.add(pairCell.get(0));
						
						// Only the partner gets mZoomOutListener, so the refill runs once per
						// match, not once per cell.
						cell.makeInactive(null);
						pairCell.get(0).makeInactive(mZoomOutListener);
						if(mPairListener != null) {
							mPairListener.onPairFound(cell);
						}
					}
				} else if (pairCell.size() == 2){
					mCanFindPair = true;
					pairCell.get(0).rotate(true, null);
					pairCell.get(1).rotate(true, null);
				} else {
					mCanFindPair = true;
					for(int i = 0; i < pairCell.size(); i++) {
						pairCell.get(i).rotate(true, null);
					}
				}
			}
		};
		
		mZoomOutListener = new ColoredCell.AnimationEndListener() {

			@Override
			public void onAnimationEnd(ColoredCell cell) {
				// One direction is used for both cells so their shifts stay perpendicular to the
				// line they share.
				int direction = getRandomDirection();
				
				ColoredCell first = mMatchedCells.get(0);
				animateNextStep(first, direction);
				
				ColoredCell second = mMatchedCells.get(1);
				animateNextStep(second, direction);
			}
			
			// Closes the gap left by one matched cell, then reuses that cell at the far edge of
			// its row or column.
			private void animateNextStep(ColoredCell matched, int direction) {
				float curX = matched.getX();
				float curY = matched.getY();
				
				for(int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
					for(int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
						// shift the neighbors into the freed place
						ColoredCell tempCell = mCells[i][j];
						// One step is cell width plus padding; cells found by exact coordinate
						// equality in the same column with larger Y move one step toward smaller
						// Y.
						if (direction == DIRECTION_UP) {
							if (tempCell.getX() == curX && tempCell != matched && curY < tempCell.getY()) {
								float destX = tempCell.getX();
								float destY = tempCell.getY() - tempCell.getWidth() - CELLS_PADDING;
								animateCell(tempCell, destX, destY);
								
							}
						} else if(direction == DIRECTION_LEFT) {
							if (tempCell != matched && curY == tempCell.getY() && curX < tempCell.getX()) {
								float destX = tempCell.getX() - tempCell.getWidth() - CELLS_PADDING;
								float destY = tempCell.getY();
								animateCell(tempCell, destX, destY);
								
							} 
						} else if(direction == DIRECTION_DOWN) {
							if (tempCell != matched && tempCell.getX() == curX && tempCell.getY() < curY) {
								float destX = tempCell.getX();
								float destY = tempCell.getY() + tempCell.getWidth() + CELLS_PADDING;
								animateCell(tempCell, destX, destY);
								
							}
						} else if(direction == DIRECTION_RIGHT) {
							if (tempCell != matched && tempCell.getY() == curY && tempCell.getX() < curX) {
								float destX = tempCell.getX() + tempCell.getWidth() + CELLS_PADDING;
								float destY = tempCell.getY();
								animateCell(tempCell, destX, destY);
								
							}
						}
					}
				}
				
				float newX;
				float newY;
				// The matched cell is parked at the edge opposite the shift. With width 110 and
				// padding 8, the last slot is 8 + 3 × 118 = 362 and the first is 8.
				switch (direction) {
				case DIRECTION_DOWN:
					newX = matched.getX();
					newY = CELLS_PADDING;
					break;
				case DIRECTION_LEFT:
					newX = CELLS_PADDING + (CELLS_COUNT_PER_ROW - 1) * (matched.getWidth() + CELLS_PADDING);
					newY = matched.getY();
					break;
				case DIRECTION_RIGHT:
					newX = CELLS_PADDING;
					newY = matched.getY();
					break;
				default:
					newX = matched.getX();
					newY = CELLS_PADDING + (CELLS_COUNT_PER_ROW - 1) * (matched.getWidth() + CELLS_PADDING);
					break;
				}
				// Position jumps at once, unanimated; the scale-in below hides the jump.
				matched.setX(newX);
				matched.setY(newY);
				matched.generateNewData(mRandom, mColorsCount);
				
				ScaleModifier anim = new ScaleModifier(0.3f, 0, 1);
				anim.setAutoUnregisterWhenFinished(true);
				matched.registerEntityModifier(anim);
			}
		};
		
		setColor(Color.TRANSPARENT);
		this.mWidth = pCamera.getWidth();
		// Four cells need five gaps: a 480-wide camera gives (480 − 40) / 4 = 110, with cells at x
		// 8, 126, 244 and 362.
		mCellWidth = (int) (((pCamera.getWidth() - CELLS_PADDING*5) / CELLS_COUNT_PER_ROW));
		for(int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
			for(int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
				// init cells
				int x = i*(mCellWidth + CELLS_PADDING);
				int cellY = j*(mCellWidth + CELLS_PADDING);
				mCells[i][j] = new ColoredCell(x + CELLS_PADDING, cellY + CELLS_PADDING, mCellWidth, mCellWidth, pVertexBufferObjectManager);
			}
		}
	}
	
	public void attachAllChilds() {
		for(int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
			for(int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
				// attach all cells
				attachChild(mCells[i][j]);
			}
		}
	}
	
	/**
	 * Only ACTION_DOWN counts. Returns true when a face-down, active cell under the point was
	 * turned.
	 */
	public boolean handleOnTouch(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean consumed = false;
		
		if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			float x = pSceneTouchEvent.getX();
			float y = pSceneTouchEvent.getY();
			
			for(int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
				for(int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
					ColoredCell cell = mCells[i][j];
					
					if(cell.contains(x, y) && !cell.isRotated() && cell.isActive()) {
						
						cell.rotate(false, mRotateListener);
						
						// finish immediately
						consumed = true;
						// Stops both loops so one touch turns at most one cell.
						break;
					}
				}
				if(consumed) break;
			}
		}
		return consumed;
	}
	
	/**
	 * Cells still animating are skipped, so a cell mid-turn is not yet counted as face up.
	 */
	private ArrayList<ColoredCell> getPairedCell(ColoredCell cell) {
		ArrayList<ColoredCell> list = new ArrayList<ColoredCell>();
		for(int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
			for(int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
				if(!mCells[i][j].isAnimating() && mCells[i][j].isRotated() && mCells[i][j] != cell) {
					list.add(mCells[i][j]);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Equal Y means the pair shares a row, so only direction 0 or 1 (up or down) is drawn; equal X
	 * means a shared column, giving 2 or 3 (left or right). Otherwise any of the four is allowed.
	 * Shifting along the shared line would move both gaps in one row or column.
	 */
	private int getRandomDirection() {
		boolean areCellsInSameRow = false;
		boolean areCellsInSameColumn = false;
		
		if(mMatchedCells.get(0).getY() == mMatchedCells.get(1).getY()) {
			areCellsInSameRow = true;
		}
		if(mMatchedCells.get(0).getX() == mMatchedCells.get(1).getX()) {
			areCellsInSameColumn = true;
		}
		
		return !areCellsInSameRow && !areCellsInSameColumn ? mRandom.nextInt(DIRECTIONS_COUNT) : (areCellsInSameRow ? mRandom.nextInt(2) : (2 + mRandom.nextInt(2)));
	}
	
	private void animateCell(ColoredCell cell, float destX, float destY) {
		MoveModifier anim = new MoveModifier(0.3f, cell.getX(), destX, cell.getY(), destY);
		anim.setAutoUnregisterWhenFinished(true);
		cell.registerEntityModifier(anim);
	}
	
	public void highlightAll() {
		for(int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
			for(int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
				// highlight all cells
				mCells[i][j].highlight();
			}
		}
	}
	
	/**
	 * Takes the first face-up cell in scan order and turns the first other cell with the same
	 * color. Its rotate listener then settles the pair as a normal match.
	 */
	public boolean findPair() {
		boolean getHint = false;
		if(!mCanFindPair) return false;
		
		ColoredCell cell = null;
		for (int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
			for (int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
				if (mCells[i][j].isRotated()) {
					cell = mCells[i][j];
					break;
				}
			}
			
			if(cell != null) break;
		}
		
		for (int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
			for (int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
				if (mCells[i][j] == cell) continue;
				if (mCells[i][j].getCellColor().getColor() == cell.getCellColor().getColor()) {
					cell = mCells[i][j];
					cell.rotate(false, mRotateListener);
					getHint = true;
					break;
				}
			}
			if(getHint) { 
				break;
			}
		}
		
		return getHint;
	}
	
	/**
	 * Cells are square, so the width doubles as height.
	 */
	public static final int getCellHeight(Camera pCamera) {
		if(mCellWidth == 0) {
			mCellWidth = (int) (((pCamera.getWidth() - CELLS_PADDING*5) / CELLS_COUNT_PER_ROW));
		}
		return mCellWidth;
	}
	
	/**
	 * Gives every cell fresh random data within the new color count.
	 */
	public void resetLevelData(int colorsCount) {
		mColorsCount = colorsCount;
		for(int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
			for(int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
				mCells[i][j].generateNewData(mRandom, mColorsCount);
			}
		}
	}
	
	/**
	 * Fades each cell from transparent to opaque over half a second.
	 */
	public void animateFirstIn() {
		for(int i = 0; i < CELLS_COUNT_PER_ROW; i++) {
			for(int j = 0; j < CELLS_COUNT_PER_ROW; j++) {
				AlphaModifier alphaAnim = new AlphaModifier(0.5f, 0, 1);
				alphaAnim.setAutoUnregisterWhenFinished(true);
				mCells[i][j].registerEntityModifier(alphaAnim);
			}
		}
	}

	public void setOnPairFoundListener(OnPairFoundListener listener) {
		mPairListener = listener;
	}
	
}

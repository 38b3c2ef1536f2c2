/*
 * A board cell that hides a CellColor and shows it by flipping like a card, fades that colour in
 * for highlight, or shrinks away when made inactive. The isAnimating and isActive flags gate
 * rotate, so only one flip runs at a time and an inactive cell ignores flips. Callers learn when a
 * flip or shrink ends through AnimationEndListener. generateNewData resets every flag and picks a
 * new hidden colour, so a cell can be reused.
 */
package ru.velronex.match_color.views.base;

import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

import ru.velronex.match_color.model.CellColor;
import ru.velronex.match_color.model.ColorFactory;

public class ColoredCell extends Rectangle {
	/**
	 * The face-down tint, set at construction and used as the start colour of the highlight tween.
	 */
	private Color mForegroundColor = ColorFactory.DEFAULT_VALUE;
	private CellColor mCellColor = ColorFactory.createColor(CellColor.TYPE.NONE);
	/**
	 * The target face: it is set when a flip begins, so isRotated reports the face a running flip
	 * is heading to.
	 */
	private boolean mStateRotated = false;
	private boolean isActive = true;
	private boolean isAnimating = false;
	
	public interface AnimationEndListener {
		void onAnimationEnd(ColoredCell cell);
	}

	public ColoredCell(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		setColor(mForegroundColor);
	}
	
	public void setCellColor(CellColor c){
		mCellColor = c;
	}
	
	public CellColor getCellColor(){
		return mCellColor;
	}
	
	/**
	 * True when the hidden colour is the very same object as ColorFactory.DEFAULT_VALUE.
	 */
	public boolean isEmptyColor(){
		return mCellColor.getColor() == ColorFactory.DEFAULT_VALUE;
	}
	
	@Override
	public boolean isRotated() {
		return mStateRotated;
	}
	
	/**
	 * Ignored while another animation runs or after makeInactive. With inverse false it flips from
	 * 0 to 180 and reveals mCellColor. With inverse true it flips back and restores the default
	 * colour. The rotated flag changes at the start; the colour changes only when the flip ends.
	 */
	public void rotate(final boolean inverse, final AnimationEndListener l){
		if(!isAnimating && isActive){
			isAnimating = true;
			mStateRotated = !inverse;
			
			// Takes 0.3 seconds, e.g. inverse false turns from 0 to 180 degrees.
			RotationModifier anim = new RotationModifier(0.3f, inverse ? 180 : 0, inverse ? 0 : 180);
			// Removes itself once finished, so modifiers do not pile up across repeated flips.
			anim.setAutoUnregisterWhenFinished(true);
			anim.addModifierListener(new IModifier.IModifierListener<IEntity>() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
					
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					// Cleared before the listener runs, so a rotate call made from the listener is
					// accepted.
					isAnimating = false;
					setColor(inverse ? ColorFactory.DEFAULT_VALUE : mCellColor.getColor());
					
					if(l != null){
						l.onAnimationEnd(ColoredCell.this);
					}
				}
			});
			registerEntityModifier(anim);
		}
	}
	
	/**
	 * Marks the cell both busy and inactive at once, so rotate ignores it from now on. It then
	 * scales the cell from 1 to 0 over 0.3 seconds. isAnimating clears when the shrink ends, but
	 * isActive stays false until generateNewData.
	 */
	public void makeInactive(final AnimationEndListener l){
		isAnimating = true;
		isActive = false;
		
		ScaleModifier anim = new ScaleModifier(0.3f, 1, 0);
		anim.setAutoUnregisterWhenFinished(true);
		anim.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isAnimating = false;
				if(l != null){
					l.onAnimationEnd(ColoredCell.this);
				}
			}
		});
		registerEntityModifier(anim);
	}
	
	// Rotates around the Y axis so the cell flips like a card.
	@Override
	protected void applyRotation(final GLState pGLState) {
		// An unrotated cell skips the transform; otherwise the model view matrix is moved to the
		// rotation centre, turned, and moved back.
		if(this.getRotation() != 0){
			pGLState.translateModelViewGLMatrixf(this.mRotationCenterX, this.mRotationCenterY, 0);
			pGLState.rotateModelViewGLMatrixf(this.getRotation(), 0, 1, 0);
			pGLState.translateModelViewGLMatrixf(-this.mRotationCenterX, -this.mRotationCenterY, 0);
		}
	}
	
	/**
	 * Restores the face-down tint and full alpha, clears all three flags, then draws a new hidden
	 * colour from r using colorsCount.
	 */
	public void generateNewData(Random r, int colorsCount){
		setColor(ColorFactory.DEFAULT_VALUE);
		setAlpha(1f);
		mStateRotated = false;
		isActive = true;
		isAnimating = false;
		
		mCellColor = ColorFactory.generateNewColor(r, colorsCount);
	}
	
	public void highlight(){
		// Alpha 0.4 marks a cell already highlighted, so a second call does nothing, and face-up
		// cells are skipped. The tween shows the colour without flipping, so mStateRotated is left
		// unchanged.
		if(getAlpha() != 0.4f && !isRotated()){
			ColorModifier anim = new ColorModifier(0.3f, mForegroundColor, mCellColor.getColor());
			anim.setAutoUnregisterWhenFinished(true);
			registerEntityModifier(anim);
			setAlpha(0.4f);
		}
	}
	
	public boolean isActive(){
		return isActive;
	}

	public boolean isAnimating() {
		return isAnimating;
	}
}

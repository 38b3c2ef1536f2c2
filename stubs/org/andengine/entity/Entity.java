/* Stand-in for AndEngine (not the real engine): a node of the scene tree; nothing is drawn. */
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class Entity implements IEntity {

	/** Tag of an entity that was never given one (0 is a tag the game uses). */
	private static final int TAG_INVALID = Integer.MIN_VALUE;

	protected Color mColor = new Color(1, 1, 1, 1);
	protected float mRotationCenterX;
	protected float mRotationCenterY;

	private float mX;
	private float mY;
	private float mRotation;
	private float mScale = 1;
	private float mScaleCenterX;
	private float mScaleCenterY;
	private boolean mVisible = true;
	private int mTag = TAG_INVALID;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	@Override
	public void setX(float pX) {
		mX = pX;
	}

	@Override
	public void setY(float pY) {
		mY = pY;
	}

	/** Copies the values, alpha included; the given colour is not kept. */
	public void setColor(Color pColor) {
		mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	/** Keeps the alpha. */
	@Override
	public void setColor(float pRed, float pGreen, float pBlue) {
		mColor.set(pRed, pGreen, pBlue, mColor.getAlpha());
	}

	public float getAlpha() {
		return mColor.getAlpha();
	}

	@Override
	public void setAlpha(float pAlpha) {
		mColor.set(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), pAlpha);
	}

	/** Hidden entities still update. */
	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public float getScaleX() {
		return mScale;
	}

	@Override
	public void setScale(float pScale) {
		mScale = pScale;
	}

	/** Local point that stays in place when the entity is scaled. */
	@Override
	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public float getRotation() {
		return mRotation;
	}

	@Override
	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public boolean isRotated() {
		return mRotation != 0;
	}

	/** Called when drawing, which never happens here. */
	protected void applyRotation(GLState pGLState) {
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int pTag) {
		mTag = pTag;
	}

	public boolean hasParent() {
		return mParent != null;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public void attachChild(Entity pEntity) {
		if (pEntity.mParent != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		pEntity.mParent = this;
		mChildren.add(pEntity);
	}

	public boolean detachChild(Entity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.mParent = null;
		return true;
	}

	public void detachChildren() {
		for (Entity child : mChildren) {
			child.mParent = null;
		}
		mChildren.clear();
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	@Override
	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) {
		return mEntityModifiers.remove(pEntityModifier);
	}

	/**
	 * Modifiers, then update handlers, then children. Each list is walked as it was when the walk
	 * began, skipping those removed meanwhile, so listeners may attach, detach and register freely.
	 */
	public void onUpdate(float pSecondsElapsed) {
		for (IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			if (mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
			}
		}
		for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			if (mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for (Entity child : new ArrayList<Entity>(mChildren)) {
			if (child.mParent == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/** Scene point in this entity's own units, through the parents' positions and scales; rotation is left out. */
	protected float[] convertSceneToLocalCoordinates(float pX, float pY) {
		float[] point = mParent != null ? mParent.convertSceneToLocalCoordinates(pX, pY) : new float[] { pX, pY };
		point[0] = mScaleCenterX + (point[0] - mX - mScaleCenterX) / mScale;
		point[1] = mScaleCenterY + (point[1] - mY - mScaleCenterY) / mScale;
		return point;
	}
}

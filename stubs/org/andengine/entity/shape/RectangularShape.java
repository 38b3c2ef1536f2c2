/* Stand-in for AndEngine (not the real engine): an entity with a size, scaled and rotated about its centre by default. */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class RectangularShape extends Entity {

	protected float mWidth;
	protected float mHeight;

	private final VertexBufferObjectManager mVertexBufferObjectManager;

	public RectangularShape(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		mWidth = pWidth;
		mHeight = pHeight;
		centerTransformations();
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
		centerTransformations();
	}

	public void setHeight(float pHeight) {
		mHeight = pHeight;
		centerTransformations();
	}

	private void centerTransformations() {
		mRotationCenterX = mWidth / 2;
		mRotationCenterY = mHeight / 2;
		setScaleCenter(mWidth / 2, mHeight / 2);
	}

	/** Whether the scene point falls on this shape, edges included. */
	public boolean contains(float pX, float pY) {
		float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
	}

	/** Blending only matters when drawing, which never happens here. */
	public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}
}

/*
 * A rectangle that turns scene touch events into clicks: handleOnTouch, fed by the scene, reports
 * whether it consumed each event and calls the registered listener when a press inside ends with a
 * release inside. The isTouched flag remembers an open press between events and is shared with
 * subclasses that override the touch handling.
 */
package ru.velronex.match_color.views.base;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BaseView extends Rectangle {
	protected boolean isTouched = false;
	protected onClickListener mClickListener;
	
	public interface onClickListener {
		void onClick(BaseView v);
	}

	public BaseView(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
	}
	
	/**
	 * Returns true only for a down inside the bounds or a release that ends a press inside; moves
	 * and every other case return false.
	 */
	public boolean handleOnTouch(Scene pScene, TouchEvent pSceneTouchEvent){
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		
		boolean handled = true;

		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			if(contains(x, y)){
				isTouched = true;
			} else {
				handled = false;
			}
			break;
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
		case TouchEvent.ACTION_OUTSIDE:
			// A click needs a release (not a cancel) inside the bounds and an earlier down inside.
			// Every release clears the down, so pressing elsewhere and releasing here does nothing.
			if(contains(x, y) && isTouched){
				isTouched = false;
				
				if(mClickListener != null && pSceneTouchEvent.getAction() != TouchEvent.ACTION_CANCEL){
					mClickListener.onClick(this);
				}
			} else {
				isTouched = false;
				handled = false;
			}
			break;
		case TouchEvent.ACTION_MOVE:
		default:
			handled = false;
			break;
		}
		
		return handled;
	}
	
	/**
	 * A null listener is allowed: the release is then still consumed, but no click is delivered.
	 */
	public void setOnClickListener(onClickListener l){
		mClickListener = l;
	}
}

/* Stand-in for AndEngine (not the real engine): there is no OpenGL here, so the matrix calls do nothing. */
package org.andengine.opengl.util;

public class GLState {

	public void translateModelViewGLMatrixf(float pX, float pY, float pZ) {
	}

	public void rotateModelViewGLMatrixf(float pAngle, float pX, float pY, float pZ) {
	}
}

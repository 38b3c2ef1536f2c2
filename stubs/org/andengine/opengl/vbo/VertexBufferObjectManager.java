/* Stand-in for AndEngine (not the real engine): there are no vertex buffers here; shapes only pass it around. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}

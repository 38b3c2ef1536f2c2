/* Stand-in for AndEngine (not the real engine): fonts need no GPU upload here, so there is nothing to manage. */
package org.andengine.opengl.font;

public class FontManager {
}

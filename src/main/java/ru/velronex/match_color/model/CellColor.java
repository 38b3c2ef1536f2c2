/*
 * Pairs a color category with the engine color used to draw it; both fields are set only in the
 * constructor.
 */
package ru.velronex.match_color.model;

import org.andengine.util.color.Color;

public class CellColor {

    /**
     * Order matters: ColorFactory.generateNewColor picks by index from the start, and NONE comes
     * last.
     */
    public enum TYPE {
        BLACK,
        BLUE,
        RED,
        GREEN,
        ORANGE,
        WHITE,
        NONE,
    }


    private TYPE mType;
    private Color mColor;


    public CellColor(TYPE type, Color color) {
        this.mType = type;
        this.mColor = color;
    }


    public TYPE getType () {
        return mType;
    }


    public Color getColor() {
        return mColor;
    }

}

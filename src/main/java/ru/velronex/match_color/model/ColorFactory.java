/*
 * Maps each color category to a fixed display color, builds CellColor objects from it, picks
 * random ones for the board, and turns a type name into its localized label. createColor is the
 * one place that attaches colors, and generateNewColor depends on the declaration order of
 * CellColor.TYPE.
 */
package ru.velronex.match_color.model;

import android.content.Context;

import java.util.Random;

import org.andengine.util.color.Color;

import ru.velronex.match_color.R;
import ru.velronex.match_color.utils.ColorUtil;

public class ColorFactory {

    private static final Color COLOR_BLACK	= ColorUtil.createColorFromARGB( "#ff1f253d" );
    private static final Color COLOR_RED	= ColorUtil.createColorFromARGB( "#ffcc324b" );
    private static final Color COLOR_WHITE	= Color.WHITE;
    private static final Color COLOR_GREEN	= ColorUtil.createColorFromARGB( "#ff0fb561" );
    private static final Color COLOR_ORANGE	= ColorUtil.createColorFromARGB( "#fffcb150" );
    private static final Color COLOR_BLUE	= ColorUtil.createColorFromARGB( "#ff1a4e95" );
    /**
     * Also the color createColor gives to NONE.
     */
    public static final Color DEFAULT_VALUE = ColorUtil.createColorFromARGB( "#FF787878" );


    public static CellColor createColor(CellColor.TYPE type) {
        CellColor result;

        // Every call returns a new CellColor, but all instances of one type share the same Color
        // constant.
        switch (type) {

            case BLACK:
                result = new CellColor( type, COLOR_BLACK );
                break;

            case BLUE:
                result = new CellColor( type, COLOR_BLUE );
                break;

            case RED:
                result = new CellColor( type, COLOR_RED );
                break;

            case GREEN:
                result = new CellColor( type, COLOR_GREEN );
                break;

            case ORANGE:
                result = new CellColor( type, COLOR_ORANGE );
                break;

            case WHITE:
                result = new CellColor( type, COLOR_WHITE );
                break;

            default:
                // NONE and any other type get the neutral gray
                result = new CellColor( type, DEFAULT_VALUE );
                break;

        }

        return result;
    }


    public static CellColor generateNewColor(Random r, int colorsCount){
        // Picks uniformly among the first colorsCount types by ordinal; with colorsCount 3 the
        // result is BLACK, BLUE or RED. colorsCount must lie between 1 and 7: Random.nextInt
        // throws for 0 or less, a larger value can index past the enum, and 7 lets NONE be chosen.
        return createColor( CellColor.TYPE.values()[r.nextInt( colorsCount )] );
    }


    public static String getColorName(Context context, String type){
        String result;

        // The input must match a constant name exactly, such as "RED"; a lowercase or unknown name
        // returns the literal text "NONE" instead of a localized string.
        if( type.equals( CellColor.TYPE.BLACK.name() ) )
            result = context.getString( R.string.color_black );

        else if( type.equals( CellColor.TYPE.BLUE.name() ) )
            result = context.getString( R.string.color_blue );

        else if( type.equals( CellColor.TYPE.RED.name() ) )
            result = context.getString( R.string.color_red );

        else if( type.equals( CellColor.TYPE.GREEN.name() ) )
            result = context.getString( R.string.color_green );

        else if( type.equals( CellColor.TYPE.ORANGE.name() ) )
            result = context.getString( R.string.color_orange );

        else if( type.equals( CellColor.TYPE.WHITE.name() ) )
            result = context.getString( R.string.color_white );

        else
            result = CellColor.TYPE.NONE.name();

        return result;
    }

}

package ru.velronex.match_color.views.game;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.networkLib.utils.log.Logger;

public class TimerView extends Rectangle {
    private static final String BACKGROUND_COLOR = "#ff1f253d";
    private static final String LINE_COLOR = "#ff50597b";

    private MoveXModifier mAnimation;
    private OnTimerListener mListener;
    private Rectangle mTimerVisualizer;

    public TimerView(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        setColor(ColorUtil.createColorFromARGB(BACKGROUND_COLOR));

        // The moving strip drawn on top of the dark background.
        mTimerVisualizer = new Rectangle(pX, 0, pWidth, pHeight, pVertexBufferObjectManager);
        mTimerVisualizer.setColor(ColorUtil.createColorFromARGB(LINE_COLOR));
    }

    public void setOnTimerPassedListener(OnTimerListener pListener){
        mListener = pListener;
    }

    public interface OnTimerListener {
        /**
         * Called if time passed
         */
        void onTimerEnd();
    }

    public void attachAllChilds(){
        attachChild(mTimerVisualizer);
    }

    /**
     * Slides the strip from x 0 to -width over the given seconds; a 480 px width over 30 s moves
     * 16 px per second. A modifier and listener are created on the first call and after
     * cancelAnimation. Later calls reset that modifier rather than adding listeners.
     */
    public void setTimer(final int pTimeInSeconds){
        Logger.e("TIMER " + pTimeInSeconds);
        mTimerVisualizer.setX(0);

        if(mAnimation == null) {
            mAnimation = new MoveXModifier(pTimeInSeconds, 0, -getWidth());
            mAnimation.setAutoUnregisterWhenFinished(true);
            mAnimation.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    if (mListener != null) {
                        mListener.onTimerEnd();
                    }
                }
            });
            mTimerVisualizer.registerEntityModifier(mAnimation);
        } else {
            mAnimation.reset(pTimeInSeconds, 0, -getWidth());
            // Registered again because the modifier unregisters itself from the strip once
            // finished; a countdown still running is unregistered first, so it runs only once.
            mTimerVisualizer.unregisterEntityModifier(mAnimation);
            mTimerVisualizer.registerEntityModifier(mAnimation);
        }
    }

    /**
     * The unregistered modifier no longer runs, so onTimerEnd will not fire for it.
     */
    public void cancelAnimation(){
        mTimerVisualizer.unregisterEntityModifier(mAnimation);
        mAnimation = null;
    }

    /**
     * False before the first setTimer and after cancelAnimation.
     */
    public boolean isTimerRunning() {
        return mAnimation != null && !mAnimation.isFinished();
    }
}

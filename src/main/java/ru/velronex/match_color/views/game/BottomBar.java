/*
 * Draws a dark bar along the bottom of the camera view with two hint buttons, each showing an
 * icon, a cost label and a GameView tag. The constructor builds both buttons but doesn't attach
 * them. setOnClickListener gives both buttons one shared listener. attachAllChilds attaches the
 * buttons and starts their repeating pulse timers. handleOnTouch passes each scene touch to the
 * open-all button first and to the find-pair button only if the first one doesn't take it.
 */
package ru.velronex.match_color.views.game;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.BaseView;
import ru.velronex.match_color.views.base.Button;

public class BottomBar extends Rectangle {
    private static final String BACKGROUND_COLOR = "#ff1f253d";

    private Button mHintFindPair;
    private Button mHintOpenAll;

    public BottomBar(Camera camera, VertexBufferObjectManager vertexBufferObjectManager, float height) {
        // Placing the bar at camera height minus its own height keeps it flush with the bottom
        // edge, and it spans the full camera width.
        super(0, camera.getHeight() - height, camera.getWidth(), height, vertexBufferObjectManager);
        setColor(ColorUtil.createColorFromARGB(BACKGROUND_COLOR));

        // Each button is a quarter of the bar wide and inset by an eighth, so it sits centred in
        // its half: with width 800, find-pair covers 100–300 and open-all covers 500–700.
        float padding = getWidth() / 8;
        float btnWidth = getWidth() / 4;

        // A top offset of 20% and a height of 60% leave equal 20% margins above and below each
        // button.
        mHintFindPair = new Button(padding, getHeight() * 0.2f, btnWidth, getHeight() * 0.6f, vertexBufferObjectManager);
        mHintFindPair.setTag(GameView.TAG_FIND_PAIR);
        mHintFindPair.setIcon(ResourceManager.getInstance().mBottomBarPair);
        mHintFindPair.setText("100");
        mHintFindPair.drawTextAndIcon();
        mHintFindPair.setTextColor("#FFfcb150");

        mHintOpenAll = new Button(getWidth()/2 + padding, getHeight() * 0.2f, btnWidth, getHeight() * 0.6f, vertexBufferObjectManager);
        mHintOpenAll.setTag(GameView.TAG_OPEN_ALL);
        mHintOpenAll.setIcon(ResourceManager.getInstance().mBottomBarEye);
        mHintOpenAll.setText("300");
        mHintOpenAll.drawTextAndIcon();
        mHintOpenAll.setTextColor("#FFfcb150");

    }

    /**
     * Both buttons get the same listener, so it must tell them apart, for example by the tags set
     * in the constructor.
     */
    public void setOnClickListener(BaseView.onClickListener listener) {
        mHintFindPair.setOnClickListener(listener);
        mHintOpenAll.setOnClickListener(listener);
    }

    public void attachAllChilds() {
        attachChild(mHintOpenAll);
        attachChild(mHintFindPair);

        startAnimations();
    }

    /**
     * Each timer is registered on its own button, so a pulse runs only while that button is being
     * updated, which is after attachAllChilds has attached it.
     */
    private void startAnimations() {
        // Кнопки подсказок периодически пульсируют; вторая впервые срабатывает на секунду позже.
        TimerHandler timer = new TimerHandler(5f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // A pulse grows the button from scale 1 to 1.3 over one second with a bounce ease,
                // pivoting on its local centre, and the listener then shrinks it back to 1 over
                // 0.4 seconds.
                ScaleAtModifier anim = new ScaleAtModifier(1, 1, 1.3f, mHintFindPair.getWidth()/2, mHintFindPair.getHeight()/2, EaseBounceOut.getInstance());
                // Auto-unregistering drops each finished modifier, so new ones registered every
                // cycle don't pile up on the button.
                anim.setAutoUnregisterWhenFinished(true);
                anim.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        ScaleAtModifier anim = new ScaleAtModifier(0.4f, 1.3f, 1, mHintFindPair.getWidth()/2, mHintFindPair.getHeight()/2);
                        anim.setAutoUnregisterWhenFinished(true);
                        mHintFindPair.registerEntityModifier(anim);
                    }
                });
                mHintFindPair.registerEntityModifier(anim);
            }
        });
        mHintFindPair.registerUpdateHandler(timer);

        TimerHandler seeAllTimer = new TimerHandler(6f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // After the first firing at 6 seconds, the interval is cut to 5 seconds, so
                // open-all pulses at 6, 11, 16… while find-pair pulses at 5, 10, 15….
                pTimerHandler .setTimerSeconds(5f);
                ScaleAtModifier anim = new ScaleAtModifier(1, 1, 1.3f, mHintOpenAll.getWidth()/2, mHintOpenAll.getHeight()/2, EaseBounceOut.getInstance());
                anim.setAutoUnregisterWhenFinished(true);
                anim.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        ScaleAtModifier anim = new ScaleAtModifier(0.4f, 1.3f, 1, mHintOpenAll.getWidth()/2, mHintOpenAll.getHeight()/2);
                        anim.setAutoUnregisterWhenFinished(true);
                        mHintOpenAll.registerEntityModifier(anim);
                    }
                });
                mHintOpenAll.registerEntityModifier(anim);
            }
        });
        mHintOpenAll.registerUpdateHandler(seeAllTimer);
    }

    /**
     * Returns true when open-all consumes the touch, otherwise whatever find-pair returns.
     */
    public boolean handleOnTouch(Scene pScene, TouchEvent pSceneTouchEvent) {
        boolean result = true;
        if (!mHintOpenAll.handleOnTouch(pScene, pSceneTouchEvent)) {
            result = mHintFindPair.handleOnTouch(pScene, pSceneTouchEvent);
        }
        return result;
    }
}

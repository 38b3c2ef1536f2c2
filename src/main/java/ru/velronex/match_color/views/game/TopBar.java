/*
 * Draws a full-width header strip with a back button on the left, a title and subtitle in the
 * middle and a coin balance on the right, over a thin line along its bottom edge. The constructor
 * builds and positions every child, and attachAllChilds adds them to the bar. setOnClickListener
 * routes taps on the back button and the coin count to one listener, which tells them apart by
 * tag. handleOnTouch forwards touches to those two, and onBalanceChanged reloads the count from
 * the Balance singleton.
 */
package ru.velronex.match_color.views.game;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import ru.velronex.match_color.model.Balance;
import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.BaseView;
import ru.velronex.match_color.views.base.Button;
import ru.velronex.match_color.views.base.TextView;

public class TopBar extends Rectangle {
    private static final String BACKGROUND_COLOR = "#ff1f253d";
    private static final String LINE_COLOR = "#ff50597b";

    private Rectangle mTopBarLine;
    private Button mBtnBack;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mCoins;

    public TopBar(Camera pCamera, VertexBufferObjectManager pVertexBufferObjectManager, float pHeight) {
        super(0, 0, pCamera.getWidth(), pHeight, pVertexBufferObjectManager);
        setColor(ColorUtil.createColorFromARGB(BACKGROUND_COLOR));

        // The bottom line is 7% of the bar height, with its top edge at 93%.
        mTopBarLine = new Rectangle(0, pHeight - pHeight *0.07f , getWidth(), pHeight * 0.07f, pVertexBufferObjectManager);
        mTopBarLine.setColor(ColorUtil.createColorFromARGB(LINE_COLOR));

        float availableTopSpace = pHeight;
        // If the back icon fits, it keeps its width and is centred in a square of bar height; a
        // 100 px bar with a 60 px icon gives x = y = 20.
        float spaceAroundBtn = ResourceManager.getInstance().mTopBarBack.getWidth();
        float btnX = (pHeight - spaceAroundBtn)/2;
        float btnY = btnX;
        float btnDimension = spaceAroundBtn;

        // Icon does not fit into the bar: shrink the button to the bar height
        if(spaceAroundBtn >= availableTopSpace ){
            // For example, a 120 px icon in a 100 px bar becomes a 98 px square at (2, 2).
            btnX = 2;
            btnY = 2;
            btnDimension = availableTopSpace - 2;
        }

        mBtnBack = new Button(btnX, btnY, btnDimension, btnDimension, pVertexBufferObjectManager);
        mBtnBack.setShouldUseColor(false);
        // The tags let the shared click listener tell the back button from the coin counter.
        mBtnBack.setTag(GameView.TAG_BACK);
        mBtnBack.setIcon(ResourceManager.getInstance().mTopBarBack);
        mBtnBack.drawTextAndIcon();

        // The coin count takes the right quarter of the width and the middle half of the height,
        // and is right-aligned.
        float coinsWidth = getWidth()/4;
        mCoins = new TextView(getWidth() - coinsWidth, pHeight/4, coinsWidth, pHeight/2, pVertexBufferObjectManager);
        mCoins.setGravity(TextView.GRAVITY_RIGHT);
        mCoins.setTag(GameView.TAG_COINS);
        mCoins.setFont(ResourceManager.getInstance().mFontCoins);
        mCoins.setText(String.valueOf(Balance.getInstance().getBalance()));
        mCoins.drawText();
        mCoins.setTextColor("#FFfcb150");

        // The title spans the middle half of the width, from 10% to 60% of the height. The
        // subtitle starts at the title's height (50%) and is 40% tall, so it ends at 90%, above
        // the bottom line.
        mTitle = new TextView(getWidth()/4, pHeight * 0.1f, getWidth()/2, pHeight * 0.5f, pVertexBufferObjectManager);
        mTitle.setFont(ResourceManager.getInstance().mFontCoins);

        mSubTitle = new TextView(getWidth()/4, mTitle.getHeight(), getWidth()/2, getHeight() * 0.4f, pVertexBufferObjectManager);
        mSubTitle.setFont(ResourceManager.getInstance().mFontHints);
    }

    /**
     * Call once per bar, because there is no hasParent check before these attaches.
     */
    public void attachAllChilds(){
        attachChild(mTopBarLine);
        attachChild(mBtnBack);
        attachChild(mCoins);

        attachChild(mTitle);
        attachChild(mSubTitle);
    }

    public void setOnClickListener(BaseView.onClickListener pListener) {
        mBtnBack.setOnClickListener(pListener);
        mCoins.setOnClickListener(pListener);
    }

    /**
     * Reads the current balance from the singleton and redraws the text.
     */
    public void onBalanceChanged() {
        int count = Balance.getInstance().getBalance();
        mCoins.setText(count + "");
        mCoins.drawText();
    }

    public void setTitle(String pTitle){
        mTitle.setText(pTitle);
        mTitle.drawText();
    }

    public void setSubTitle(String pSubTitle) {
        mSubTitle.setText(pSubTitle);
        mSubTitle.drawText();
    }

    /**
     * The back button is checked first, and a touch it handles never reaches the coin count.
     */
    public boolean handleOnTouch(Scene pScene, TouchEvent pSceneTouchEvent){
        boolean value = false;

        value |= mBtnBack.handleOnTouch(pScene, pSceneTouchEvent);
        if(value){
            return true;
        }

        value |= mCoins.handleOnTouch(pScene, pSceneTouchEvent);

        return value;
    }
}

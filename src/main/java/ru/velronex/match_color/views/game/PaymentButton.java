/*
 * Draws a green purchase button with three text lines built from strings stored by the setters.
 * The setters must run before drawButton, which creates the Text objects, and drawButton must run
 * before attachAllChilds or registerEntityModifier, which use those objects. drawButton lays out
 * the bonus coins above the prices and shrinks the price line to fit the width.
 * registerEntityModifier mirrors each animation onto the texts.
 */
package ru.velronex.match_color.views.game;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.opengl.GLES20;

import ru.velronex.match_color.model.CellColor;
import ru.velronex.match_color.model.ColorFactory;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.BaseView;

public class PaymentButton extends BaseView {
    private Text mCoinsCount;
    private Text mCurrentPrice;
    private Text mOldPrice;

    private String mCoinsCountStr;
    private String mCurrentPriceStr;
    private String mOldPriceStr;

    public PaymentButton(float pX, float pY, float pWidth, float pHeight,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        setColor(ColorFactory.createColor(CellColor.TYPE.GREEN).getColor());
    }

    /**
     * Attaches the Text objects built by drawButton.
     */
    public void attachAllChilds() {
        attachChild(mCoinsCount);
        attachChild(mCurrentPrice);
        attachChild(mOldPrice);
    }

    public void setOldPrice(String pOldPrice) {
        mOldPriceStr = pOldPrice;
    }

    public void setCurrentPrice(String pCurrentPrice) {
        mCurrentPriceStr = pCurrentPrice;
    }

    public void setCoinsCount(String pCoinsCount) {
        mCoinsCountStr = pCoinsCount;
    }

    /**
     * The current price is right-aligned to the centre and the old price, in parentheses at 0.7
     * scale, starts at the centre.
     */
    public void drawButton() {
        ResourceManager instance = ResourceManager.getInstance();

        mCoinsCount = new Text(0, 0, instance.mFontHints, "+" + mCoinsCountStr,
                getVertexBufferObjectManager());
        mCoinsCount.setColor(ColorFactory.createColor(CellColor.TYPE.ORANGE).getColor());
        mCoinsCount.setX(getWidth() / 2 - mCoinsCount.getWidth() / 2);
        mCurrentPrice = new Text(0, mCoinsCount.getHeight(), instance.mFontHints,
                mCurrentPriceStr + " ",
                getVertexBufferObjectManager());
        mCurrentPrice.setX(getWidth() / 2 - mCurrentPrice.getWidth());
        mOldPrice = new Text(mCurrentPrice.getWidth(), mCoinsCount.getHeight(), instance.mFontHints,
                " (" + mOldPriceStr + ")",
                getVertexBufferObjectManager());
        mOldPrice.setX(getWidth() / 2);
        mOldPrice.setColor(ColorFactory.createColor(CellColor.TYPE.NONE).getColor());
        mOldPrice.setScale(0.7f);
        // Shrinks to fit. With width 200 and a combined width of 250, coeff is 0.8: the current
        // price scales to 0.8 and moves to x 0, the old price scales to 0.56 at x 80, and the
        // coins text scales to 0.8.
        if (mCurrentPrice.getWidth() + mOldPrice.getWidth() > getWidth()) {
            float coeff = getWidth() / (mCurrentPrice.getWidth() + mOldPrice.getWidth());
            mCurrentPrice.setScale(coeff);
            mCurrentPrice.setX(0);
            mOldPrice.setScale(0.7f * coeff);
            mOldPrice.setX(getWidth() * coeff / 2);
            mCoinsCount.setScale(coeff);
        }

        // The button height shrinks to the two text lines.
        setHeight(mCoinsCount.getHeight() + mCurrentPrice.getHeight());
    }

    @Override
    public void registerEntityModifier(IEntityModifier pEntityModifier) {
        super.registerEntityModifier(pEntityModifier);
        mCoinsCount.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mCoinsCount.registerEntityModifier(pEntityModifier.deepCopy());

        mOldPrice.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mOldPrice.registerEntityModifier(pEntityModifier.deepCopy());

        mCurrentPrice.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mCurrentPrice.registerEntityModifier(pEntityModifier.deepCopy());
    }
}

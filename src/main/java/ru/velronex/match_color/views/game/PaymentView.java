/*
 * Builds a dimmed, full-screen coin-purchase sheet: a titled bar, a panel holding four purchase
 * buttons in a two-by-two grid, a close icon and a note line. The constructor only sizes the dim
 * layer. init creates and lays out every child, and attachAllChilds adds them to this entity and
 * fades them in. onCreate makes the PurchaseHandler that onClick, onActivityResult and onDestroy
 * hand work to. Touches reach the buttons and the close icon through handleOnTouch, and a close
 * tap fades everything out and then calls the CloseListener.
 */
package ru.velronex.match_color.views.game;

import android.content.Intent;

import com.android.vending.billing.PurchaseHandler;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

import javax.microedition.khronos.opengles.GL10;

import ru.velronex.match_color.MainActivity;
import ru.velronex.match_color.R;
import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.BaseView;
import ru.velronex.match_color.views.base.TextView;

public class PaymentView extends Rectangle implements BaseView.onClickListener{
    /**
     * Panel colour, opaque. BACKGROUND_COLOR is a translucent black for the dim layer, but the
     * fade modifiers replace its alpha once they run.
     */
    private static final String BODY_COLOR = "#ff394264";
    private static final String BACKGROUND_COLOR = "#88000000";

    /**
     * Click tags for the four buttons are 400, 401, 403 and 4010. onClick only needs them to be
     * distinct so that each maps to one purchase amount.
     */
    private static final int TAG_400 = 400;
    private static final int TAG_1000 = TAG_400 + 1;
    private static final int TAG_3000 = TAG_1000 + 2;
    private static final int TAG_10000 = TAG_1000 * 10;


    /**
     * Listens on PaymentWindow closing event
     * and let caller to perform some action
     *
     */
    public interface CloseListener {
        /**
         * Called if payment window closed by user
         */
        void onClose();
    }

    /**
     * Supplies localized strings and is handed to the PurchaseHandler in onCreate.
     */
    private MainActivity mContext;
    private ru.velronex.match_color.views.TopBar mTopBar;
    private TextView mAdvertiseRemoveText;
    private Rectangle mBody;
    private Sprite mBtnClose;

    /**
     * Covers the whole camera so the dim layer lies behind the sheet across the screen. The
     * children are only built in init, which must run before attachAllChilds or handleOnTouch.
     */
    public PaymentView(Camera pCamera, VertexBufferObjectManager pVertexBufferObjectManager,  MainActivity pContext) {
        super(0, 0, pCamera.getWidth(), pCamera.getHeight(), pVertexBufferObjectManager);

        this.mContext = pContext;

    }

    /**
     * This should be called to initialize all views
     *
     * @param pCamera camera
     * @param pVertexBufferObjectManager VBO manager
     */
    public void init(Camera pCamera, VertexBufferObjectManager pVertexBufferObjectManager) {
        // Centres a block 1.8 cell heights tall vertically; e.g. a 1280 px camera with 400 px
        // cells gives (1280 - 720) / 2 = 280 px above the bar. The side padding is 6.7% of the
        // width, about 48 px on a 720 px screen.
        float topPadding = (pCamera.getHeight() - 1.8f * GridView.getCellHeight(pCamera)) / 2;
        float horizontalPadding = getWidth() * 0.067f;

        setColor(ColorUtil.createColorFromARGB(BACKGROUND_COLOR));

        // The bar is inset by one side padding at each end, the same as the panel below it, so the
        // two line up.
        mTopBar = new ru.velronex.match_color.views.TopBar(pCamera, pVertexBufferObjectManager, GridView.getCellHeight(pCamera) * 0.6f, mContext);
        mTopBar.setY(topPadding);
        mTopBar.setWidth(mTopBar.getWidth() - horizontalPadding * 2);
        mTopBar.setX(horizontalPadding);
        mTopBar.setTitle(mContext.getString(R.string.payments_window_title));

        final float tbHeight = mTopBar.getHeight();

        final float pbWidth = getWidth() * 0.4f;

        // Two columns, each 0.4 of the view width: the left one starts at 1.3 paddings and the
        // right one at 1.7 paddings plus one button width, leaving a 0.4-padding gap. On 720 px
        // that gives x 62.7 and 370.0, each 288 px wide. The first row sits one padding under the
        // bar.
        mBtn400 = new PaymentButton(horizontalPadding * 1.3f, topPadding + horizontalPadding + tbHeight, pbWidth , pCamera.getHeight() * 0.07f, pVertexBufferObjectManager);
        mBtn400.setTag(TAG_400);
        mBtn400.setOnClickListener(this);
        mBtn400.setCoinsCount("400");
        // Prices are fixed display strings; the item actually bought is chosen by tag in onClick.
        mBtn400.setCurrentPrice("$0.99");
        mBtn400.setOldPrice("$1.99");
        mBtn400.drawButton();

        mBtn1000 = new PaymentButton(horizontalPadding * 1.7f + pbWidth, topPadding + horizontalPadding + tbHeight, pbWidth , pCamera.getHeight() * 0.07f, pVertexBufferObjectManager);
        mBtn1000.setTag(TAG_1000);
        mBtn1000.setOnClickListener(this);
        mBtn1000.setCoinsCount("1000");
        mBtn1000.setCurrentPrice("$1.99");
        mBtn1000.setOldPrice("$3.99");
        mBtn1000.drawButton();

        // The second row sits one button height plus one more padding below the first.
        mBtn3000 = new PaymentButton(horizontalPadding * 1.3f, topPadding + tbHeight + mBtn400.getHeight() + horizontalPadding * 2, pbWidth , pCamera.getHeight() * 0.07f, pVertexBufferObjectManager);
        mBtn3000.setTag(TAG_3000);
        mBtn3000.setOnClickListener(this);
        mBtn3000.setCoinsCount("3000");
        mBtn3000.setCurrentPrice("$4.99");
        mBtn3000.setOldPrice("$6.99");
        mBtn3000.drawButton();

        mBtn10000 = new PaymentButton(horizontalPadding * 1.7f + pbWidth, topPadding + tbHeight + mBtn400.getHeight() + horizontalPadding * 2, pbWidth , pCamera.getHeight() * 0.07f, pVertexBufferObjectManager);
        mBtn10000.setTag(TAG_10000);
        mBtn10000.setOnClickListener(this);
        mBtn10000.setCoinsCount("10000");
        mBtn10000.setCurrentPrice("$9.99");
        mBtn10000.setOldPrice("$14.99");
        mBtn10000.drawButton();

        // Starts right under the bar and is 3 paddings plus two button heights tall, which leaves
        // one padding above, between and below the two rows.
        mBody = new Rectangle(0, topPadding + tbHeight , getWidth(), horizontalPadding * 3 + mBtn1000.getHeight() * 2, pVertexBufferObjectManager);
        mBody.setColor(ColorUtil.createColorFromARGB(BODY_COLOR));
        mBody.setWidth(mBody.getWidth() - horizontalPadding * 2);
        mBody.setX(horizontalPadding);

        ResourceManager res = ResourceManager.getInstance();
        // The x value puts the icon's right edge on the bar's right edge (bar x plus bar width),
        // using the unscaled icon width.
        mBtnClose = new Sprite(mTopBar.getWidth() + horizontalPadding - res.mBtnClose.getWidth(), topPadding, res.mBtnClose, pVertexBufferObjectManager);
        // An icon taller than the bar is scaled down to the bar height. In both branches, y
        // centres the sprite's unscaled height on the bar.
        if(res.mBtnClose.getHeight() > mTopBar.getHeight()){
            mBtnClose.setScale(mTopBar.getHeight() / res.mBtnClose.getHeight());
            mBtnClose.setY((mTopBar.getHeight() - mBtnClose.getHeight()) / 2 + topPadding);
        } else {
            mBtnClose.setY((mTopBar.getHeight() - mBtnClose.getHeight()) / 2 + topPadding);
        }


        // The note line sits directly below the second row. It is one padding tall and spans the
        // camera width minus both side paddings.
        mAdvertiseRemoveText = new TextView(horizontalPadding, mBtn10000.getY()+mBtn10000.getHeight(), pCamera.getWidth() - horizontalPadding * 2, horizontalPadding, pVertexBufferObjectManager);
        mAdvertiseRemoveText.setFont(ResourceManager.getInstance().mFontHints);
        mAdvertiseRemoveText.setText(mContext.getString(R.string.payments_remove_advertise));
    }

    /**
     * Called on some lifecycle events.
     */
    public void onCreate(){
        // This is the only place the purchase handler is made. onClick uses it without a null
        // check, so this must run before any button can be clicked; onDestroy and onActivityResult
        // skip the handler until then.
        mPurchaseHandler = new PurchaseHandler(mContext);
    }

    /**
     * Each child is attached only if it has no parent yet, so showing the sheet again reuses the
     * same entities. The bar's and the buttons' own children are attached only on that first pass,
     * while the fade-in runs on every call.
     */
    public void attachAllChilds(){
        if(!mTopBar.hasParent()) {
            attachChild(mTopBar);
            mTopBar.attachAllChilds();
        }
        if(!mBody.hasParent()) {
            attachChild(mBody);
        }

        if(!mBtn400.hasParent()) {
            attachChild(mBtn400);
            mBtn400.attachAllChilds();
        }
        if(!mBtn1000.hasParent()) {
            attachChild(mBtn1000);
            mBtn1000.attachAllChilds();
        }
        if(!mBtn3000.hasParent()) {
            attachChild(mBtn3000);
            mBtn3000.attachAllChilds();
        }
        if(!mBtn10000.hasParent()) {
            attachChild(mBtn10000);
            mBtn10000.attachAllChilds();
        }

        if(!mBtnClose.hasParent()){
            attachChild(mBtnClose);
        }

        if(!mAdvertiseRemoveText.hasParent()) {
            attachChild(mAdvertiseRemoveText);
        }

        animateIn();

    }

    private void animateIn(){
        // The dim layer fades from 0 to 0.5 alpha over 0.7 s, replacing the alpha from
        // BACKGROUND_COLOR. The children fade from 0 to 1 over the same time.
        AlphaModifier anim = new AlphaModifier(0.7f, 0.0f, 0.5f);
        anim.setAutoUnregisterWhenFinished(true);
        registerEntityModifier(anim);

        mTopBar.animate(getFadeInAnimation());
        mTopBar.registerEntityModifier(getFadeInAnimation());
        mBody.registerEntityModifier(getFadeInAnimation());
        // Alpha blending lets the sprite's changing alpha show as transparency.
        mBtnClose.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mBtnClose.registerEntityModifier(getFadeInAnimation());
        mAdvertiseRemoveText.animate(getFadeInAnimation());

        mBtn400.registerEntityModifier(getFadeInAnimation());
        mBtn1000.registerEntityModifier(getFadeInAnimation());
        mBtn3000.registerEntityModifier(getFadeInAnimation());
        mBtn10000.registerEntityModifier(getFadeInAnimation());

    }

    /**
     * Returns a new modifier on each call, so every entity gets its own instance with its own
     * elapsed time. Auto-unregister removes the modifier when it finishes.
     */
    private AlphaModifier getFadeInAnimation(){
        AlphaModifier anim = new AlphaModifier(0.7f, 0.0f, 1.0f);
        anim.setAutoUnregisterWhenFinished(true);
        return anim;
    }

    /**
     * The buttons are tried in order, and the first one that reports handling the event stops the
     * rest. Only if none did is the close icon checked, and only on ACTION_UP inside its bounds;
     * that starts the fade-out and marks the event handled. Any other touch returns false.
     */
    public boolean handleOnTouch(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        boolean value = false;
        value |= mBtn400.handleOnTouch(pScene, pSceneTouchEvent);
        if(!value){
            value |= mBtn1000.handleOnTouch(pScene, pSceneTouchEvent);
        }
        if(!value){
            value |= mBtn3000.handleOnTouch(pScene, pSceneTouchEvent);
        }
        if(!value){
            value |= mBtn10000.handleOnTouch(pScene, pSceneTouchEvent);
        }

        if(!value) {
            switch (pSceneTouchEvent.getAction()) {
                case TouchEvent.ACTION_UP:
                    if (mBtnClose.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                        animateOut();
                        value = true;
                    }
            }
        }
        return value;
    }

    private void animateOut(){
        // Mirrors animateIn: the dim layer goes from 0.5 to 0 and the children from 1 to 0, all
        // over 0.7 s.
        AlphaModifier alm = new AlphaModifier(0.7f, 0.5f, 0.0f);
        alm.setAutoUnregisterWhenFinished(true);
        registerEntityModifier(alm);

        mTopBar.animate(getFadeOutAnimation());
        mTopBar.registerEntityModifier(getFadeOutAnimation());
        mBody.registerEntityModifier(getFadeOutAnimation());
        mBtnClose.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mBtnClose.registerEntityModifier(getFadeOutAnimation());
        mAdvertiseRemoveText.animate(getFadeOutAnimation());

        mBtn400.registerEntityModifier(getFadeOutAnimation());
        mBtn1000.registerEntityModifier(getFadeOutAnimation());
        mBtn3000.registerEntityModifier(getFadeOutAnimation());

        // Only this last button's fade carries the listener. Every fade-out lasts 0.7 s and is
        // registered in the same call, so its end marks the end of the whole fade. The sheet is
        // not detached here; what happens after the fade is left to onClose.
        AlphaModifier anim = getFadeOutAnimation();
        anim.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // With no listener set, the sheet stays attached but faded out.
                if(mCloseListener != null){
                    mCloseListener.onClose();
                }
            }
        });
        mBtn10000.registerEntityModifier(anim);
    }

    private AlphaModifier getFadeOutAnimation(){
        AlphaModifier anim = new AlphaModifier(0.7f, 1.0f, 0.0f);
        anim.setAutoUnregisterWhenFinished(true);

        return anim;
    }

    /**
     * Set through setOnCloseListener; it may stay null.
     */
    private CloseListener mCloseListener;
    private PaymentButton mBtn400;
    private PaymentButton mBtn1000;
    private PaymentButton mBtn3000;
    private PaymentButton mBtn10000;
    private PurchaseHandler mPurchaseHandler;

    /**
     * Called on some lifecycle events.
     */
    public void onDestroy(){
        // The handler is null until onCreate has run.
        if(mPurchaseHandler != null) {
            mPurchaseHandler.onDestroy();
        }
    }

    /**
     * Called on some lifecycle events.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mPurchaseHandler != null){
            mPurchaseHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps the clicked button's tag to a purchase amount; tags other than the four constants are
     * ignored.
     */
    @Override
    public void onClick(BaseView btn) {
        switch (btn.getTag()) {
            case TAG_400: mPurchaseHandler.purchaseItem(PurchaseHandler.AMOUNT_400);break;
            case TAG_1000: mPurchaseHandler.purchaseItem(PurchaseHandler.AMOUNT_1000);break;
            case TAG_3000: mPurchaseHandler.purchaseItem(PurchaseHandler.AMOUNT_3000);break;
            case TAG_10000: mPurchaseHandler.purchaseItem(PurchaseHandler.AMOUNT_10000);break;
        }
    }

    public void setOnCloseListener(CloseListener listener) {
        mCloseListener = listener;
    }
}

/*
 * Runs the color-pair game screen as an AndEngine rectangle that hosts the grid, the top and
 * bottom bars, the task title, a timer strip and a payment overlay. The constructor must run
 * first, then init, then startNewGame, because setLevel writes into the grid, bars and timer that
 * init creates. The grid reports each found pair to onPairFound, which updates mPairsCount, asks
 * levelCompleted for a state and shows the success or fail dialog. Progress is read and written
 * through a LevelHandler, and a broadcast receiver restarts the game when progress is cleared
 * elsewhere.
 */
package ru.velronex.match_color.views.game;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.Tracker;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.IModifier.IModifierListener;
import org.andengine.util.modifier.ease.EaseStrongOut;

import ru.velronex.crosspromo.ui.MatchColorApplication;
import ru.velronex.crosspromo.ui.MatchColorApplication.TrackerName;
import ru.velronex.match_color.MainActivity;
import ru.velronex.match_color.R;
import ru.velronex.match_color.model.Balance;
import ru.velronex.match_color.model.CellColor;
import ru.velronex.match_color.model.ColorFactory;
import ru.velronex.match_color.model.GameProgress;
import ru.velronex.match_color.model.Level;
import ru.velronex.match_color.model.LevelHandler;
import ru.velronex.match_color.utils.Apprate;
import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.MatchColorNotificationManager;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.BaseView;
import ru.velronex.match_color.views.base.ColoredCell;
import ru.velronex.match_color.views.base.TextView;
import ru.velronex.match_color.views.game.PaymentView.CloseListener;
import ru.velronex.match_color.views.game.TimerView.OnTimerListener;
import ru.velronex.networkLib.model.BaseObject;

public class GameView extends Rectangle implements BaseView.onClickListener, GridView.OnPairFoundListener {
	
	/**
	 * ARGB hex string, parsed by ColorUtil into the background color.
	 */
	private static final String BACKGROUND_COLOR = "#ff394264";
	public static final String TEXT_COLOR_GOLD = "#FFfcb150";
	/**
	 * Tag values compared against BaseView.getTag() in onClick to tell the bar buttons apart.
	 */
	public static final int TAG_OPEN_ALL = 0;
	public static final int TAG_FIND_PAIR = 1;
	public static final int TAG_BACK = 2;
	public static final int TAG_COINS = 3;
	
	private BottomBar mBottomBar;
	private GridView mGrid;
	private TopBar mTopBar;
	private PaymentView mPaymentView;
	private TextView mLevelTaskTitle;
	private TimerView mTimerView;
	
	private LevelHandler mLevelHandler;
	private Level mLevel;
	private GameProgress mProgress;
	private final MainActivity mActivity;
	/**
	 * Lets onDestroy unregister mReceiver only after the constructor has registered it.
	 */
	private boolean mWasReceiverRegistered = false;
	
	/**
	 * Stays false until the top bar's entry animation finishes, so touches during the slide-in are
	 * ignored.
	 */
	private boolean mTouchEnabled = false;
	/**
	 * Pairs counted toward the current level's goal; callers reset it to 0 before loading a fresh
	 * level.
	 */
	private int mPairsCount = 0;
	
	public GameView(Camera camera, VertexBufferObjectManager vbo, MainActivity activity) {
		super(0, 0, camera.getWidth(), camera.getHeight(), vbo);
		
		mActivity = activity;
		// mColor is set before setColor so the rectangle keeps the parsed background color.
		mColor = ColorUtil.createColorFromARGB(BACKGROUND_COLOR);
		setColor(mColor);
		mPaymentView = new PaymentView(camera, vbo, mActivity);
		
		// Listening here lets a progress clear triggered elsewhere restart this screen through
		// startNewGame; the receiver is released in onDestroy.
		mActivity.registerReceiver(mReceiver, new IntentFilter(MatchColorNotificationManager.NOTIFICATION_GAME_PROGRESS_CLEARED));
		mWasReceiverRegistered = true;
	}
	
	public void init(Camera camera, VertexBufferObjectManager vbo) {
		// Bar height is 60% of a grid cell; the grid gets twice that value and both bars get it
		// once.
		float cellHeight = GridView.getCellHeight(camera) * 0.6f;
		mGrid = new GridView(camera, vbo, cellHeight * 2);
		mGrid.setOnPairFoundListener(this);
		
		mBottomBar = new BottomBar(camera, vbo, cellHeight);
		mBottomBar.setOnClickListener(this);
		
		mTopBar = new TopBar(camera, vbo, cellHeight);
		mTopBar.setOnClickListener(this);
			
		// Title spans the middle 90% of the width, starts just under the top bar (1.15 × its
		// height) and is 0.7 bar heights tall.
		mLevelTaskTitle = new TextView(getWidth() * 0.05f, mTopBar.getHeight() * 1.15f, getWidth() * 0.9f, mTopBar.getHeight() * 0.7f, vbo);
		mLevelTaskTitle.setFont(ResourceManager.getInstance().mFontCoins);
		
		// The timer strip is a tenth of a bar height tall and sits directly above the grid's top
		// edge, so the grid must already be positioned.
		mTimerView = new TimerView(0, mGrid.getY() - cellHeight * 0.1f, camera.getWidth(), cellHeight * 0.1f, vbo);
		mTimerView.setOnTimerPassedListener(new OnTimerListener() {
			
			@Override
			public void onTimerEnd() {
				// Integer.valueOf(String.valueOf(...)) accepts the field whether it is stored as a
				// number or as text. If the goal is 8 pairs and only 5 are found when time runs
				// out, the fail dialog appears; when the goal was met, the success path has
				// already run and nothing happens here.
				int totalPairsCount = Integer.valueOf(String.valueOf(mLevel.getFieldByKey("alg_pairs_count")));
				if(totalPairsCount != mPairsCount){
					showLevelFailDialog();
				}				
			}
		});
		
		mPaymentView.init(camera, vbo);
		mPaymentView.setOnCloseListener(new CloseListener() {
			
			@Override
			public void onClose() {
				detachChild(mPaymentView);
				mTopBar.onBalanceChanged();
				// For a timed level whose timer has stopped, levelCompleted reports STATE_FAIL
				// even if the count matches, so closing the shop restarts that level from zero
				// pairs.
				if(mLevel!=null && mLevel.hasTimer() && levelCompleted()==STATE_FAIL){
					mPairsCount = 0;
					setLevel(mLevel);
				}
			}
		});
	}
	
	/**
	 * Drops any previous handler, then either starts from the handler's next level with empty
	 * progress, or resumes the saved level number and pair count. A saved count that already
	 * reaches the level's goal moves on to the next level. For example, saved number 3 with 10 of
	 * 10 pairs loads level 4 with 0 pairs.
	 */
	public void startNewGame(){
		
		if(mLevelHandler!=null){
			mLevelHandler.onDestroy();
		}
		
		mLevelHandler = new LevelHandler(mActivity);
		
		mProgress = mLevelHandler.getGameProgress();
		if(mProgress==null){
			mLevel = (Level) mLevelHandler.getNextLevel();
			mProgress = new GameProgress();
			mPairsCount = 0;
		}
		else{
			// The saved fields are cast straight to Integer, so the stored progress must hold
			// integer values under these keys.
			int levelNumber = (Integer) mProgress.getFieldByKey("number");
			mPairsCount = (Integer) mProgress.getFieldByKey("pairs_count");
			mLevel = mLevelHandler.getLevel(levelNumber);
			int totalPairsCount = Integer.valueOf(String.valueOf(mLevel.getFieldByKey("alg_pairs_count")));
			if(totalPairsCount <= mPairsCount){
				Level nextLevel = mLevelHandler.getLevel(levelNumber + 1);
				if(nextLevel==null){
					// every level is done: the finished last level stays behind the end dialog
					showLevelSuccessDialog();
				}
				else{
					mLevel = nextLevel;
					mPairsCount = 0;
				}
			}
		}
		
		setLevel(mLevel);
		
	}

	/**
	 * Both hint buttons charge coins. When the balance is too low, the payment overlay opens only
	 * on untimed levels and only if it is not already shown; on timed levels the press does
	 * nothing.
	 */
	@Override
	public void onClick(BaseView btn) {
		if(btn.getTag()==TAG_OPEN_ALL){
			Balance balanceModel = Balance.getInstance();
			int balance = balanceModel.getBalance();
			// A balance equal to the price is enough and leaves exactly zero coins.
			if(balance - Balance.HINT_PRICE_HIGHLIGHT >= 0){
				balanceModel.increaseBalance(-Balance.HINT_PRICE_HIGHLIGHT);
				mTopBar.onBalanceChanged();
				mGrid.highlightAll();
				
				Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
				tr.send(new EventBuilder("Hint", "Open all [used]").build());
			}
			else if(!mLevel.hasTimer() && !mPaymentView.hasParent()){
				Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
				tr.send(new EventBuilder("Coins", "Hint open all [pressed]").build());
				
				attachChild(mPaymentView);
				mPaymentView.attachAllChilds();
			}
		}
		else if(btn.getTag()==TAG_FIND_PAIR){
			Balance balanceModel = Balance.getInstance();
			int balance = balanceModel.getBalance();
			if(balance - Balance.HINT_PRICE_FIND_PAIR >= 0){
				// Coins are taken only when the grid really found a pair, so a press with no pair
				// left costs nothing.
				boolean pairFound = mGrid.findPair();
				if(pairFound ){
					balanceModel.increaseBalance(-Balance.HINT_PRICE_FIND_PAIR);
					mTopBar.onBalanceChanged();
					
					Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
					tr.send(new EventBuilder("Hint", "Find pair [used]").build());
				}
			}
			else if(!mLevel.hasTimer() && !mPaymentView.hasParent()){
				Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
				tr.send(new EventBuilder("Coins", "Hint find pair [pressed]").build());
				
				attachChild(mPaymentView);
				mPaymentView.attachAllChilds();
			}
		}
		else if(btn.getTag()==TAG_BACK){
			// The activity handles back navigation first, then the current level and count are
			// written out.
			mActivity.onBackPressed();
			onSaveGame();
		}
		else if(btn.getTag()==TAG_COINS){
			if(!mPaymentView.hasParent()){
				attachChild(mPaymentView);
				mPaymentView.attachAllChilds();
				
				Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
				tr.send(new EventBuilder("Coins", "Top bar [pressed]").build());
			}
		}
	}
	
	/**
	 * Saves the level number and the pair count. Timed levels always save 0 pairs, so resuming one
	 * restarts it from scratch. mProgress must already exist, which startNewGame guarantees.
	 */
	public void onSaveGame(){
		if(mLevel!=null){
			int levelNumber = Integer.valueOf(String.valueOf(mLevel.getFieldByKey("number")));
			mProgress.setFieldByKey("number", levelNumber);
			
			if(mLevel.hasTimer()){
				mProgress.setFieldByKey("pairs_count", 0);
			}
			else{
				mProgress.setFieldByKey("pairs_count", mPairsCount);					
			}
			mLevelHandler.saveGameProgress(mProgress);
		}
	}	
	
	/**
	 * The child-count check keeps repeated calls from attaching everything twice. Attach order
	 * sets draw order: grid first, then the bars, title and timer above it. The grid, bars and
	 * title start hidden until animateIn reveals them.
	 */
	public void attachAllChilds(){
		if(getChildCount()==0){
			attachChild(mGrid);
			mGrid.attachAllChilds();			
			
			mBottomBar.setVisible(false);
			attachChild(mBottomBar);	
			mBottomBar.attachAllChilds();
			
			mLevelTaskTitle.setVisible(false);
			mGrid.setVisible(false);
			
			mTopBar.setVisible(false);
			attachChild(mTopBar);
			mTopBar.attachAllChilds();
			
			attachChild(mLevelTaskTitle);
			
			attachChild(mTimerView);
			mTimerView.attachAllChilds();
		}
	}	
	
	public void animateIn(){
		// Over 0.4 s the bottom bar slides from below the screen, two top-bar heights past the
		// bottom edge, up until its lower edge meets the screen bottom.
		MoveYModifier bottomBarAnim = new MoveYModifier(0.4f, getHeight() + mTopBar.getHeight()*2, getHeight() - mBottomBar.getHeight(), EaseStrongOut.getInstance());
		bottomBarAnim.setAutoUnregisterWhenFinished(true);
		mBottomBar.setVisible(true);
		mBottomBar.registerEntityModifier(bottomBarAnim);
		
		// The top bar drops from two heights above the screen to y = 0; its finish callback is
		// what turns touch handling on.
		MoveYModifier topBarAnim = new MoveYModifier(0.4f, -mTopBar.getHeight()*2, 0, EaseStrongOut.getInstance());
		topBarAnim.setAutoUnregisterWhenFinished(true);
		topBarAnim.addModifierListener(new IModifierListener<IEntity>() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mTouchEnabled = true;
			}
		});
		mTopBar.setVisible(true);
		mTopBar.registerEntityModifier(topBarAnim);
		
		mGrid.setVisible(true);	
		// A 0.5 s fade from transparent to opaque, applied to the task title; the grid runs its
		// own entry animation.
		AlphaModifier alphaAnim = new AlphaModifier(0.5f, 0, 1);
		alphaAnim.setAutoUnregisterWhenFinished(true);
		mGrid.animateFirstIn();
		
		mLevelTaskTitle.setVisible(true);
		mLevelTaskTitle.animate(alphaAnim);
	}
	
	/**
	 * While the payment overlay is attached it receives every touch, so the grid and bars beneath
	 * it cannot react. Otherwise the event goes to the grid, bottom bar and top bar in turn, and
	 * the first one that handles it ends the chain.
	 */
	public boolean handleOnTouch(final Scene pScene, final TouchEvent pSceneTouchEvent){
		boolean handled = false;
		if(mTouchEnabled){
			if(mPaymentView.hasParent()){
				return  mPaymentView.handleOnTouch(pScene, pSceneTouchEvent);
			}
			if(mGrid.handleOnTouch(pScene, pSceneTouchEvent)){
				handled = true;
			}
			else if(mBottomBar.handleOnTouch(pScene, pSceneTouchEvent)){
				handled = true;
			}
			else if(mTopBar.handleOnTouch(pScene, pSceneTouchEvent)){
				handled = true;
			}
			else if(mGrid.handleOnTouch(pScene, pSceneTouchEvent)){
				handled = true;
			}
		}
		
		return handled;
	}

	@Override
	public void onPairFound(ColoredCell cell) {
		// The level's color type decides which pairs count. NONE counts every pair; any other type
		// counts only pairs whose cell color equals the color ColorFactory makes for that type.
		CellColor.TYPE colorType = CellColor.TYPE.valueOf(String.valueOf(mLevel.getFieldByKey("alg_color_type")));
		
		if(colorType.ordinal()==CellColor.TYPE.NONE.ordinal()){
			mPairsCount++;
			int state = levelCompleted();
			if(state==STATE_COMPLETED){
				Balance.getInstance().increaseBalance(Balance.LEVEL_COMPLETE_BONUS);
				mTopBar.onBalanceChanged();
				showLevelSuccessDialog();
				mTimerView.cancelAnimation();
			} 
			else if(state == STATE_FAIL){
				showLevelFailDialog();
			}
		}
		else{
			CellColor color = ColorFactory.createColor(colorType);
			
			if(cell.getCellColor().getColor() == color.getColor()){	
				mPairsCount++;
				
				int state = levelCompleted();
				
				if(state==STATE_COMPLETED){
					Balance.getInstance().increaseBalance(Balance.LEVEL_COMPLETE_BONUS);
					mTopBar.onBalanceChanged();
					showLevelSuccessDialog();
					mTimerView.cancelAnimation();
				} 
				else if(state == STATE_FAIL){
					showLevelFailDialog();
				}
			}
		}
		// The "found/goal" subtitle is refreshed on every reported pair, including pairs that did
		// not count.
		String param = String.valueOf(mLevel.getFieldByKey("alg_pairs_count"));
		mTopBar.setSubTitle(mPairsCount + "/"+ param);	
	}
	
	/**
	 * Results of levelCompleted, checked by onPairFound and by the payment overlay's close
	 * listener.
	 */
	private static final int STATE_COMPLETED = 1;
	private static final int STATE_FAIL = 0;
	private static final int STATE_CONTINUE = 2;
	/**
	 * Goal 6 with 6 found gives COMPLETED on an untimed level, or on a timed level whose timer is
	 * still running. On a timed level with a stopped timer it gives FAIL whatever the count.
	 * Anything else gives CONTINUE.
	 */
	private int levelCompleted(){
		int totalPairsCount = Integer.valueOf(String.valueOf(mLevel.getFieldByKey("alg_pairs_count")));
		
		if((totalPairsCount == mPairsCount && !mLevel.hasTimer()) ||
				(mLevel.hasTimer() && mTimerView.isTimerRunning() && totalPairsCount == mPairsCount)){
			return STATE_COMPLETED;
		}
		else if(mLevel.hasTimer() && !mTimerView.isTimerRunning()){
			//timer runned out
			return STATE_FAIL;
		}
		
		return STATE_CONTINUE;
	}
	
	private void showLevelSuccessDialog(){
		// A null next level means there is nothing left to play, so the end-of-game dialog is
		// shown instead of the next-level one.
		final BaseObject level = mLevelHandler.getNextLevel();
		if(level==null){
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(mActivity);

			builder.setTitle(R.string.level_end_game_completed);
			builder.setMessage(mActivity.getString(R.string.level_end_game_completed_message));
			
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==DialogInterface.BUTTON_POSITIVE){
						Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
						tr.send(new EventBuilder("Game end dialog", "Ok [pressed]").build());
						
						mActivity.onBackPressed();
					}
					else{
						Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
						tr.send(new EventBuilder("Game end dialog", "Clear progress [pressed]").build());
						
						// Progress is wiped first so that startNewGame finds no saved state and
						// begins from the handler's first level.
						mLevelHandler.clearProgress();
						startNewGame();
					}
				}
			};
			
			// Non-cancelable, so the player must choose a button. Showing is posted to the UI
			// thread, where Android dialogs have to be created.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.level_end_game_completed_ok, listener);
			builder.setNegativeButton(R.string.settings_clear_progress, listener);
			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
					tr.send(new EventBuilder("Game end dialog", "Show").build());
					builder.show();
				}
			});
		}
		else{
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(mActivity);

			builder.setTitle(R.string.level_end_success);
			// Stored level numbers start at 0 and are shown plus one. Number 2 appears to the
			// player as level 3, and the share text below uses number + 2, which is 4, the next
			// level as displayed.
			final String lvlNumber = String.valueOf(mLevel.getFieldByKey("number"));
			builder.setMessage(mActivity.getString(R.string.level_end_success_message, Integer.valueOf(lvlNumber)+1));
			
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==DialogInterface.BUTTON_POSITIVE){
						// The count is reset before setLevel, and progress is saved afterwards so
						// it already points at the new level.
						mPairsCount = 0;
						setLevel((Level)level);
						onSaveGame();
						
						// Holds only when the stored number is at least 1, so finishing the first
						// level (number 0) shows no advert.
						if(Integer.valueOf(lvlNumber) + 1 > 1){
							mActivity.showAdvertise();
						}
						
						Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
						tr.send(new EventBuilder("Level success dialog", "Next level [pressed]").build());
					}
					else if(which == DialogInterface.BUTTON_NEGATIVE){
						Apprate.launchMarket(mActivity);	
						mActivity.onBackPressed();
						
						Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
						tr.send(new EventBuilder("Level success dialog", "App rate [pressed]").build());
					}
					else{
						// Remaining case, the neutral share button: leaves the game screen and
						// opens a chooser for a plain-text share.
						mActivity.onBackPressed();
						
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_text, String.valueOf(Integer.valueOf(lvlNumber) + 2)));
						sendIntent.setType("text/plain");
						mActivity.startActivity(Intent.createChooser(sendIntent, mActivity.getResources().getText(R.string.level_end_succes_share_title)));
						
						Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
						tr.send(new EventBuilder("Level success dialog", "Share [pressed]").build());
					}
				}
			};
			
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.level_end_succes_btn_next, listener);
			builder.setNegativeButton(R.string.level_end_succes_btn_rate, listener);
			builder.setNeutralButton(R.string.level_end_succes_btn_share, listener);
			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
					tr.send(new EventBuilder("Level success dialog", "Show").build());
					builder.show();
				}
			});
		}
	}
	
	/**
	 * Retry resets the count, reloads the same level and saves it. The other button opens the
	 * payment overlay, whose close listener restarts a failed timed level.
	 */
	private void showLevelFailDialog(){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(mActivity);

		builder.setTitle(R.string.level_end_fail);
		builder.setMessage(mActivity.getString(R.string.level_end_fail_message));
		
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==DialogInterface.BUTTON_POSITIVE){
					Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
					tr.send(new EventBuilder("Level " + mLevel.getFieldByKey("number") + " fail dialog", "Restart level [pressed]").build());
					
					mPairsCount = 0;
					setLevel(mLevel);
					onSaveGame();
				}
				else{
					if(!mPaymentView.hasParent()){
						attachChild(mPaymentView);
						mPaymentView.attachAllChilds();
						
						Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
						tr.send(new EventBuilder("Level " + mLevel.getFieldByKey("number") + " fail dialog", "Payment [pressed]").build());
					}
				}
			}
		};
		
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.level_end_fail_btn_try, listener);
		builder.setNegativeButton(R.string.level_end_fail_btn_get_coins, listener);
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
				tr.send(new EventBuilder("Level " + mLevel.getFieldByKey("number") + " fail dialog", "Show").build());
				builder.show();
			}
		});
	}
	
	/**
	 * mLevel is assigned before the grid reset and initLevelData, because initLevelData reads
	 * mLevel. mPairsCount is not touched here, so callers reset it when needed.
	 */
	private void setLevel(Level level) {		
		Tracker tr = MatchColorApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
		tr.send(new EventBuilder("Level", "Started [" + level.getFieldByKey("number") + "]").build());
		
		mLevel = level;
		
		// The grid is rebuilt with the level's number of colors.
		int colorsCount = Integer.valueOf(String.valueOf(level.getFieldByKey("colors_count")));
		mGrid.resetLevelData(colorsCount);
		initLevelData();
	}
	
	/**
	 * Title reads "Level N+1" from the 0-based number, and the subtitle reads "found/goal". The
	 * timer is armed with alg_timer only on timed levels and hidden otherwise.
	 */
	private void initLevelData(){
		String param = String.valueOf(mLevel.getFieldByKey("number"));
		mTopBar.setTitle(mActivity.getString(R.string.game_title_level) + " " + (Integer.valueOf(param)+1));
		
		param = String.valueOf(mLevel.getFieldByKey("alg_pairs_count"));
		mTopBar.setSubTitle(mPairsCount + "/"+ param);	
		
		mLevelTaskTitle.setText(generateLevelTaskSubtitle(mLevel));
		
		if(mLevel.hasTimer()){
			int timer = Integer.valueOf(String.valueOf(mLevel.getFieldByKey("alg_timer")));
			mTimerView.setTimer(timer);
			mTimerView.setVisible(true);
		}
		else{
			mTimerView.setVisible(false);
		}
	}
	
	/**
	 * alg_timer and alg_pairs_count are parsed for every level, timed or not, so both must hold
	 * integer text or Integer.valueOf throws. Levels with no timer and color type NONE fall
	 * through to the plain pair-count task.
	 */
	private String generateLevelTaskSubtitle(Level level){
		int timer = Integer.valueOf(String.valueOf(level.getFieldByKey("alg_timer")));
		int pairsCount = Integer.valueOf(String.valueOf(level.getFieldByKey("alg_pairs_count")));
		String colortype = String.valueOf(level.getFieldByKey("alg_color_type"));
		if(!level.hasTimer() && !colortype.equals(CellColor.TYPE.NONE.name())){
			return mActivity.getString(R.string.level_task_pairs_colored, pairsCount, ColorFactory.getColorName(mActivity, colortype)); 
		}
		else if(level.hasTimer() && colortype.equals(CellColor.TYPE.NONE.name())){
			return mActivity.getString(R.string.level_task_pairs_timer, pairsCount, timer); 
		}
		else if(level.hasTimer() && !colortype.equals(CellColor.TYPE.NONE.name())){
			return mActivity.getString(R.string.level_task_pairs_colored_timer, pairsCount, ColorFactory.getColorName(mActivity, colortype), timer); 
		}
		return mActivity.getString(R.string.level_task_pairs, pairsCount); 
	}	
	
	
	/**
	 * Unregisters the receiver that the constructor registered and releases the handler and the
	 * payment view.
	 */
	public void onDestroy(){
		if(mLevelHandler!=null){
			mLevelHandler.onDestroy();
		}
		if(mWasReceiverRegistered){
			mActivity.unregisterReceiver(mReceiver);
		}
		if(mPaymentView!=null){
			mPaymentView.onDestroy();
		}
	}
	
	/**
	 * Restarts the game whenever the progress-cleared broadcast arrives.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(MatchColorNotificationManager.NOTIFICATION_GAME_PROGRESS_CLEARED)){
				//start new game
				startNewGame();
			}
		}
	};

	/**
	 * A null or empty number is ignored. Otherwise a fresh handler loads that level, and
	 * mPairsCount keeps its current value.
	 */
	public void setLevel(String levelNumber) {
		if(levelNumber == null || levelNumber.equals("")){
			return;
		}
		int lvl = Integer.valueOf(levelNumber);
		mLevelHandler = new LevelHandler(mActivity);
		setLevel(mLevelHandler.getLevel(lvl));
	}

	/**
	 * Forwards creation to the payment view, which was already built in the constructor.
	 */
	public void onCreate() {
		mPaymentView.onCreate();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mPaymentView!=null){
			mPaymentView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Stopping the timer animation on back keeps a timed level from running on after the player
	 * leaves.
	 */
	public void handleOnBackPressed() {
		if(mLevel!=null && mLevel.hasTimer()){
			mTimerView.cancelAnimation();
		}
	}
}

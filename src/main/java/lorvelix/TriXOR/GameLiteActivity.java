package lorvelix.TriXOR;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An Activity that displays cards and allows the player to choose three cards as a match. */
public class GameLiteActivity extends Activity implements Runnable, View.OnClickListener {
	/** Level value that can be passed along an <code>Intent</code> for specifying a level: EASY. @see Intent */
	static final int EASY = 0;
	/** Level value that can be passed along an <code>Intent</code> for specifying a level: MEDIUM. @see Intent */
	static final int MEDIUM = 1;
	/** Level value that can be passed along an <code>Intent</code> for specifying a level: HARD. @see Intent */
	static final int HARD = 2;
	/** Level value that can be passed along an <code>Intent</code> for specifying a level: INSANE. @see Intent */
	static final int INSANE = 3;
	/** Level value that can be passed along an <code>Intent</code> for specifying a level: PSYCHOTIC. @see Intent */
	static final int PSYCHOTIC = 4;

	/** The key to get the <code>int</code> that specifies the level that can be passed along an <code>Intent</code>. @see Intent */
	static final String LEVEL = "level";

	/** Tag for the players score using a <code>Bundle</code>. @see Bundle */
	private static final String SCORE = "score";
	/** Tag for the time remaining using a <code>Bundle</code>. @see Bundle */
	private static final String TIME_REMAINING = "timeRemaining";
	/** Tag for the time used using a <code>Bundle</code>. @see Bundle */
	private static final String TIME_USED = "timeUsed";
	/** Tag for the currently visible cards using a <code>Bundle</code>. @see Bundle */
	private static final String VISIBLE_CARDS = "visibleCards";
	/** Tag for the currently selected (highlighted) cards using a <code>Bundle</code>. @see Bundle */
	private static final String SELECTED_CARDS = "selected";

	/** The number of cards displayed per row. */
	private int cardsAcross;
	/** The number of cards displayed per column. */
	private int cardsDown;
	/** The time when the game will end. */
	private long endTime;
	/** The time when the last match was found. */
	private long lastTime;
	/** The total time already used up. */
	long timeUsed;
	/** The total time remaining. */
	long timeRemaining;

	private int score;
	private int selected;

	private Handler timer;

	private LinearLayout cardLayout;
	private GameLogic gameLogic;
	private TimerView timerView;
	private TextView scoreView;
	private TextView statusView;

	static long dealStartTime, dealReadyTime;

	/** The number of invocations to <code>run</code> before the status text can be reset. */
	private int statusCount = 0;

	/**
	 * Creates the view and displays cards according to the level of difficulty
	 * chosen.
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A fresh start gets an empty bundle so the defaults below apply.
		if (savedInstanceState==null)
			savedInstanceState = new Bundle();

		score = savedInstanceState.getInt(SCORE, 0);
		// Defaults to START_MILLIS, measured against the MAX_MILLIS full scale used by the timer
		// display.
		timeRemaining = savedInstanceState.getLong(TIME_REMAINING, GameLogic.START_MILLIS);
		timeUsed = savedInstanceState.getLong(TIME_USED, 0);

		dealStartTime = System.currentTimeMillis();

		// A restored deal keeps its cards; the level always comes from the intent.
		if (savedInstanceState.containsKey(VISIBLE_CARDS)){
			gameLogic = new GameLogic(savedInstanceState.getIntArray(VISIBLE_CARDS), getIntent().getIntExtra(LEVEL, EASY));
		}
		else{
			gameLogic = new GameLogic(getIntent().getIntExtra(LEVEL, EASY));
		}

		dealReadyTime = System.currentTimeMillis();

		// CardView draws from this shared static, so it must be set before any card is drawn.
		CardView.gameLogic = gameLogic;


		setContentView(R.layout.game);

		scoreView = (TextView)findViewById(R.id.Score);

		statusView = (TextView)findViewById(R.id.Error);
		statusView.setText("");

		cardLayout = (LinearLayout)findViewById(R.id.CardsLayout);
		Display display = getWindowManager().getDefaultDisplay();
		// Gap unit is 1% of the shorter screen side.
		int space = Math.min(display.getWidth(), display.getHeight()) / 100;

		int scoreHeight = scoreView.getLineHeight() + space;
		updateScoreView();

		int timerHeight = scoreHeight * 2 / 12;

		cardsAcross = 3;
		// Deals are laid out three cards wide, so the visible count should be a multiple of 3.
		// Landscape swaps rows and columns.
		cardsDown = gameLogic.getVisibleCards().length/cardsAcross;

		if (display.getWidth()>display.getHeight()){
			int swap = cardsAcross;
			cardsAcross = cardsDown;
			cardsDown = swap;
		}

		// Only gaps between cards count, since the first card in a row has no left margin. For
		// example, a 480 width with gap 4 gives (480-8)/3 = 157.
		int cardWidth = (display.getWidth() - space*(cardsAcross-1)) / cardsAcross;
		// Subtracts one gap per row margin plus one, the timer and the score line.
		int cardHeight = (display.getHeight() - space*(cardsDown+1) - timerHeight - scoreHeight)/cardsDown;

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 0, space);

		int location;

		LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);

		cardParams.setMargins(space, 0, 0, 0);

		cardParams.height = cardHeight;
		cardParams.width = cardWidth;

		LinearLayout.LayoutParams firstCardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);

		firstCardParams.setMargins(0, 0, 0, 0);

		firstCardParams.height = cardHeight;
		firstCardParams.width = cardWidth;

		LinearLayout rowLayout;

		for(int y = 0; y < cardsDown; y++) {
			rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			cardLayout.addView(rowLayout, rowParams);

			for (int x = 0; x < cardsAcross; x++) {
				// Row-major numbering; getCard relies on the same division and modulo by
				// cardsAcross.
				location = cardsAcross*y+x;

				CardView cv = new CardView(this, location);
				cv.setOnClickListener(this);

				if (x>0)
					rowLayout.addView(cv, cardParams);
				else
					rowLayout.addView(cv, firstCardParams);
			}
		}

		timerView = new TimerView(this);
		timer = new Handler();

		cardLayout.addView(timerView, display.getWidth(), timerHeight);

		// Must run after the rows are built, because getCard looks cards up in the layout.
		if (savedInstanceState.containsKey(SELECTED_CARDS)){
			int[] selectedCards = savedInstanceState.getIntArray(SELECTED_CARDS);
			for (int x=0; x<selectedCards.length; x++){
				getCard(selectedCards[x]).selected = true;
			}
			selected = selectedCards.length;
		}
	}

	/** Handles a player's clicking on a card. */
	public void onClick(View view) {
		CardView cv = (CardView)view;

		//toggle the card's selected status
		selected += (cv.selected = !cv.selected) ? 1 : -1;

		if (selected == 3){
			int[] selectedLocations = this.getSelectedLocations(3);
			int status = gameLogic.checkMatchByLocation(selectedLocations);

			// Any value other than SUCCESS indexes mismatchMessagesIds.
			if (status == GameLogic.SUCCESS){

				long now = System.currentTimeMillis();
				long millisecondsToFindMatch = now - lastTime;

				//update end time
				endTime = gameLogic.getNewEndTime(millisecondsToFindMatch, endTime, now);

				//update score
				score += gameLogic.getScoreIncrement(millisecondsToFindMatch);
				updateScoreView();
				lastTime = now;
			}else{
				statusView.setText(getResources().getString(CardView.mismatchMessagesIds[status]));
				statusView.setBackgroundColor(Color.BLACK);
				// The message stays for four timer ticks, about two seconds at 500 ms per tick.
				statusCount = 4;
			}

			// All three cards are cleared whether or not they matched.
			for (int x=0; x<3; x++){
				CardView cva = getCard(selectedLocations[x]);
				cva.selected = false;
				cva.invalidate();
			}
			selected = 0;
		}else{
			cv.invalidate();
		}
	}

	/** Gets a CardView from the specified location.
	  * @param location The position of the CardView to retrieve in the array.
	  * @return CardView the specified CardView.
	  */
	private CardView getCard(int location){
		return (CardView)((LinearLayout)cardLayout.getChildAt(location / cardsAcross)).getChildAt(location % cardsAcross);
	}

	/** Returns an array of locations corresponding to CardViews currently highlighted. */
	private int[] getSelectedLocations(int count){
		int[] selectedCards = new int[count];
		int[] visible = gameLogic.getVisibleCards();
		for (int x=0, location=0; location<visible.length; location++){
			CardView card = getCard(location);
			if (card.selected){
				selectedCards[x++] = location;
				if (x==count)
					break;
			}
		}
		return selectedCards;
	}

	@Override
	public void onPause() {
		super.onPause();
		timer.removeCallbacks(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		long now = System.currentTimeMillis();
		// Saves times relative to now; onResume turns them back into absolute times. It also does
		// this for a fresh start, using the defaults from onCreate.
		timeUsed = now - lastTime;
		timeRemaining = endTime - now;

		savedInstanceState.putInt(SCORE, score);
		savedInstanceState.putLong(TIME_USED, timeUsed);
		savedInstanceState.putLong(TIME_REMAINING, timeRemaining);
		savedInstanceState.putIntArray(VISIBLE_CARDS, gameLogic.getVisibleCards());
		if (selected>0)
			savedInstanceState.putIntArray(SELECTED_CARDS, getSelectedLocations(selected));
	}

	@Override
	public void onResume() {
		super.onResume();
		long now = System.currentTimeMillis(); 
		lastTime = now - timeUsed;
		endTime = timeRemaining + now;
		run();
	}

	@Override
	public void run() {
		if (statusCount>0){
			statusCount--;
			if (statusCount == 0){
				statusView.setText("");
				statusView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		// Drops any pending tick so only one is ever queued.
		timer.removeCallbacks(this);

		// Fraction of the MAX_MILLIS scale, clamped at 0 once time runs out.
		timerView.updateTime(Math.max(0, endTime - System.currentTimeMillis()) / (float) GameLogic.MAX_MILLIS);

		if (endTime > System.currentTimeMillis()){
			timer.postDelayed(this, 500);
			timerView.invalidate();
		}else{
			gameOver();
		}
	}

	void gameOver() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(getResources().getString(R.string.game_over));
		ad.setMessage(getResources().getString(R.string.score)+": "+score);
		ad.setNeutralButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GameLiteActivity.this.finish();
			}
		});
		// Only the OK button can close it, and that finishes the activity.
		ad.setCancelable(false);
		AlertDialog alert = ad.create();
		alert.show();
	}

	private void updateScoreView(){
		scoreView.setText(getResources().getString(R.string.score)+": "+score);
	}
}

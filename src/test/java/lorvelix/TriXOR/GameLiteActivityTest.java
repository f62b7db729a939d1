/*
 * Robolectric tests that open the game through the intent the real title menu sends, then play it
 * by clicking card views. The start helper turns a menu button into a set-up activity. The cards
 * helper rebuilds an array of card views indexed by card location, so trios picked by the
 * GameLogicTest helpers can be tapped by location. Every test reads the static CardView.gameLogic
 * only after calling start, so it inspects the logic of the game it just dealt.
 */
package lorvelix.TriXOR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Games started from the title menu's level buttons, played as a player taps the cards. */
@RunWith(RobolectricTestRunner.class)
public class GameLiteActivityTest {

	/**
	 * Gets the intent by clicking the launched menu's button, then runs the activity through
	 * setup() so the board is laid out before any clicks.
	 */
	private static ActivityController<GameLiteActivity> start(int buttonId) throws Exception {
		Intent intent = TriXOR_LiteTest.clickMenu(buttonId);
		return Robolectric.buildActivity(GameLiteActivity.class, intent).setup();
	}

	/**
	 * Child y of CardsLayout is row y; the last child is the timer, not a row.
	 */
	private static LinearLayout row(GameLiteActivity game, int y) {
		return (LinearLayout) ((LinearLayout) game.findViewById(R.id.CardsLayout)).getChildAt(y);
	}

	/** The card views by location, rows of the board read left to right. */
	private static CardView[] cards(GameLiteActivity game) {
		LinearLayout board = (LinearLayout) game.findViewById(R.id.CardsLayout);
		// The array is sized from the logic's visible cards, and each view goes to the slot given
		// by its own location, so indexes follow the logic even when landscape swaps rows and
		// columns.
		CardView[] cards = new CardView[CardView.gameLogic.getVisibleCards().length];
		// Stops one child early because the last child of the board is the TimerView.
		for (int y = 0; y < board.getChildCount() - 1; y++)
			for (int x = 0; x < row(game, y).getChildCount(); x++) {
				CardView card = (CardView) row(game, y).getChildAt(x);
				cards[card.getLocation()] = card;
			}
		return cards;
	}

	private static String text(GameLiteActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the board up again before each click, then clicks the view at that location.
	 */
	private static void tap(GameLiteActivity game, int[] locations) {
		for (int location : locations)
			cards(game)[location].performClick();
	}

	@Test
	public void levelButtonsDealRowsOfThreeWithScoreAndTimer() throws Exception {
		int[] buttons = {R.id.easyGame, R.id.mediumGame, R.id.hardGame, R.id.insaneGame};
		// Each level deals rows of three plus one timer child, so medium's 9 cards give 3 rows and
		// 4 children.
		int[] cardCounts = {6, 9, 9, 12};
		for (int level = 0; level < 4; level++) {
			GameLiteActivity game = start(buttons[level]).get();
			// The menu passes the button's index, 0 to 3, as the level extra.
			assertEquals(level, game.getIntent().getIntExtra(GameLiteActivity.LEVEL, -1));
			LinearLayout board = (LinearLayout) game.findViewById(R.id.CardsLayout);
			assertEquals(cardCounts[level] / 3 + 1, board.getChildCount());
			for (int y = 0; y < cardCounts[level] / 3; y++)
				assertEquals(3, row(game, y).getChildCount());
			assertTrue(board.getChildAt(board.getChildCount() - 1) instanceof TimerView);
			assertEquals(cardCounts[level], cards(game).length);
			assertEquals("Score: 0", text(game, R.id.Score));
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeSwapsRowsAndColumns() throws Exception {
		GameLiteActivity game = start(R.id.insaneGame).get();
		// In landscape, insane's 12 cards form 3 rows of 4, and with the timer that makes 4
		// children.
		assertEquals(4, ((LinearLayout) game.findViewById(R.id.CardsLayout)).getChildCount());
		for (int y = 0; y < 3; y++)
			assertEquals(4, row(game, y).getChildCount());
	}

	/** The colour at the middle of the card's top border. */
	private static int border(CardView card) {
		Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		card.draw(new Canvas(bitmap));
		// Samples the middle column at a depth of min(width, height) / 40; a 200 by 300 card is
		// read at y = 5.
		return bitmap.getPixel(card.getWidth() / 2, Math.min(card.getWidth(), card.getHeight()) / 40);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingTogglesSelectionAndTheThirdIsChecked() throws Exception {
		GameLiteActivity game = start(R.id.easyGame).get();
		CardView[] cards = cards(game);
		cards[0].performClick();
		assertTrue(cards[0].selected);
		assertEquals(Color.RED, border(cards[0]));
		cards[0].performClick();
		assertFalse(cards[0].selected);
		// Once deselected, the same pixel must no longer be red.
		assertFalse(Color.RED == border(cards[0]));
		// The third tap of a non-matching trio triggers the check, which clears every selection
		// and sets an error message.
		tap(game, GameLogicTest.find(CardView.gameLogic, false));
		for (CardView card : cards)
			assertFalse(card.selected);
		assertFalse(text(game, R.id.Error).isEmpty());
	}

	@Test
	public void aMatchScoresReplacesTheCardsAndAddsTime() throws Exception {
		// The clock starts before setup, so taken can only overstate the real delay, and the
		// increment for it is a lower bound on the score.
		long started = System.currentTimeMillis();
		GameLiteActivity game = start(R.id.mediumGame).get();
		// The test calls onSaveInstanceState so timeRemaining holds a current value before it is
		// read.
		game.onSaveInstanceState(new Bundle());
		long timeBefore = game.timeRemaining;
		// The clone keeps a snapshot even if getVisibleCards returns the array that the match
		// later changes.
		int[] before = CardView.gameLogic.getVisibleCards().clone();
		int[] match = GameLogicTest.find(CardView.gameLogic, true);

		tap(game, match);
		long taken = System.currentTimeMillis() - started;

		int score = Integer.parseInt(text(game, R.id.Score).substring("Score: ".length()));
		// GameLogicTest gives 18 points at 12.5 s and one less per second, so a near-instant match
		// cannot exceed 30.
		assertTrue("score " + score, score >= CardView.gameLogic.getScoreIncrement(taken) && score <= 30);
		int[] after = CardView.gameLogic.getVisibleCards();
		int changed = 0;
		// Only locations in the matched trio may change, and at least one must.
		for (int location = 0; location < after.length; location++)
			if (after[location] != before[location]) {
				changed++;
				assertTrue(location == match[0] || location == match[1] || location == match[2]);
			}
		assertTrue(changed > 0);
		assertEquals(1, GameLogicTest.countMatches(CardView.gameLogic));
		game.onSaveInstanceState(new Bundle());
		// The bonus for the match must outweigh the time spent before it.
		assertTrue(game.timeRemaining > timeBefore);
	}

	@Test
	public void aMismatchNamesTheBrokenAttributeForFourTicks() throws Exception {
		GameLiteActivity game = start(R.id.insaneGame).get();
		int[] mismatch = GameLogicTest.find(CardView.gameLogic, false);
		// Indexed by the attribute type that firstBroken returns, so type 0 reads "shapes".
		String[] messages = {"shapes", "numbers", "colours", "backgrounds", "patterns"};
		int broken = GameLogicTest.firstBroken(CardView.gameLogic, mismatch);

		tap(game, mismatch);

		TextView status = (TextView) game.findViewById(R.id.Error);
		assertEquals("The " + messages[broken] + " do not match.", status.getText().toString());
		assertEquals(Color.BLACK, ((ColorDrawable) status.getBackground()).getColor());
		assertEquals("Score: 0", text(game, R.id.Score));
		for (CardView card : cards(game))
			assertFalse(card.selected);
		// After 1.5 s the message is still shown, and by 2 s it is gone; the test's name calls
		// this span four ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(status.getText().toString().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("", status.getText().toString());
	}

	@Test
	public void whenTimeRunsOutGameOverShowsTheScoreAndOkFinishes() throws Exception {
		ActivityController<GameLiteActivity> controller = start(R.id.easyGame);
		// Scoring one match first gives the dialog a score to repeat.
		tap(controller.get(), GameLogicTest.find(CardView.gameLogic, true));
		String score = text(controller.get(), R.id.Score);
		Bundle state = new Bundle();
		// Pausing before the save, then zeroing timeRemaining, makes the recreated game start with
		// no time left, so game over appears during setup.
		controller.pause().saveInstanceState(state);
		state.putLong("timeRemaining", 0);

		// The restored activity reuses the same intent, so it keeps the same level.
		GameLiteActivity game = Robolectric.buildActivity(GameLiteActivity.class, controller.getIntent()).setup(state).get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Game Over", shadowOf(dialog).getTitle().toString());
		assertEquals(score, shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling the main looper lets the OK button's work run before the finish check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void pauseStopsTheTimerAndRotationKeepsTheGame() throws Exception {
		ActivityController<GameLiteActivity> controller = start(R.id.hardGame);
		// One match, one full mismatch to raise the error text, then two cards of that trio left
		// selected but unchecked.
		tap(controller.get(), GameLogicTest.find(CardView.gameLogic, true));
		int[] picked = GameLogicTest.find(CardView.gameLogic, false);
		tap(controller.get(), picked);
		tap(controller.get(), new int[] {picked[0], picked[1]});
		String score = text(controller.get(), R.id.Score);
		int[] visible = CardView.gameLogic.getVisibleCards().clone();

		// The mismatch message would clear after four ticks of a running timer.
		controller.pause();
		// Five paused seconds would clear a running message, so text still shown proves the timer
		// stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(text(controller.get(), R.id.Error).isEmpty());
		controller.resume();
		controller.get().onSaveInstanceState(new Bundle());
		long timeLeft = controller.get().timeRemaining;

		GameLiteActivity portrait = controller.get();
		// The qualifier change plus configurationChange() recreates the activity in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		GameLiteActivity game = controller.configurationChange().get();
		assertNotSame(portrait, game);

		assertEquals(score, text(game, R.id.Score));
		assertArrayEquals(visible, CardView.gameLogic.getVisibleCards());
		CardView[] cards = cards(game);
		for (int location = 0; location < cards.length; location++)
			assertEquals(location == picked[0] || location == picked[1], cards[location].selected);
		// No time is gained across the change, and under five seconds is lost.
		assertTrue(game.timeRemaining <= timeLeft && game.timeRemaining > timeLeft - 5000);
	}
}

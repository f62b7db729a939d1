/*
 * Plain JUnit tests of GameLogic, plus static helpers that the activity tests reuse. The helpers
 * brute-force every trio of locations and apply the sum rule: three attribute values in 0 to 2 are
 * all alike or all different exactly when their sum divides by 3. For example, 0+1+2 = 3 and 1+1+1
 * = 3 pass, while 0+0+1 = 1 fails.
 */
package lorvelix.TriXOR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** GameLogic's rules: matching, the board kept after a match, the score and the clock. */
public class GameLogicTest {

	/** The index of the first attribute that the three cards at these locations break, or -1 for a match. */
	static int firstBroken(GameLogic logic, int[] locations) {
		for (int type = 0; type < logic.getNumTypes(); type++) {
			int sum = 0;
			for (int location : locations)
				sum += logic.getAttributesFromLocation(location)[type];
			// A sum that is not a multiple of 3 means two values are alike and one differs, as in
			// 2+2+0 = 4.
			if (sum % 3 != 0)
				return type;
		}
		return -1;
	}

	/** Every three locations, in order, that match or (match false) do not. */
	static List<int[]> trios(GameLogic logic, boolean match) {
		List<int[]> trios = new ArrayList<int[]>();
		int n = logic.getVisibleCards().length;
		// With a < b < c, each unordered trio appears once in lexicographic order: 20 trios for 6
		// cards, 220 for 12.
		for (int a = 0; a < n; a++)
			for (int b = a + 1; b < n; b++)
				for (int c = b + 1; c < n; c++)
					if ((firstBroken(logic, new int[] {a, b, c}) == -1) == match)
						trios.add(new int[] {a, b, c});
		return trios;
	}

	/** The first three locations, in order, that match or (match false) do not. */
	static int[] find(GameLogic logic, boolean match) {
		// get(0) on an empty list throws, so a board without the requested kind of trio fails the
		// calling test.
		return trios(logic, match).get(0);
	}

	static int countMatches(GameLogic logic) {
		return trios(logic, true).size();
	}

	@Test
	public void aMatchIsAllSameOrAllDifferentAndAMismatchNamesTheAttribute() {
		// Base-3 digits, lowest first: 0 = 000, 13 = 111, 26 = 222, 1 = 100, 5 = 210, 9 = 001.
		GameLogic logic = new GameLogic(new int[] {0, 13, 26, 1, 5, 9}, GameLogic.EASY);
		// Cards 000, 100 and 210 pass on attribute 0 (sum 3) and break attribute 1 (0+0+1 = 1), so
		// the check returns 1 and leaves the board as dealt.
		assertEquals(1, logic.checkMatchByLocation(new int[] {0, 3, 4}));
		assertArrayEquals(new int[] {0, 13, 26, 1, 5, 9}, logic.getVisibleCards());
		// 000, 111 and 100 already break attribute 0 (sum 2).
		assertEquals(0, logic.checkMatchByLocation(new int[] {0, 1, 3}));
		assertEquals(GameLogic.SUCCESS, logic.checkMatchByLocation(new int[] {0, 1, 2}));
	}

	@Test
	public void aRestoredDealKeepsItsCardsAndPlaysOn() {
		int[] deal = {0, 13, 26, 1, 5, 9};
		GameLogic logic = new GameLogic(deal.clone(), GameLogic.EASY);
		assertArrayEquals(deal, logic.getVisibleCards());
		// Card 5 is 2 + 1 × 3, giving digits 2, 1, 0.
		assertArrayEquals(new int[] {2, 1, 0}, logic.getAttributesFromLocation(4));
		assertEquals(GameLogic.SUCCESS, logic.checkMatchByLocation(new int[] {0, 1, 2}));
		// Replacing the matched cards at 0 to 2 leaves locations 3 to 5 in place.
		assertArrayEquals(new int[] {1, 5, 9}, Arrays.copyOfRange(logic.getVisibleCards(), 3, 6));
		assertEquals(1, countMatches(logic));
	}

	@Test
	public void everyLevelKeepsExactlyOneMatchAfterEachMatch() {
		for (int level = GameLogic.EASY; level <= GameLogic.PSYCHOTIC; level++) {
			GameLogic logic = new GameLogic(level);
			assertEquals(1, countMatches(logic));
			// Forty matches in a row at each level, each followed by a recount.
			for (int round = 0; round < 40; round++) {
				assertEquals(GameLogic.SUCCESS, logic.checkMatchByLocation(find(logic, true)));
				assertEquals("level " + level, 1, countMatches(logic));
			}
		}
	}

	@Test
	public void scoreFallsASecondAtATimeToAFloorOfOne() {
		GameLogic logic = new GameLogic(GameLogic.EASY);
		// 12.5 s gives 18 points; by 45 s the score has hit its floor of 1.
		assertEquals(18, logic.getScoreIncrement(12500));
		assertEquals(1, logic.getScoreIncrement(45000));
	}

	@Test
	public void endTimeGainsWhatIsLeftOfTwentySecondsUpToTheCap() {
		GameLogic logic = new GameLogic(GameLogic.EASY);
		long now = 1000000;
		// After 8 s of play, 20 − 8 = 12 s is added to the end time.
		assertEquals(now + 60000 + 12000, logic.getNewEndTime(8000, now + 60000, now));
		// After 25 s nothing is left of the twenty, so the end time is unchanged.
		assertEquals(now + 60000, logic.getNewEndTime(25000, now + 60000, now));
		// Adding 20 s to an end time 5 s short of the cap is clipped to now + MAX_MILLIS.
		assertEquals(now + GameLogic.MAX_MILLIS, logic.getNewEndTime(0, now + GameLogic.MAX_MILLIS - 5000, now));
	}
}

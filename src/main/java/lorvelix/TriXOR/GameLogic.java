package lorvelix.TriXOR;

/**
 * Cards are ids from 0 to 3^numTypes - 1, and their base-3 digits are the attribute values. cards
 * holds a permutation of all ids and order is its inverse. Positions below chosen are in play;
 * positions from chosen up to drawn are set aside during the current pick.
 */
public class GameLogic {

	static final int SUCCESS = -1;
	
	static final int EASY = 0;
	static final int MEDIUM = 1;
	static final int HARD = 2;
	static final int INSANE = 3;
	static final int PSYCHOTIC = 4;
	static final int NUM_PER_TYPE = 3;
	static final int START_MILLIS = 4 * 60 * 1000;
	static final int MAX_MILLIS = 5 * 60 * 1000;

	private int chosen;

	private int[] order;
	private int[] cards;
	private int[] variations;
	private int[] visibleCards;

	private int drawn;

	private int level;
	private int numTypes;
	private int numVisibleCards;

	/**
	 * Both tables are indexed by level, so level must be 0 to 4. Three, four and five types give
	 * 27, 81 and 243 cards.
	 */
	private static final int[] numTypesLevels = {3, 4, 5, 5, 5};
	private static final int[] numVisibleCardsLevels = {6, 9, 9, 12, 16};

	/**
	 * Checks if a set of three cards forms a match.
	 * If a set of cards represent 3 digit numbers, then this checks if each pair of corresponding digits add to 0 modulo 3.
	 * @param index1 The first card's index.
	 * @param index2 The second card's index.
	 * @param index3 The third card's index.
	 * @return The index of the type where the digits did not add to 0 modulo 3 or -1 if all types were matched (success).
	 */
	private int doesItMatch(int index1, 
						    int index2, 
						    int index3) {
		// Digit x is (id mod 3^(x+1) - id mod 3^x) / 3^x. Digits 0,1,2 or 1,1,1 sum to 0 mod 3,
		// but 0,0,1 does not.
		for (int x = 0, val = 1; x < numTypes; x++, val *= 3)
			if ( ((index1 % (val * 3) - index1 % val + 
				   index2 % (val * 3) - index2 % val + 
				   index3 % (val * 3) - index3 % val )/ val) % 3 != 0 )
				return x;
		return SUCCESS;
	}
	
	/**
	 * Finds the index of a card which matches with two given cards. 
	 * If a set of cards represent 3 digit numbers, then this finds the card which when added to the given cards makes the 
	 * sum of the digits zero modulo 3.
	 * @param card1 The first card's id.
	 * @param card2 The second card's id.
	 * @return The id of the card.
	 */
	private int getMatchingCardId(int card1, int card2) {
		int index3 = 0;
		for (int x = 0, val = 1; x < numTypes; x++, val *= 3) {
			// Each digit is (3 - (d1 + d2) mod 3) mod 3, so digits 1 and 2 give 0, and 2 and 2
			// give 2.
			index3 = index3 + ( (3 - ((card1 % (val * 3) - card1 % val + 
					  				   card2 % (val * 3) - card2 % val) / val) % 3) % 3 ) * val;
		}
		return index3;
	}
	
	/**
	 * Creates the initial game state.
	 * 
	 * @param level The level (EASY = 0, ..., PSYCHOTIC = 4)
	 */
	GameLogic(int level) {
		init(level);

		visibleCards = new int[numVisibleCards];

		addRandomNonMatchingCard();
		addRandomNonMatchingCard();

		// This seeds the one guaranteed match. The card completing the first two takes position 2
		// before the rest are added, so later picks are checked against it.
		int matching = getMatchingCardId(cards[0], cards[1]);
		addVariation(matching, 1);
		swapCard(order[matching], 2);
		
		// addVariation and swapCard leave the counters alone, so chosen and drawn are advanced
		// here.
		chosen++;
		drawn++;

		for (int x = 3; x < numVisibleCards; x++)
			addRandomNonMatchingCard();

		// The three matching cards are scattered so the match is not always in the first slots.
		for (int x = 0; x < 3; x++)
			swapCard(x, (int) (Math.random() * numVisibleCards));
		for (int x = 0; x < numVisibleCards; x++)
			visibleCards[x] = cards[x];
	}

	/**
	 * Creates the game state using existing cards.
	 * 
	 * @param existingCards An array of card ids to initialise the game state with.
	 * @param level The level (EASY = 0, ..., PSYCHOTIC = 4)
	 */
	GameLogic(int[] existingCards, 
			  int level) {
		init(level);

		// The order of existingCards becomes the order in cards. visibleCards then refers to the
		// caller's array itself.
		for (int x = 0; x < existingCards.length; x++) {
			swapCard(order[existingCards[x]], x);
			addVariation(cards[x], 1);
		}
		visibleCards = existingCards;
		drawn = chosen = visibleCards.length;
	}
	
	/**
	 * Checks if a set of three cards form a match and if so, changes the visible cards and returns {@link GameLogic#SUCCESS}.
	 * If the cards do not match, then the selection of cards is not modified and the index of the type where they did not 
	 * match is returned.
	 * @param selectedCardsLocations An array of size 3 with the locations of the three cards in question.
	 * @return If the cards matched, then {@link GameLogic#SUCCESS}, otherwise the index of the type where they do not match.
	 */
	int checkMatchByLocation(int[] selectedCardsLocations) {
		int matchStatus = doesItMatch(visibleCards[selectedCardsLocations[0]], 
							   		  visibleCards[selectedCardsLocations[1]], 
							   		  visibleCards[selectedCardsLocations[2]]); 
		if (matchStatus == SUCCESS) {
			int minVariation = Short.MAX_VALUE;
			int minCount = 0;
			for (int x = 0; x < 3; x++) {
				// The matched cards go to the last in-play slots and lose their counts. Resetting
				// chosen and drawn below drops them and returns set-aside cards to the pool.
				swapCard(order[visibleCards[selectedCardsLocations[x]]], visibleCards.length - 3 + x);
				addVariation(visibleCards[selectedCardsLocations[x]], -1);
			}
			chosen = drawn = numVisibleCards - 3;

			// One new card is added first, so it can take part in the pair search.
			addRandomNonMatchingCard();
			for (int i = 0; i < chosen - 1; i++) 
				for (int j = i + 1; j < chosen; j++) {
					int c = getMatchingCardId(cards[i], cards[j]);
					// The card must be out of play and complete exactly one pair, so one match
					// stays on the board. Lowest variation wins, and ties are gathered at the end
					// of cards.
					if ( order[c] >= chosen && countMatchesIfCardAdded(c, cards, chosen) < 2 ) {
						int var = variation(c);
						if (var <= minVariation) {
							if (var < minVariation) {
								minVariation = var;
								minCount = 0;
							}
							minCount++;
							swapCard(order[c], cards.length - minCount);
						}
					}
				}

			// (int) (minCount * random) + 1 lies in 1..minCount, so one tied card at the end is
			// picked.
			swapCard(cards.length - (minCount > 1 ? (int) (minCount * Math.random()) + 1 : 1), chosen);
			drawn++;
			addVariation(cards[chosen++], 1);

			addRandomNonMatchingCard();
			// This moves the match-completing card at chosen - 3 to a random one of the last three
			// slots.
			swapCard(chosen - 3, (int) (Math.random() * 3) + chosen - 3);

			for (int x = 0; x < 3; x++)
				visibleCards[selectedCardsLocations[x]] = cards[chosen + x - 3];
		}

		return matchStatus;
	}

	/**
	 * @return The game's level.
	 */
	int getLevel() {
		return level;
	}

	/**
	 * @return The number of types.
	 */
	int getNumTypes() {
		return numTypes;
	}

	/**
	 * @return The visible cards' ids.
	 */
	int[] getVisibleCards() {
		return visibleCards;
	}

	/**
	 * Cards correspond to their indexes, which correspond to the digits of their definitions in the base 3 number system. 
	 * @param card The location of the card among the visible cards.
	 * @return An array of the attributes of the card.
	 */
	int[] getAttributesFromLocation(int card) {
		int[] attrs = new int[numTypes];
		int c = visibleCards[card];
		for (int x = 0, val = 1; x < numTypes; x++, val *= 3)
			attrs[x] = (c % (val * 3) - c % val) / val;
		return attrs;
	}
	
	/**
	 * One point less for every full second taken, but at least 1.
	 */
	int getScoreIncrement(long millisecondsTakenToFindMatch) {
		// For example, 12.5 s gives 18 and 45 s gives 1.
		long increment = 30 - millisecondsTakenToFindMatch / 1000;
		return 1 > increment ? 1 : (int) increment;
	}

	/**
	 * Extends the end time by whatever is left of 20 seconds after the match, capped at MAX_MILLIS from now.
	 */
	long getNewEndTime(long millisecondsTakenToFindMatch, long endTime, long currentTime) {
		// For example, 8 s adds 12 s and 25 s adds nothing.
		long increment = 20000 - millisecondsTakenToFindMatch;
		long newEndTime = endTime + (0 > increment ? 0 : increment);
		return newEndTime > (currentTime + MAX_MILLIS) ? currentTime + MAX_MILLIS: newEndTime;
	}
	
	static long getStartEndtime(long currentTimeMillis) {
		return currentTimeMillis + START_MILLIS;
	}
	
	private void init(int level) {
		this.level = level;
		numTypes = numTypesLevels[level];
		numVisibleCards = numVisibleCardsLevels[level];

		variations = new int[numTypes * NUM_PER_TYPE];
		cards = new int[(int) Math.pow(NUM_PER_TYPE, numTypes)];
		order = new int[cards.length];
		for (int x = cards.length - 1; x > -1; x--)
			order[cards[x] = x] = x;
		chosen = drawn = 0;
	}

	/**
	 * Picks, at random among those with the lowest variation, a card that forms no match with the chosen cards and adds it.
	 * @return The id of the added card.
	 */
	private int addRandomNonMatchingCard() {
		int minVariation = Short.MAX_VALUE;
		int minCount = 0;
		int offset = 0;
		int cardsLength = cards.length;
		for (int x = drawn; x < cardsLength; x++) {
			// The lowest-variation candidates collect at the tail, from cardsLength - minCount up.
			// Cards that would form a match move to the set-aside area and drawn grows.
			if (countMatchesIfCardAdded(cards[x - offset], cards, chosen) == 0) {
				int var = variation(cards[x - offset]);
				if (var <= minVariation) {
					if (var < minVariation) {
						minVariation = var;
						minCount = 0;
					}
					minCount++;
					swapCard(x - offset, cardsLength - minCount);
					// The slot now holds an unchecked card from the tail. Raising offset makes the
					// next pass examine the same slot.
					if (minCount > offset) 
						offset++;
				}
			} else {
				swapCard(drawn++, x - offset);
			}
		}

		swapCard(cardsLength - (minCount > 1 ? (int) (minCount * Math.random()) + 1 : 1), chosen);
		addVariation(cards[chosen], 1);
		drawn++;
		return cards[chosen++];
	}

	/**
	 * Checks if there already exists a non selected card.
	 * 
	 * @param card A card id in question.
	 * @param cards An array of card ids.
	 * @param chosen The number of cards which have been chosen.
	 * @return The number of matches that the card currently has with chosen cards if it was added to the array.
	 */
	private int countMatchesIfCardAdded(int card, 
									 int[] cards, 
									 int chosen) {
		int count = 0;
		for (int x = 0; x < chosen - 1; x++) {
			if (order[getMatchingCardId(card, cards[x])] < chosen)
				count++;
		}
		return count;
	}

	/**
	 * Increases the variation count of a card's attributes.
	 * 
	 * @param c The card's id in question.
	 * @param add Must be either 1 or -1 in order to increase or decrease the variation.
	 */
	private void addVariation(int c, 
							  int add) {
		for (int x = 0, val = 1; x < numTypes; x++, val *= 3)
			variations[(c % (val * 3) - c % val) / val + x * NUM_PER_TYPE] += add;
	}

	/**
	 * @param c The card's id in question.
	 * @return The variation count of the card.
	 */
	private int variation(int c) {
		int count = 0;
		for (int x = 0, val = 1; x < numTypes; x++, val *= 3)
			count += Math.pow(NUM_PER_TYPE, variations[(c % (val * 3) - c % val) / val + x * NUM_PER_TYPE]) / NUM_PER_TYPE;
		return count;
	}

	private void swapCard(int x, int y) {
		// order is updated from cards before the swap, keeping it the inverse of cards.
		order[cards[x]] = y;
		order[cards[y]] = x;
		swap(cards, x, y);
	}  
	
	/**
	 * Swaps the elements at x and y in array arr.
	 * 
	 * @param arr An array of integers.
	 * @param x One of the indexes to swap.
	 * @param y The other index to swap.
	 */
	private static void swap(int[] arr, int x, int y) {
		int o = arr[x];
		arr[x] = arr[y];
		arr[y] = o;
	}
	
}

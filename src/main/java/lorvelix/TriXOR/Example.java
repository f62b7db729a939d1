package lorvelix.TriXOR;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/** A {@code View} that displays an example to help players understand
 *  the rules of the game.
 */
public class Example extends View {
	
	/** {@code int} array of strings containing the names of the five
	 * card attributes.
	 */
	public final static int[] TYPES = {
		R.string.shape, R.string.number, R.string.colour,
		R.string.background, R.string.pattern};
	
	/** The number of attributes common among the three cards. */
	private final int same;

	/** The number of attributes eligible to be the same or different. */
	private final int valid;

	/** An array of five {@code Boolean} elements. A value of {@code true} 
	 * indicates that the attribute is common among the cards. A value of
	 * {@code false} indicates that the attribute is different among the 
	 * cards. A value of {@code null} indicates that the attribute is not
	 * used.
	 */
	private final Boolean[] attr;
	
	/** A {@code 2D int} array with three rows and five columns representing
	 *  the attributes of the three cards. Each row is one card and each
	 *  column one attribute.
	 */
	private final int[][] attrs;
	
	/** An {@code int} that represents the attribute that is incompatible
	 * with the other two, or -1 if the example is a valid match. Otherwise
	 * the value can range from 0 to 4:
	  * <ul>
	  * <li>0: shape</li>
	  * <li>1: number</li>
	  * <li>2: colour</li>
	  * <li>3: background</li>
	  * <li>4: pattern</li>
	  * </ul>
	 */
	final int fail;

	/** Creates an {@code Example} with the given number of attributes 
	 *  that are the same.
	 * 
	 * @param same
	 *            Number of attributes common among the three cards.
	 * @param valid
	 *            Number of attributes eligible to be the same or different;
	 *            a negative value makes one card break the match.
	 */
	public Example(Context context, int same, int valid){
		super(context);
		this.same = same;

		// The sign of valid only chooses a failing example; the magnitude is how many attributes
		// are used. Requires same ≤ |valid| ≤ 5.
		this.valid = Math.abs(valid);
		//shuffle the attributes a bit.
		int[] properties = {0, 1, 2, 3, 4};
		int x;
		for(x = 0; x < same; x += 1){
			int pos = (int)(Math.random() * (this.valid - x)) + x;
			int temp = properties[pos];
			properties[pos] = properties[x];
			properties[x] = temp;
		}
		// the first 'same' shuffled attributes are common, the remaining valid ones differ.
		attr = new Boolean[5];
		for(x = 0; x < same; x += 1){
			attr[properties[x]] = true;
		}
		// Attributes at or beyond |valid| stay null, meaning unused.
		for(x = same; x < this.valid; x += 1){
			attr[properties[x]] = false;
		}

		// set the values for each card's attribute to be the same or
		// different. 
		attrs = new int[3][5];
		for(int y = 0; y < 5; y += 1){
			if(attr[y] == null || attr[y] == true){
				// Unused attributes get -1 on every card, so they are not drawn. Common ones share
				// one random value from 0 to 2.
				int i = attr[y] == null ? -1 : (int)(Math.random() * 3);
				for(x = 0; x < 3; x += 1){
					attrs[x][y] = i;
				}
			} else {
				attrs[0][y] = (int)(Math.random() * 3);
				// Adds 1 or 2 mod 3, so the second card always differs from the first.
				attrs[1][y] = ((int)(Math.random() * 2) + attrs[0][y] + 1) % 3;
				// The three values 0, 1 and 2 sum to 3, so this gives the remaining one. For
				// example, 2 and 0 give 1.
				attrs[2][y] = 3 - attrs[0][y] - attrs[1][y];
			}
		}
		// set the mixed attributes.
		if(valid < 0){
			// Picks one used attribute. Shifting one card by 1 mod 3 breaks both all-same (that
			// card now differs) and all-different (it now equals another card).
			fail = (int)(Math.random() * -valid);
			int card = (int)(Math.random() * 3);
			attrs[card][fail] = (attrs[card][fail] + 1) % 3;
		} else {
			fail = -1;
		}
	}

	/** Returns text describing which attribute is different and has
	 *  caused the current deal to be incompatible.
	 * 
	 * @param context
	 *            Needed to retrieve strings from the resource file for the
	 *            correct language in which the text should be.
	 * 
	 * @return Text describing which attribute is not compatible. 
	 */
	public String fail(Context context){
		// Meaningful only for failing examples; fail is -1 otherwise and would index outside the
		// array.
		return context.getText(CardView.mismatchMessagesIds[fail]).toString();
	}

	/** Text describing which attribute (or attributes) is (are) the same
	 *  among the three cards.
	 * 
	 * @param context
	 *            Needed to retrieve strings from the resource file for the
	 *            correct language in which the text should be.
	 * 
	 * @return Returns text describing which attribute (or attributes) is 
	 *         the same among the three cards; returns <code>null</code> 
	 *         if no attribute is the same.
	 */
	public String same(Context context){
		if(same != 0){
			StringBuilder s = new StringBuilder
					(context.getText(R.string.allCardsSame));
			for(int x = 0; x < valid; x += 1){
				if(attr[x] == true){
					s.append(context.getText(TYPES[x])).append(", ");
				}
			}
			// Drops the trailing ", ".
			return s.substring(0, s.length() - 2);
		}
		return null;
	}

	/** Returns text describing which attribute (or attributes) is (are) 
	 *  different among the three cards.
	 * 
	 * @param context
	 *            Needed to retrieve strings from the resource file for the
	 *            correct language in which the text should be.
	 * 
	 * @return Returns text describing which attribute (or attributes) is 
	 *         different among the three cards; returns <code>null</code> 
	 *         if all attribute are the same.
	 */
	public String different(Context context){
		if(same != valid && same != -valid){
			StringBuilder s = new StringBuilder
					(context.getText(R.string.allCardsDifferent));
			for(int x = 0; x < valid; x += 1){
				if(attr[x] == false){
					s.append(context.getText(Example.TYPES[x])).append(", ");
				}
			}
			return s.substring(0, s.length() - 2);
		}
		return null;
	}

	@Override
	public void onDraw(Canvas canvas){
		// Each card gets a third of the width less a tenth as gap. A width of 300 gives cards 90
		// wide at x = 0, 100 and 200.
		int width = getWidth() / 3;
		int gap = width / 10;
		width -= gap;
		int height = getHeight();
		for(int x = 0; x < 3; x+=1){
			CardView.drawCard(canvas,
					new RectF((width + gap) * x, 0,
					(width + gap) * x + width, height),
					attrs[x][0], attrs[x][1], attrs[x][2], attrs[x][3], 
					attrs[x][4], false);
		}
	}
}

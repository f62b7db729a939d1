/*
 * Robolectric tests of the title menu and the screens its buttons lead to. The launch helper finds
 * the launcher activity through the package manager instead of naming it, and clickMenu clicks a
 * button and returns the intent that click recorded; the game tests use clickMenu to start play.
 * The instructions test checks the examples by walking the child views of each example layout in
 * order.
 */
package lorvelix.TriXOR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title menu, started as the manifest's launcher activity, and the screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class TriXOR_LiteTest {

	/** Starts the activity that the manifest names as MAIN/LAUNCHER. */
	@SuppressWarnings("unchecked")
	static Activity launch() throws ClassNotFoundException {
		// getLaunchIntentForPackage builds the intent from the manifest's MAIN/LAUNCHER entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("lorvelix.TriXOR");
		// The class comes from the intent's component name by reflection, which is why the
		// unchecked cast is suppressed.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** Clicks a menu button and returns the intent of the activity it starts. */
	static Intent clickMenu(int buttonId) throws ClassNotFoundException {
		Activity menu = launch();
		menu.findViewById(buttonId).performClick();
		// The shadow records the intent instead of starting it, and it returns null when nothing
		// was started.
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void showsSixLabelledButtons() throws Exception {
		Activity menu = launch();
		assertEquals(TriXOR_Lite.class, menu.getClass());
		int[] ids = {R.id.easyGame, R.id.mediumGame, R.id.hardGame, R.id.insaneGame, R.id.instructions, R.id.highScores};
		String[] labels = {"Easy", "Medium", "Hard", "Insane", "Instructions", "High Scores"};
		for (int x = 0; x < ids.length; x++)
			assertEquals(labels[x], ((Button) menu.findViewById(ids[x])).getText().toString());
	}

	@Test
	public void instructionsShowMatchingAndNonMatchingExamples() throws Exception {
		Intent intent = clickMenu(R.id.instructions);
		assertEquals(InstructionsActivity.class.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(InstructionsActivity.class, intent).setup().get();
		assertTrue(screen.findViewById(R.id.startLayout).getParent() instanceof ScrollView);
		List<String> names = Arrays.asList("shape", "number", "colour");

		// Example x shares x attributes and differs in the other 3 - x.
		LinearLayout isSet = (LinearLayout) screen.findViewById(R.id.isSet);
		// A shared index walks isSet: each Example view is followed by text lines, and an empty
		// TextView separates it from the next example.
		int child = 0;
		for (int x = 0; x < 3; x++) {
			draw((Example) isSet.getChildAt(child++));
			int listed = 0;
			String line;
			// The empty line ends the group, and child++ has already stepped past it.
			while (!(line = ((TextView) isSet.getChildAt(child++)).getText().toString()).isEmpty()) {
				// A line that does not begin "All the same: " must begin "All different: ".
				String prefix = line.startsWith("All the same: ") ? "All the same: " : "All different: ";
				assertTrue(line, line.startsWith(prefix));
				String[] attributes = line.substring(prefix.length()).split(", ");
				assertTrue(line, names.containsAll(Arrays.asList(attributes)));
				// Example x shows x alike and 3 − x different, so example 1 lists one attribute as
				// the same and two as different.
				assertEquals(line, prefix.equals("All the same: ") ? x : 3 - x, attributes.length);
				listed += attributes.length;
			}
			// Each example accounts for all three attributes between its two kinds of line.
			assertEquals(3, listed);
		}
		// Nothing may follow the third example's separator.
		assertEquals(isSet.getChildCount(), child);

		LinearLayout notSet = (LinearLayout) screen.findViewById(R.id.notSet);
		// notSet holds two examples, at children 0 and 3, each followed by its message at 1 or 4.
		assertEquals(6, notSet.getChildCount());
		draw((Example) notSet.getChildAt(0));
		draw((Example) notSet.getChildAt(3));
		String first = ((TextView) notSet.getChildAt(1)).getText().toString();
		String second = ((TextView) notSet.getChildAt(4)).getText().toString();
		assertTrue(first, first.endsWith(" do not match."));
		assertTrue(second, second.endsWith(" do not match."));
		assertNotEquals(first, second);
	}

	private static void draw(Example example) {
		// Drawing needs a laid-out, non-empty view, and createBitmap rejects a zero width or
		// height.
		assertTrue(example.getWidth() > 0 && example.getHeight() > 0);
		example.draw(new Canvas(Bitmap.createBitmap(example.getWidth(), example.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void highScoresShowTheLiteAlert() throws Exception {
		Activity menu = launch();
		menu.findViewById(R.id.highScores).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Lite version", shadowOf(alert).getTitle().toString());
		assertEquals("High scores are not part of the Lite version.", shadowOf(alert).getMessage().toString());
		Button ok = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("OK", ok.getText().toString());
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		// Dismissing the alert opens no screen.
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}
}

/*
 * Builds the instructions screen from generated Example views. The isSet layout gets three
 * examples, each followed by its same and different explanation texts when those are not null,
 * then a blank TextView as a spacer. The notSet layout gets two examples, each followed by its
 * fail text and a spacer.
 */
package lorvelix.TriXOR;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The Instructions Activity.
 * */
public class InstructionsActivity extends Activity {

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instructions);
	    Display d = getWindowManager().getDefaultDisplay();
	    int width = d.getWidth();
	    // Each example row is as wide as the display and one sixth as tall, so a 720 pixel wide
	    // screen gives 120 pixel rows.
	    int height = width / 6;
	    LinearLayout examples = (LinearLayout) findViewById(R.id.isSet);
	    for(int x=0; x<3; x++) {
	    	Example ec = new Example(this, x, 3);
	    	String same = ec.same(this);
	    	String different = ec.different(this);
	    	examples.addView(ec, width, height);
	    	if(same != null) {
	    		TextView explanation = new TextView(this);
	    		explanation.setText(same);
	    		examples.addView(explanation);
	    	}
	    	if(different != null) {
	    		TextView explanation = new TextView(this);
	    		explanation.setText(different);
	    		examples.addView(explanation);
	    	}
	    	examples.addView(new TextView(this));
	    }
	    examples = (LinearLayout) findViewById(R.id.notSet);
	    int fail = -1;
	    for(int x=0; x<2; x++) {
	    	Example ec;
	    	// Regenerates the example until its fail value differs from the previous row's, so the
	    	// two rows never show the same fail value.
	    	do {
	    		ec = new Example(this, x, -3);
	    	} while(ec.fail == fail);
	    	fail = ec.fail;
	    	examples.addView(ec, width, height);
	    	TextView explanation = new TextView(this);
    		explanation.setText(ec.fail(this));
    		examples.addView(explanation);
	    	examples.addView(new TextView(this));
	    }
	}
	
}

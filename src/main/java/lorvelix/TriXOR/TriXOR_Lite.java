/*
 * Shows the main menu and routes each button. The easy, medium, hard and insane buttons start
 * GameLiteActivity with the matching level. The instructions button opens InstructionsActivity.
 * The high scores button opens no screen and only shows an Alert with the lite error message.
 */
package lorvelix.TriXOR;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class TriXOR_Lite extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before display() calls setContentView, because Android
		// rejects window features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		display();
	}
	
	void display() {
		setContentView(R.layout.menu);
		Button button = (Button) findViewById(R.id.easyGame);
		button.setOnClickListener(new OnClickListener() { 
			public void onClick(View view) {
				// PSYCHOTIC has no button here.
				gameStart(GameLiteActivity.EASY);
			}
		});
        button = (Button) findViewById(R.id.mediumGame);
		button.setOnClickListener(new OnClickListener() { 
			public void onClick(View view) {
				gameStart(GameLiteActivity.MEDIUM);
			}
		});
        button = (Button) findViewById(R.id.hardGame);
		button.setOnClickListener(new OnClickListener() { 
			public void onClick(View view) {
				gameStart(GameLiteActivity.HARD);
			}
		});
        button = (Button) findViewById(R.id.insaneGame);
		button.setOnClickListener(new OnClickListener() { 
			public void onClick(View view) {
				gameStart(GameLiteActivity.INSANE);
			}
		});
        button = (Button) findViewById(R.id.instructions);
        button.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				loadActivity(InstructionsActivity.class);
			}
        });
        button = (Button) findViewById(R.id.highScores);
        button.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				new Alert(TriXOR_Lite.this, R.string.liteError, R.string.liteErrorMsg, R.string.ok);
			}
        });
	}

	/**
	 * Starts the given activity class with no extras.
	 */
	private <T extends Activity> void loadActivity(Class<T> activity) {
		startActivity(new Intent(this, activity));
	}
	
	/**
	 * Passes the level as an int extra under GameLiteActivity.LEVEL so the new game knows which
	 * difficulty to set up.
	 */
	private void gameStart(int level) {
    	Intent i = new Intent(this, GameLiteActivity.class);
    	i.putExtra(GameLiteActivity.LEVEL, level);
    	startActivity(i);
	}
	
}

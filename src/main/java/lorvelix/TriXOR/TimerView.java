package lorvelix.TriXOR;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Displays the time left to play the current game. The timer is a rectangle which gets shorter as the time runs out.
 * */
class TimerView extends View {

	private float percent;
	private boolean flasher;
	private Paint paint;

	TimerView(Context context) {
		super(context);
		flasher = true;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	/**
	 * @param percent The percent of maximum time left. [0.0..1.0]
	 */
	void updateTime(float percent) {
		this.percent = percent;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// At or below 10%, the bar is drawn only on every other onDraw, so it flashes while
		// redraws keep coming.
		if (percent > .1 || flasher) {
			// Red falls and green rises with percent. 1.0 gives pure green, 0.5 gives 127,127, and
			// 0.25 or less gives pure red.
			paint.setColor(Color.rgb((int) Math.min(255, Math.max(0, (.75 - percent) * 2 * 255)), (int) Math.min(255, Math.max(0, (percent - .25) * 2 * 255)), 0));
			canvas.drawRect(0, 0, getWidth() * percent, getHeight(), paint);
			flasher = false;
		} else {
			flasher = true;
		}
	}

}

package lorvelix.TriXOR;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

/** Displays cards.
  */
class CardView extends View {

	/** Attribute code for the shape attribute. */
	 static private final int SHAPE = 0;
	/** Attribute code for the count attribute. */
	 static private final int COUNT = 1;
	/** Attribute code for the colour attribute. */
	 static private final int COLOUR = 2;
	/** Attribute code for the background attribute. */
	 static private final int BACKGROUND = 3;
	/** Attribute code for the pattern attribute. */
	 static private final int PATTERN = 4;

	/** Resource IDs of mismatch messages, indexed by the reason code returned by {@link GameLogic#checkMatchByLocation(int[]) GameLogic.checkMatchByLocation}. */
	public static final int[] mismatchMessagesIds = {R.string.shapeMismatch, R.string.countMismatch, R.string.colourMismatch, R.string.directionMismatch, R.string.patternMismatch};

	/** The current <code>GameLogic</code> object. */
	static GameLogic gameLogic;

	/** Colour values for the three colours: red, green, and blue. */
	private static final int[] COLOURS={Color.rgb(255, 128, 128), Color.rgb(128, 255, 128), Color.rgb(128, 128, 255)};

	/** The position of this CardView in the visibleCards array from GameLogic. */
	private int location;

	/** Whether this card should be displayed highlighted (i.e. selected). */
	boolean selected;

	/** Create a new CardView.
	  * @param context Should be the activity that creates this CardView.
	  * @param location The position of this CardView in the visibleCards array from GameLogic.
	  */
	CardView(Context context, int location){
		super(context);
		this.location = location;
	}

	/** Return the position of this CardView in the visibleCards array from GameLogic. */
	public int getLocation(){
		return location;
	}

	/** Draw the card on the canvas. */
	protected void onDraw(Canvas canvas) {
		RectF rect = new RectF(0f, 0f, getWidth(), getHeight());
		// Game modes may use fewer than five attributes. The array must hold at most five entries.
		int[] attributes = gameLogic.getAttributesFromLocation(location);
		int[] attrs = new int[5];
		int x;
		for (x=0; x<attributes.length; x++){
			attrs[x] = attributes[x];
		}
		// Missing attributes become -1. The background switch then draws a plain rectangle outline
		// and the pattern switch draws nothing.
		for (; x<attrs.length; x++){
			attrs[x] = -1;
		}
		drawCard(canvas, rect, attrs[SHAPE], attrs[COUNT], attrs[COLOUR], attrs[BACKGROUND], attrs[PATTERN], selected);
	}

	/** Actually draws the card on the canvas.
	  *
	  * Note: valid values for the different attributes depend on the current game mode. All combinations of valid attributes can be drawn.
	  *
	  * @param canvas Canvas to draw card on.
	  * @param rect RectF object defining the area inside which the card must be drawn.
	  * @param shape Attribute value for the shape attribute.
	  * @param count Attribute value for the count attribute.
	  * @param colour Attribute value for the colour attribute.
	  * @param background Attribute value for the background attribute.
	  * @param pattern Attribute value for the pattern attribute.
	  * @param selected Whether to display the card highlighted (border in red) or not.
	  */
	static void drawCard(Canvas canvas, RectF rect, int shape, int count, int colour, int background, int pattern, boolean selected){
		canvas.save();
		// Margin unit is a twentieth of the shorter side, e.g. a 200x300 card gives 10.
		float whitespace = Math.min(rect.height(), rect.width()) / 20;
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// True for portrait cards, where the shapes are stacked vertically instead of side by
		// side.
		boolean portrait = rect.height()>rect.width();
		// Fits three shapes plus gaps along the long side. For 200x300 with margin 10:
		// min((300-30)/3, 200-40) = 90, then 80 after the next line.
		float shapeSize = portrait ?
			Math.min((rect.height()-whitespace*3)/3, rect.width()-whitespace*4) :
			Math.min(rect.height()-whitespace*4, (rect.width()-whitespace*3)/3);
		shapeSize -= whitespace;
		Path outlinePath = new Path();
		Path innerPath = new Path();
		// outlinePath is where the unselected border is later painted; innerPath bounds the white
		// fill and pattern. In the default case innerPath stays empty, so the clip hides fill and
		// pattern.
		switch (background){
		case 0:
			outlinePath.addRect(rect.left, rect.top, rect.right, (rect.top+rect.bottom)/2, Path.Direction.CW);
			innerPath.addRect(rect.left+whitespace, (rect.top+rect.bottom)/2, rect.right-whitespace, rect.bottom-whitespace, Path.Direction.CW);
			break;
		case 1:
			outlinePath.addRect(rect.left, rect.top, (rect.left+rect.right)/2, rect.bottom, Path.Direction.CW);
			innerPath.addRect((rect.left+rect.right)/2, rect.top+whitespace, rect.right-whitespace, rect.bottom-whitespace, Path.Direction.CW);
			break;
		case 2:
			outlinePath.moveTo(rect.left, rect.top);
			outlinePath.lineTo(rect.right, rect.top);
			outlinePath.lineTo(rect.left, rect.bottom);
			outlinePath.close();
			innerPath.moveTo(rect.right-whitespace, rect.top+whitespace);
			innerPath.lineTo(rect.right-whitespace, rect.bottom-whitespace);
			innerPath.lineTo(rect.left+whitespace, rect.bottom-whitespace);
			innerPath.close();
			break;
		default:
			outlinePath.addRect(rect, Path.Direction.CW);
		}

		RectF inner = new RectF(rect.left+whitespace, rect.top+whitespace, rect.right-whitespace, rect.bottom-whitespace);

		// Separate save so the innerPath clip is undone at the next restore, before the shapes are
		// drawn.
		canvas.save();

		 canvas.clipPath(innerPath);
		 paint.setColor(Color.WHITE);
		 // Radius works out to one margin, matching the inner edge of the border: radius 1.5
		 // margins, stroke one margin, inset half a margin.
		 canvas.drawRoundRect(inner, whitespace*15/10-whitespace/2, whitespace*15/10-whitespace/2, paint);
		 paint.setColor(Color.BLACK);
		switch (pattern){
		case 0:
			{
			// Splits the width into 15 slots and fills the seven odd ones, leaving an empty slot
			// at each end.
			float inc = (rect.width() - whitespace*2)/15;
			for (int x = 0; x < 7; x++){
				canvas.drawRect(rect.left+ whitespace + inc + 2*x*inc, rect.top, rect.left + whitespace + inc + 2*x*inc + inc, rect.bottom, paint);
			}
			}
			break;
		case 1:
			{
			float inc = (rect.height() - whitespace*2)/15;
			for (int x = 0;x<7;x++){
				canvas.drawRect(rect.left, rect.top+whitespace+inc+2*x*inc, rect.right,  rect.top+whitespace+inc+2*x*inc+inc, paint);
			}
			}
			break;
		case 2:
			{
			float inc = ((rect.width()+rect.height())/2 - whitespace*4)/15;
			paint.setStrokeWidth(inc);
			double angle = Math.atan(rect.height()/rect.width());
			// Horizontal spacing that keeps the perpendicular gap between diagonal lines equal to
			// the stroke width inc.
			float increase = (float)(inc / Math.sin(angle));
			for (int x = 0; x < 13; x++){
				// Each line runs one card width to the right from top to bottom; the stride is two
				// spacings, so stripe and gap are equal.
				canvas.drawLine(2*rect.left-rect.right+2*x*increase, rect.top, rect.left+2*x*increase, rect.bottom, paint);
			}
			}
			break;
		}
		canvas.restore();

		// colour must be 0 to 2, since it indexes COLOURS.
		paint.setColor(COLOURS[colour]);

		// count is zero-based: value n draws n+1 shapes, centred. For count 2 the offsets are -1,
		// 0 and +1 steps.
		for (int x = 0; x < count+1; x++){
			PointF centre = new PointF((rect.left+rect.right)/2, (rect.top+rect.bottom)/2);
			if (portrait)
				centre.y +=(x-count/2f)*(shapeSize+whitespace);
			else
				centre.x +=(x-count/2f)*(shapeSize+whitespace);
			canvas.save();
			canvas.translate(centre.x - shapeSize/2, centre.y - shapeSize/2);
			// Maps a unit square onto the shape's box, so the shapes below use 0..1 coordinates.
			canvas.scale(shapeSize, shapeSize);
			// Shape values outside 0 to 2 draw nothing.
			switch (shape){
				case 0:
					canvas.drawCircle(0.5f, 0.5f, 0.5f, paint);
					break;
				case 1:
					Path path = new Path();
					path.moveTo(0, 1);
					path.lineTo(0.5f, 0);
					path.lineTo(1, 1);
					path.close();
					canvas.drawPath(path, paint);
					break;
				case 2:
					canvas.drawRect(0,0,1,1,paint);
			}
			canvas.restore();
		}

		RectF borderRect = new RectF(rect.left+whitespace/2, rect.top+whitespace/2, rect.right-whitespace/2, rect.bottom-whitespace/2);

		paint.setStrokeWidth(whitespace);
		paint.setStyle(Paint.Style.STROKE);
		if (selected)
			paint.setColor(Color.RED);
		else{
			// Unselected cards get the white border only inside outlinePath; selected cards get a
			// red border all round.
			canvas.clipPath(outlinePath);
			paint.setColor(Color.WHITE);
		}
		canvas.drawRoundRect(borderRect, whitespace*15/10, whitespace*15/10, paint);
		// Pairs with the save at the start of drawCard.
		canvas.restore();
	}
}

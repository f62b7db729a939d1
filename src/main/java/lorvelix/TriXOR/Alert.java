package lorvelix.TriXOR;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Simple alert dialog with a single neutral button that dismisses it.
  * @see android.app.AlertDialog
  */
public class Alert implements DialogInterface. OnClickListener{

	AlertDialog alert;

	 /** Creates and shows an Alert dialog.
	  * @param context Specifies the activity the <code>AlertDialog</code> will be displayed in front of.
	  * @param title Resource ID of the title that will be displayed.
	  * @param messageId Resource ID of the message that will be displayed.
	  * @param buttonId Resource ID of the button to dismiss the dialog.
	  * @see android.app.AlertDialog
	  */
	public Alert (Context context, int title, int messageId, int buttonId){
		// Resolves the message resource to text here; the title and button stay resource IDs until
		// the next constructor resolves them.
		this (context, title, context.getResources().getString(messageId), buttonId);
	}

	 /** Creates and shows an Alert dialog.
	  * @param context Specifies the activity the <code>AlertDialog</code> will be displayed in front of.
	  * @param title Resource ID of the title that will be displayed.
	  * @param message CharacterSequence that will be displayed.
	  * @param buttonId Resource ID of the button to dismiss the dialog.
	  * @see android.app.AlertDialog
	  */
	public Alert (Context context, int title, CharSequence message, int buttonId){
		// Resolves the title and button IDs, so every constructor ends in the one that builds the
		// dialog.
		this (context, context.getResources().getString(title), message, context.getResources().getString(buttonId));
	}
	
	 /** Creates and shows an Alert dialog.
	  * @param context Specifies the activity the <code>AlertDialog</code> will be displayed in front of.
	  * @param title The title that will be displayed.
	  * @param message CharacterSequence that will be displayed.
	  * @param button Text of the button to dismiss the dialog.
	  * @see android.app.AlertDialog
	  */
		public Alert (Context context, CharSequence title, CharSequence message, CharSequence button){

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle(title);
		ad.setMessage(message);
		// This object is the button's listener, so pressing the button calls onClick below.
		ad.setNeutralButton(button, this);
		alert = ad.create();
		// The dialog is shown as soon as it is constructed; callers never call show themselves.
		alert.show();
	}

	public void onClick(DialogInterface dialog, int which) {
	   	  // Uses the stored dialog rather than the argument.
	   	  alert.cancel();
	}
}

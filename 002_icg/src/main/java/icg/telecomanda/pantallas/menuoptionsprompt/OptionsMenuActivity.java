/*
 * Shows a modal options menu over a white background: the static ask stores the option list, then
 * starts this activity through Robot with the prompt text in a Bundle. onCreate builds the popup,
 * title row, scrolling option list and cancel button, wires the touch handlers, then lays
 * everything out. Choosing an option responds with that option's id. Cancel, back, or a tap well
 * outside the popup responds with -1. The listener registered in ask turns any negative code into
 * onCanceled and any other code into onResult.
 */
package icg.telecomanda.pantallas.menuoptionsprompt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.complex.popup.CloseableSimpleDialog;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.OpcionMenu;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.menuoptionsprompt.layout.OptionsMenuLayoutController;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsMenuActivity extends TelecomandaActivity {

	/**
	 * Runs when the popup's own close control fires and answers like a cancel.
	 */
	private final Runnable onClosing = new UiRunnable() {
		@Override
		public void uiRun() {
			respond(-1);
			overridePendingTransition(R.anim.stay, R.anim.unlock);
		}
	};
	
	@Inject private OptionsMenuLayoutController layout;
	private CloseableSimpleDialog popup;
	private LinearLayout titleRow;
	private TextView titleLabel;
	private TextView title;
	private Button cancelar; 
	private ScrollView optionsScroll;
	private LinearLayout options;
	private int numOptions;

	public final static String MESSAGE = "message";
	/**
	 * Static hand-off from ask to createContent. It must be set before the activity is created,
	 * and it is read again when an option is clicked.
	 */
	public static ArrayList<OpcionMenu> ops;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		context = this;

		setBackgroundColor(0xffffff);
		
		// createContent reads ops and numOptions is filled there, so it must run before
		// applyLayout, which presumably uses numOptions through layout().
		createContent();
		registerEvents();
		applyLayout();
	}
	
	/**
	 * Static reference to the latest instance, set in onCreate.
	 */
	public static Activity context;
	
	/**
	 * Callback for ask. Only onResult is required; a caller that does not override onCanceled
	 * ignores cancels.
	 */
	public static abstract class IOptionsMenuPromptResult {
		public abstract void onResult(int option);
		public void onCanceled(){
			// do nothing
		}
	}
	
	
	private void createContent () {
		
		popup = new CloseableSimpleDialog(onClosing);
		addView(popup);
		
		optionsScroll = new ScrollView(this);
	
		
		options = new LinearLayout(this);
		optionsScroll.addView(options);
		addView(optionsScroll);

		titleRow = new LinearLayout(this);
		addView(titleRow);
		
		cancelar = new Button(this);
		addView(cancelar);
		
		titleLabel = new TextView(this);
		
		title = new TextView(this);
		
		titleRow.addView(titleLabel);
		titleRow.addView(title);
		
		popup.setBox(layout.getPopupBox());
		
		popup.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				
				// Only a finger release counts. The popup closes when the release point, taken in the
				// coordinates of the popup's parent, lies
				// more than 50 px above the title row or below the cancel button, or more than 50
				// px beyond either side of the title row. The handler always returns true, so it
				// consumes every event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					float x = event.getX() + v.getLeft();
					float y = event.getY() + v.getTop();
					// we need some tolerance
					if (y < titleRow.getTop() - 50 || y > cancelar.getBottom() + 50
							|| x < titleRow.getLeft() - 50 || x > titleRow.getRight() + 50) {
						
						respond(-1);
						overridePendingTransition(R.anim.stay, R.anim.unlock);
					}
				}
				return true;
			}
		});
		
		cancelar.setBackgroundResource(R.drawable.cancelar);
		cancelar.setText(Messages.messages.getString("Cancel"));
		cancelar.setGravity(Gravity.CENTER);
		cancelar.setTextColor(0xffffffff);
		
		options.setOrientation(LinearLayout.VERTICAL);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		
		numOptions = 0;
		// Hidden entries are skipped but keep their original index i, so a click still maps to the
		// right element of ops; numOptions counts only the visible ones.
		for (int i = 0; i < ops.size(); i++) {
			if(ops.get(i).getVisible()){
				addOption(i, ops.get(i).getTitulo());
				numOptions ++;
			}
		}
		
		
		titleRow.setBackgroundResource(R.drawable.modal_title);
		titleLabel.setTextColor(0xffffffff);
		titleLabel.setTextSize(18);
		titleLabel.setText(Messages.messages.getString("Options") + ": ");
		
		title.setTextColor(0xffeeeeee);
		title.setTextSize(16);
		title.getPaint().setTextSkewX(-0.25f);
		// Throws if the intent carries no extras; ask always supplies MESSAGE, turning a null
		// message into an empty string.
		title.setText(getIntent().getExtras().getString(MESSAGE));
		title.setPadding(10, 0, 0, 0);
		
		popup.show();
	}
	
	private void registerEvents() {
		cancelar.setOnTouchListener(new  View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				int action = event.getAction();
				
				switch (action) {
				
					// Pressing swaps in the hover drawable.
					case MotionEvent.ACTION_DOWN:
							// Cuando pulsas
						    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancelar_hover));
							break;
							
					// ACTION_UP falls through to ACTION_CANCEL, so both restore the normal
					// drawable and run the bounds check.
					case MotionEvent.ACTION_UP:
						
					case MotionEvent.ACTION_CANCEL:	
								// Cuando sueltas
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancelar));
						
						float x = event.getX();	
						float y = event.getY();
						
						// The listener closes the menu only if the release point, in the button's
						// own coordinates, is still inside the button. Returning false leaves the
						// event unconsumed.
						if ((y <= v.getHeight())&&(y>=0)&&(x<=v.getWidth())&&(x>=0)){

							//Cuando sueltas con el dedo puesto en el botón
							respond(-1);//no hay opción
							overridePendingTransition(R.anim.stay, R.anim.unlock);
				
						} 
						break; 
				}
				return false;
			}

		});
	}
	
	private void addOption (final int i, String title) {
		
		Option option = new Option(this);
		option.setText(title);
		option.setTextColor(0xffffffff);
		option.setTextSize(20);
		option.setIcon(R.drawable.small_arrow);
		
		option.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The response is the option's id, not its list position, so callers receive ids.
				respond(ops.get(i).getId());
				overridePendingTransition(R.anim.stay, R.anim.unlock);
			}
		});
		
		options.addView(option);
		
	}

	@Override
	protected void layout() {
		
		// The popup box is recomputed from the visible-option count, and the scroll, title and
		// cancel placements all read it, so this call comes first.
		layout.setNumOptions (numOptions);
		layout.lay(popup);
		layout.lay(optionsScroll);
		layout.layTitle(titleRow);
		
		
		for (int i = 0; i < options.getChildCount(); i++) {
			Option option = (Option)options.getChildAt(i);
			option.setHeight(40);
			option.setPadding(ScreenHelper.getdpix(11), ScreenHelper.getdpiy(8), 0, ScreenHelper.getdpiy(8));
		}
		layout.layCancelar(cancelar);
	}
	
	/**@param message message of the prompt
	 * @param ops list of opcion
	 * @param result callback to retrieve the result 
	 * */
	public final static void ask (String message, final IOptionsMenuPromptResult result, List<OpcionMenu>ops) {
		String text = message;
		
		if (text == null)
			text = "";

		Robot robot = InjectorAccess.getInjector().getInstance(Robot.class);
		Bundle bundle = new Bundle();
		
		bundle.putString (MESSAGE, text);
		// The list must be an ArrayList at runtime, or this cast throws ClassCastException.
		OptionsMenuActivity.ops  = (ArrayList<OpcionMenu>) ops;

		
		robot.request(OptionsMenuActivity.class, bundle, new IOnActivityResponseListener() {
			
			@Override
			public void onActivityResponse(int requestCode, Intent data) {
				if (result == null)
					return;
				
				// Any negative code means cancel, so an option whose id is negative would reach
				// onCanceled instead of onResult.
				if (requestCode < 0)
					result.onCanceled();
				else
					result.onResult(requestCode);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back answers -1 and is consumed; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			respond(-1);
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (context == this)
			context = null;
		super.onDestroy();
	}

}

/*
 * Shows a modal list of string options and reports which one was picked. ask packs the message and
 * options into a Bundle and starts this activity through Robot. The listener turns the response
 * code into a callback: a negative code means onCanceled, otherwise it is the option's index.
 * Every way out calls respond(-1): the Cancelar button, the back key, closing the dialog, or a tap
 * outside the content. Choosing an option calls respond with its index.
 */
package icg.telecomanda.pantallas.optionsprompt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.complex.popup.CloseableSimpleDialog;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda.pantallas.optionsprompt.layout.OptionsPromptLayoutController;
import icg.telecomanda1.R;

public class OptionsPrompt extends TelecomandaActivity {

	public final static String MESSAGE = "message";
	public final static String OPTIONS = "options";

	@Inject private OptionsPromptLayoutController layout;
	private LinearLayout titleRow;
	private LinearLayout options;
	private CloseableSimpleDialog popup;
	private TextView titleLabel, title;
	private Button cancelar;

	private int numOptions;

	public static Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.lock, R.anim.stay);
		// A static field that holds the running prompt. Each new prompt overwrites it.
		context = this;

		setBackgroundColor(0xffffff);
		createContent();
		registerEvents();
		applyLayout();
	}

	@Override
	protected void onDestroy() {
		if (context == this)
			context = null;
		super.onDestroy();
	}


	private void createContent() {

		addView(this.popup = new CloseableSimpleDialog(onClosing));
		addView(this.options = new LinearLayout(this));
		addView(this.titleRow = new LinearLayout(this));

		addView(this.cancelar = new Button(this));

		titleRow.addView(this.titleLabel = new TextView(this));
		titleRow.addView(this.title = new TextView(this));

		// The dialog gets its box from the layout controller, so its frame matches the box that
		// layout() later uses for the rows.
		this.popup.setBox(layout.getPopupBox());

		popup.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, android.view.MotionEvent event) {
				view.performClick();
				if (event.getAction() == android.view.MotionEvent.ACTION_UP){

					float x = event.getRawX();//in screen coordinates
					float y = event.getRawY();
					// Raw screen coordinates are compared with the bounds of the title row and the
					// Cancel button, with a 50-unit margin. A release outside that area cancels
					// the prompt.
					if (y < titleRow.getTop() - 50 || y > cancelar.getBottom() + 50 || x < titleRow.getLeft() - 50 || x > titleRow.getRight() + 50 ){
						respond(-1);
						overridePendingTransition(R.anim.stay, R.anim.unlock);
					}

				}
				return true;
			}
		});

		this.cancelar.setBackgroundResource(R.drawable.cancelar);
		this.cancelar.setText(Messages.messages.getString("Cancel"));
		this.cancelar.setGravity(Gravity.CENTER);
		this.cancelar.setTextColor(Color.WHITE);

		this.options.setOrientation(LinearLayout.VERTICAL);
		this.titleRow.setOrientation(LinearLayout.HORIZONTAL);

		// One Option row is created per string, and a row's index in this array is the value
		// reported back.
		String[] allOptions = getIntent().getExtras().getStringArray(OPTIONS);

		// layout() reads numOptions, so it has to be set here before the layout pass runs.
		this.numOptions = allOptions.length;

		for(int i = 0; i< allOptions.length; i++)
			addOption(i, allOptions[i]);

		this.titleRow.setBackgroundResource(R.drawable.modal_title);

		this.titleLabel.setTextColor(Color.WHITE);
		this.titleLabel.setTextSize(18);
		this.titleLabel.setText(Messages.messages.getString("Options") + ": ");

		this.title.setTextColor(0xffeeeeee);
		this.title.setTextSize(16);
		this.title.getPaint().setTextSkewX(-0.25f);
		this.title.setText(getIntent().getExtras().getString(MESSAGE));
		this.title.setPadding(10, 0, 0, 0);

		this.popup.show();
	}

	private void registerEvents() {

		this.cancelar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				view.performClick();
				switch (motionEvent.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// Shows the hover drawable while the finger is down; ACTION_UP and
					// ACTION_CANCEL restore the normal one.
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancelar_hover));
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancelar));

					float x = motionEvent.getX();
					float y = motionEvent.getY();

					// A release that ends outside the button's own bounds only restores the
					// drawable and does not cancel.
					if (y > view.getHeight() || y < 0 || x > view.getWidth() || x < 0){
						return false;
					}

					respond(-1);
					overridePendingTransition(R.anim.stay, R.anim.unlock);

					break;
				}
				return false;
			}
		});
	}

	private void addOption(final int i, String text) {
		Option option = new Option(this);
		option.setText(text);
		option.setTextColor(Color.WHITE);
		option.setTextSize(20);
		option.setIcon(R.drawable.small_arrow);
		option.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// i is captured per row, so each listener reports its own position.
				respond(i);
				overridePendingTransition(R.anim.stay, R.anim.unlock);
			}
		});
		options.addView(option);
	}

	@Override
	protected void layout(){

		// The controller must know the row count before it lays out the popup and the list.
		layout.setNumOptions(numOptions);
		layout.lay(popup);
		layout.lay(options);
		layout.layTitle(titleRow);

		for (int i=0; i < options.getChildCount(); i++){

			Option option = (Option)options.getChildAt(i);
			option.setHeight(40);
			// This padding is the same as the padding Option reapplies when clicked, so the text
			// does not shift while the row is highlighted.
			option.setPadding(ScreenHelper.getdpix(11), ScreenHelper.getdpiy(8), 0, ScreenHelper.getdpiy(8));
		}

		layout.layCancelar(cancelar);

	}

	public static final void ask(String message, IOptionsPromptResult pResult, String... options){

		// A null message is turned into an empty title.
		if (message == null)
			message = "";

		Robot robot = InjectorAccess.getInjector().getInstance(Robot.class);

		final IOptionsPromptResult result = pResult;

		Bundle bundle = new Bundle();
		bundle.putString(MESSAGE, message);
		bundle.putStringArray(OPTIONS, options);

		robot.request(OptionsPrompt.class, bundle, new IOnActivityResponseListener() {

			@Override
			public void onActivityResponse(int requestCode, Intent data) {
				// With a null result the prompt still shows, but its answer is dropped.
				if (result == null)
					return;

				// Every cancel path sends -1, and option indices start at 0, so the sign separates
				// the two outcomes.
				if (requestCode < 0)
					result.onCanceled();
				else
					result.onResult(requestCode);
			}
		});
	}

	/**
	 * Only onResult is required; onCanceled does nothing unless overridden.
	 */
	public static abstract class IOptionsPromptResult {
		public abstract void onResult(int position);
		public void onCanceled(){};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			respond(-1);
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			// Returning true consumes the back key, so the superclass handling does not run and
			// the cancel response is the only one sent.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * Handed to the dialog's constructor; when it runs, it cancels the prompt the same way the
	 * other exit paths do.
	 */
	private final Runnable onClosing = new UiRunnable() {

		public void uiRun() {
			respond(-1);
			overridePendingTransition(R.anim.stay, R.anim.unlock);
		}
	};

}

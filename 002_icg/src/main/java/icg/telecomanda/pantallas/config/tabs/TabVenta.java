/*
 * Builds and runs the sales-screen configuration tab. A Form holds the table entry mode, a room
 * picker, two font sizes, two sales options and four minute thresholds, each with a color swatch.
 * An NFC reading mode is added only when either TEF configuration has type 6. Every widget
 * listener sends a numeric valueId to onFormEvent, which writes one setting to
 * parentConfigActivity.controller and then calls updateScreenInfo to reload every widget from the
 * controller's config. updateValores pushes all numeric fields back in one pass.
 */
package icg.telecomanda.pantallas.config.tabs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.types.ETableEnterType;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormEventType;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.form.OnFormEventListener;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;

public class TabVenta extends TabConfigBase implements OnFormEventListener{

	private Form form;
	/**
	 * Static reference set to the instance in onCreate, so it points at the most recently created
	 * tab until that one is destroyed.
	 */
	public static Activity activity;

	private TextView LColores, LColor1, LTamanyFonts, LTamanyArtic, LTamanyFav, LEntradaMesas, LSala, LConfiguracion, LMinutos;
	private TextView LNFC;
	private RadioButton RBSeleccionMesa, RBModoAuto, RBNFCNativo, RBNFCWebService;
	private RadioGroup RGroupTipoEntradaMesa, RGroupTipoNFC;
	
	private FormTextBoxLupa TblSelecSala;
	private EditText TamanyFav, TamanyArtic, etTime1, etTime2, etTime3, etTime4;
	private CheckBox chTrabajarRef, chNoMostrarSala;
	
	/**
	 * True while a DoublePrompt opened from a time box is showing; the prompt's result and cancel
	 * callbacks clear it.
	 */
	private boolean askMinutesActive;

	public TabVenta() {
		super();
		askMinutesActive = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setParentActivity(ParentActivity.ConfigActivity);

		// createContent must run first: registerEvents attaches listeners to etTime1 to etTime4,
		// which only exist once createContent has made them, and would throw a
		// NullPointerException otherwise.
		createContent();
		registerEvents();
		activity = this;
	}

	@Override
	protected void onDestroy() {
		if (activity == this)
			activity = null;
		super.onDestroy();
	}

	private void createContent() {
		form = new Form(this, null);
		form.setFocusable(true);
		form.setFocusableInTouchMode(true);
		form.setBackgroundColor(0xFFEFEFEF);
		setContentView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		LEntradaMesas = form.addLabel(7, 20, 20, Messages.messages.getString("TipoEntradaMesa"), 400);	
		LEntradaMesas.setTextColor(0xFF000000);
		
		RGroupTipoEntradaMesa = new RadioGroup(this);
		form.addCustomView(4, 50, 50, RGroupTipoEntradaMesa);
		
		RBSeleccionMesa = new RadioButton(form.getContext());
		RBSeleccionMesa.setTextColor(0xFF000000);
		RBSeleccionMesa.setText(Messages.messages.getString("SeleccionMesa"));
		RGroupTipoEntradaMesa.addView(RBSeleccionMesa);
	
		// The radio listeners act only when isChecked is true, so the button the RadioGroup
		// unchecks does not send a second event; valueId 7 stores table selection mode.
		CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
		{ 
		     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		    {
		    	  if(isChecked)
		          {
		        	  onFormEvent(null, null, 7, null);
		          }
		     } 
		}; 
			
		RBSeleccionMesa.setOnCheckedChangeListener(checkedChangeListener);
		
		RBModoAuto = new RadioButton(form.getContext());
		RBModoAuto.setText(Messages.messages.getString("ModoAuto"));
		RBModoAuto.setTextColor(0xFF000000);
		RGroupTipoEntradaMesa.addView(RBModoAuto);	
		
		checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
		{ 
		     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		    {
		    	  if(isChecked)
		          {
		        	  onFormEvent(null, null, 8, null);
		          }
		     } 
		}; 
		
		RBModoAuto.setOnCheckedChangeListener(checkedChangeListener);
		
		LSala = form.addLabel(8, 60, 130, Messages.messages.getString("Room"), 200);
		LSala.setTextColor(0xFF000000);
		LSala.setTypeface(null, Typeface.NORMAL);
		
		// Pressing the lookup box asks the parent config activity to load the rooms; cancelling
		// does nothing.
		TblSelecSala = form.addTextBoxLupa(17, 60, 150, 400);
		TblSelecSala.setOnPressedListener(new OnPressedListener() {			
			@Override
			public void onPressed(Object sender) {
				parentConfigActivity.loadSalas();
			}
			
			@Override
			public void onPressedCancel(Object sender) {				
			}
		});	
		
		LTamanyFonts = form.addLabel(7, 20, 205, Messages.messages.getString("TamanyoFuentes"), 400);
		LTamanyFonts.setTextColor(0xFF000000);
		LTamanyFav = form.addLabel(8, 20, 235, Messages.messages.getString("SeccionesYFavoritos"), 400);
		
		TamanyFav = form.addTextBox(9,  20, 265, 70, true);
		// TYPE_NULL stops the soft keyboard from editing the box, so its value changes only
		// through the NaturalPrompt opened on touch.
		TamanyFav.setInputType(InputType.TYPE_NULL);
		TamanyFav.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				// Only the finger-up action opens the prompt, seeded with the box's number;
				// Integer.valueOf throws NumberFormatException if the text is empty or not an
				// integer. The chosen value is shown and stored in the controller at once, without
				// waiting for onFormEvent.
				if(event.getAction()== MotionEvent.ACTION_UP){
					
					NaturalPrompt.ask(Messages.messages.getString("TamanyoFuentes") + " - " +Messages.messages.getString("SeccionesYFavoritos") , 
							Integer.valueOf(TamanyFav.getText().toString()), new NaturalPrompt.INaturalPromptResult() {					
						@Override
						public void onResult(int value) {
							TamanyFav.setText(String.valueOf(value));
							parentConfigActivity.controller.setSeccionesYFavoritos_FontSize(Integer.valueOf(TamanyFav.getText().toString()));
						}
					});
					
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it as
				// usual.
				return false;
			}
		});
		TamanyFav.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires on gaining and on losing focus alike; case 9 rereads the box and stores it
				// either way.
				onFormEvent(v, null, 9, this);
			}
		});
		
		LTamanyArtic = form.addLabel(1, 20, 315, Messages.messages.getString("ArticulosYModificadores"), 350);
		
		TamanyArtic = form.addTextBox(10,  20, 345, 70, true);
		TamanyArtic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onFormEvent(v, null, 10, this);
			}
		});
		TamanyArtic.setInputType(InputType.TYPE_NULL);
		TamanyArtic.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				if(event.getAction()== MotionEvent.ACTION_UP){
					NaturalPrompt.ask(Messages.messages.getString("TamanyoFuentes") + " - " + Messages.messages.getString("ArticulosYModificadores") , 
					Integer.valueOf(TamanyArtic.getText().toString()), new NaturalPrompt.INaturalPromptResult() {					
						@Override
						public void onResult(int value) {
							TamanyArtic.setText(String.valueOf(value));
							parentConfigActivity.controller.setArticulosYModificadores_FontSize(Integer.valueOf(TamanyArtic.getText().toString()));
						}
					});
				}
				return false;
			}
		});
		TamanyArtic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		        // The Next action only hides the soft keyboard and consumes the event, so focus
		        // does not move on; any other action is left to the default handling.
		        if (actionId == EditorInfo.IME_ACTION_NEXT) {
		        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		            return true;    
		        }
		        return false;
		    }
		});
		
		LConfiguracion = form.addLabel(7, 20, 400, Messages.messages.getString("Configuration"), 400);	
		LConfiguracion.setTextColor(0xFF000000);
		
		chTrabajarRef = new CheckBox(this, null);
		chTrabajarRef.setTextColor(0xFF000000);
		chTrabajarRef.setText(Messages.messages.getString("TrabajarConRefs"));
		// Unlike the radio buttons, both check boxes report every change, checked or unchecked,
		// because cases 25 and 26 read isChecked themselves.
		chTrabajarRef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onFormEvent(null, null, 25, null);
			}
		});
		
		form.addCustomView(17, 50, 430, chTrabajarRef);
		
		chNoMostrarSala = new CheckBox(this, null);
		chNoMostrarSala.setTextColor(0xFF000000);
		chNoMostrarSala.setText(Messages.messages.getString("NoMostrarOpcionSalaPantallaVenta"));
		chNoMostrarSala.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onFormEvent(null, null, 26, null);
			}
		});
		
		form.addCustomView(18, 50, 460, chNoMostrarSala);
		
		LColores = form.addLabel(7, 20, 515, Messages.messages.getString("TiempoArticulo"), 400);
		LColores.setTextColor(0xFF000000);
		LColores.setHeight(ScreenHelper.getdpiy(70));
		
		// Each threshold row is a time box, a color swatch to its left and a minutes label to its
		// right, with rows 40 units apart vertically.
		etTime1 = form.addTextBox(11,  60, 545, 100, true);
		
		// LColor1 and LMinutos are reassigned for each of the four rows, so the fields end up
		// holding only the last row's views; the earlier ones stay in the form.
		LColor1 = form.addLabel(10, 20, 550, "    ", 30);
		LColor1.setHeight(ScreenHelper.getdpiy(25));
		LColor1.setBackgroundColor(Color.parseColor("#2E9AFE"));
		
		LMinutos = form.addLabel(11, 170, 550, Messages.messages.getString("Minutos"), 100);
		
		etTime2 = form.addTextBox(12,  60, 585, 100, true);
		
		LColor1 = form.addLabel(10, 20, 590, "    ", 30);
		LColor1.setHeight(ScreenHelper.getdpiy(25));
		LColor1.setBackgroundColor(Color.parseColor("#FFBF00"));
		
		LMinutos = form.addLabel(11, 170, 590, Messages.messages.getString("Minutos"), 100);
		
		etTime3 = form.addTextBox(13,  60, 625, 100, true);
		
		LColor1 = form.addLabel(10, 20, 630, "    ", 30);
		LColor1.setHeight(ScreenHelper.getdpiy(25));
		LColor1.setBackgroundColor(Color.parseColor("#FF4000"));
		
		LMinutos = form.addLabel(11, 170, 630, Messages.messages.getString("Minutos"), 100);
		
		etTime4 = form.addTextBox(14,  60, 665, 100, true);
		
		LColor1 = form.addLabel(10, 20, 670, "    ", 30);
		LColor1.setHeight(ScreenHelper.getdpiy(25));
		LColor1.setBackgroundColor(Color.parseColor("#B40404"));
		
		LMinutos = form.addLabel(11, 170, 670, Messages.messages.getString("Minutos"), 100);
		
		//se añade opcion para nfc
		if (parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 6 || parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 6){
			// This block runs only when one of the two TEF configs has type 6, so LNFC,
			// RGroupTipoNFC, RBNFCNativo and RBNFCWebService stay null otherwise; later methods
			// null-check them for that reason.
			LNFC = form.addLabel(15, 20, 715, Messages.messages.getString("TipoLecturaNFC"), 0);	
			LNFC.setTextColor(0xFF000000);
			
			RGroupTipoNFC = new RadioGroup(this);
			form.addCustomView(16, 50, 745, RGroupTipoNFC);
			
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Overrides the layout params so the group sits below the NFC label, with a 50 left
			// margin scaled through ScreenHelper.getdpix.
			rllp.addRule(RelativeLayout.BELOW, LNFC.getId());
			rllp.setMargins(ScreenHelper.getdpix(50), 0, 0, 0);
			RGroupTipoNFC.setLayoutParams(rllp);
			
			RBNFCNativo = new RadioButton(form.getContext());
			RBNFCNativo.setTextColor(0xFF000000);
			RBNFCNativo.setText(Messages.messages.getString("TipoLecturaNFCNativo"));
			checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
			{ 
			     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			    {
			    	  if(isChecked)
			          {
			        	  // valueId 17 stores native NFC reading, and 18 below stores web service
			        	  // reading.
			        	  onFormEvent(null, null, 17, null);
			          }
			     } 
			};
			
			RBNFCNativo.setOnCheckedChangeListener(checkedChangeListener);
			
			RBNFCWebService = new RadioButton(form.getContext());
			RBNFCWebService.setText(Messages.messages.getString("TipoLecturaNFCWebService"));
			RBNFCWebService.setTextColor(0xFF000000);
			checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
			{ 
			     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			    {
			    	  if(isChecked)
			          {
			        	  onFormEvent(null, null, 18, null);
			          }
			     } 
			};
			
			RBNFCWebService.setOnCheckedChangeListener(checkedChangeListener);
			
			
			RGroupTipoNFC.addView(RBNFCNativo);
			RGroupTipoNFC.addView(RBNFCWebService);
		}
		
		setContentView(form);
		// Registers this tab for form events once every widget exists; updateScreenInfo later
		// detaches and reattaches the same listener.
		form.setOnFormEventListener(this);
	}
	
	private void registerEvents(){
		
		// One listener serves all four time boxes. It finds the touched EditText by the view's id.
		View.OnTouchListener timeListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				v.performClick();
				final EditText currentEdit = (EditText) findViewById(v.getId());
				
				// only one minutes prompt at a time
				if(askMinutesActive){
					return false;
				}
				else{
					// Set before the prompt opens, so a second touch that arrives while the prompt
					// is up returns early.
					askMinutesActive = true;
				}
				
				// The prompt is seeded with the box's current minutes, parsed as a double.
				DoublePrompt.ask(Messages.messages.getString("Minutos"), Double.parseDouble(currentEdit.getText().toString()), new DoublePrompt.IDoublePromptResult() {
					
					public void onResult(double value) {
						// Only positive values are written. The "-" test also rejects positive
						// values that String.valueOf prints in exponent form with a negative
						// exponent: 0.0001 becomes "1.0E-4". In every case the flag is cleared and
						// onFormEvent runs with the view's id as valueId, storing whatever text
						// the box now holds.
						if(value > 0 && !String.valueOf(value).contains("-"))
						currentEdit.setText(getTimeFormat(value));
						askMinutesActive = false;
						onFormEvent(v, null, v.getId(), this);
					}
					
					public void onCanceled() {
						askMinutesActive = false;
						}
					});
				
				return false;
			}
		};
		
		etTime1.setInputType(InputType.TYPE_NULL);
		etTime1.setOnTouchListener(timeListener);
		
		etTime2.setInputType(InputType.TYPE_NULL);
		etTime2.setOnTouchListener(timeListener);
		
		etTime3.setInputType(InputType.TYPE_NULL);
		etTime3.setOnTouchListener(timeListener);
		
		etTime4.setInputType(InputType.TYPE_NULL);
		etTime4.setOnTouchListener(timeListener);
	}

	@Override
	public void updateScreenInfo(){
		// The form listener is detached while the widgets are refilled from config and restored at
		// the end.
		form.setOnFormEventListener(null);
		
		// Both buttons are set from the same stored enter type. If it matches neither, both end up
		// unchecked and the room row keeps its current visibility.
		RBSeleccionMesa.setChecked(parentConfigActivity.controller.getConfig().getEnterTableMode().getEnterType() == ETableEnterType.TETableSelected);
		RBModoAuto.setChecked(parentConfigActivity.controller.getConfig().getEnterTableMode().getEnterType() == ETableEnterType.TEAutoMode);
		
		// The room label and lookup box show only in auto mode; table selection hides them.
		if(	RBSeleccionMesa.isChecked()){
			RBSeleccionMesa.setChecked(true);
			LSala.setVisibility(View.INVISIBLE); 
			TblSelecSala.setVisibility(View.INVISIBLE);
		}				
		else if(RBModoAuto.isChecked()){
			RBModoAuto.setChecked(true);
			LSala.setVisibility(View.VISIBLE); 
			TblSelecSala.setVisibility(View.VISIBLE);
		}
		
		TblSelecSala.setText(parentConfigActivity.controller.getConfig().getEnterTableMode().getRoom().getDescription());
		
	    TamanyArtic.setText( String.valueOf(parentConfigActivity.controller.getConfig().getItemsFontSize().getArticulosYModificadores_FontSize()));
		TamanyFav.setText(String.valueOf(parentConfigActivity.controller.getConfig().getItemsFontSize().getSeccionesYFavoritos_FontSize()));
		chTrabajarRef.setChecked(parentConfigActivity.controller.getConfig().getVenderConRefs());
		
		// Times are formatted so whole numbers appear without a decimal part, matching what the
		// minute prompt writes.
		etTime1.setText(getTimeFormat(parentConfigActivity.controller.getConfig().getTimes().getTime1()));
		etTime2.setText(getTimeFormat(parentConfigActivity.controller.getConfig().getTimes().getTime2()));
		etTime3.setText(getTimeFormat(parentConfigActivity.controller.getConfig().getTimes().getTime3()));
		etTime4.setText(getTimeFormat(parentConfigActivity.controller.getConfig().getTimes().getTime4()));
		
		chNoMostrarSala.setChecked(parentConfigActivity.controller.getConfig().getHideRoomOption());
		
		// The NFC buttons are refreshed only if they were created, which happens when a TEF config
		// has type 6.
		if (RBNFCNativo != null)
			RBNFCNativo.setChecked(parentConfigActivity.controller.getConfig().getTipoLecturaNFC() == ETipoLecturaNFC.TipoLecturaNFC.nativa);
		
		if (RBNFCWebService != null)
			RBNFCWebService.setChecked(parentConfigActivity.controller.getConfig().getTipoLecturaNFC() == ETipoLecturaNFC.TipoLecturaNFC.web_service);
		
		form.setOnFormEventListener(this);
	}
	
	// drops the decimal part when it is zero
	private String getTimeFormat(double value){
		// Works on the text of the double. For 5.0, String.valueOf gives "5.0", the part from the
		// dot is ".0", which parses to 0.0, so "%.0f" returns "5". For 2.5 the part is ".5", so
		// "2.5" is returned unchanged. For 1.0E7 the part ".0E7" parses to 0, giving "10000000".
		String text0 = String.valueOf(value);
		double decimals = Double.valueOf(text0.substring(text0.indexOf(".")));
		
		if(decimals <= 0){
			text0 = String.format("%.0f", value);
		}
		
		return text0;
	}
	
	@Override
	public void updateValores(){
		// Pushes the font sizes, then the four times, in that order. The first value that fails to
		// parse throws, and the empty catch drops that setter and every one after it.
		try{
				parentConfigActivity.controller.setArticulosYModificadores_FontSize(Integer.valueOf(TamanyArtic.getText().toString()));
				parentConfigActivity.controller.setSeccionesYFavoritos_FontSize(Integer.valueOf(TamanyFav.getText().toString()));
				parentConfigActivity.controller.setTimeConfig1(Double.valueOf(etTime1.getText().toString()));
				parentConfigActivity.controller.setTimeConfig2(Double.valueOf(etTime2.getText().toString()));
				parentConfigActivity.controller.setTimeConfig3(Double.valueOf(etTime3.getText().toString()));
				parentConfigActivity.controller.setTimeConfig4(Double.valueOf(etTime4.getText().toString()));				
			}
			catch(Exception ex){}
	}

	@Override
	public void updateMessages(){
		// Reapplies the translated texts; the NFC views are touched only if they exist.
		LEntradaMesas.setText(Messages.messages.getString("TipoEntradaMesa"));
		RBSeleccionMesa.setText(Messages.messages.getString("SeleccionMesa"));
		RBModoAuto.setText( Messages.messages.getString("ModoAuto"));
		LSala.setText(Messages.messages.getString("Room"));
		LTamanyFonts.setText(Messages.messages.getString("TamanyoFuentes"));
		LTamanyArtic.setText( Messages.messages.getString("ArticulosYModificadores"));
		LTamanyFav.setText(Messages.messages.getString("SeccionesYFavoritos"));
		LConfiguracion.setText( Messages.messages.getString("Configuration"));
		chTrabajarRef.setText(  Messages.messages.getString("TrabajarConRefs"));
		chNoMostrarSala.setText(Messages.messages.getString("NoMostrarOpcionSalaPantallaVenta"));
		if (RBNFCNativo != null)
			RBNFCNativo.setText(Messages.messages.getString("TipoLecturaNFCNativo"));
		if (RBNFCWebService != null)
			RBNFCWebService.setText(Messages.messages.getString("TipoLecturaNFCWebService"));
		if (LNFC != null)
			LNFC.setText(Messages.messages.getString("TipoLecturaNFC"));
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int valueId, Object data) {
		// valueId comes from the listeners above: fixed numbers for the radio buttons, check boxes
		// and font boxes, and the view id for the time boxes. Each case writes one setting to the
		// controller, then updateScreenInfo reloads all widgets. Any other id falls to default and
		// does nothing.
		switch(valueId) {
			case 7://seleccion mesa
				parentConfigActivity.controller.setTipoEntradaMesa(ETableEnterType.TETableSelected);
				updateScreenInfo();
			break;
			case 8://Modo Auto
				parentConfigActivity.controller.setTipoEntradaMesa(ETableEnterType.TEAutoMode);
				updateScreenInfo();
			break;
			
			case 17: //RadioButton NFC Nativo
				parentConfigActivity.controller.setTipoLecturaNFC(ETipoLecturaNFC.TipoLecturaNFC.nativa);
				updateScreenInfo();
				break;
			case 18: //RadioButton NFC Web Service
				parentConfigActivity.controller.setTipoLecturaNFC(ETipoLecturaNFC.TipoLecturaNFC.web_service);
				updateScreenInfo();
				break;
			case 10:
				// Text that is not an integer makes Integer.valueOf throw; the catch skips both
				// the store and the refresh.
				try{
					parentConfigActivity.controller.setArticulosYModificadores_FontSize(Integer.valueOf(TamanyArtic.getText().toString()));
					updateScreenInfo();
					}
					catch(Exception ex){}
			break;
			case 9:
				try{
					parentConfigActivity.controller.setSeccionesYFavoritos_FontSize(Integer.valueOf(TamanyFav.getText().toString()));
					updateScreenInfo();
					}
					catch(Exception ex){}
			break;
				
			case 25:
				// Stores the box's current state whether it was just checked or unchecked.
				parentConfigActivity.controller.SetVenderConRefs(chTrabajarRef.isChecked());
				updateScreenInfo();
			break;
			
			case 26:
				parentConfigActivity.controller.SetHideRoomOption(chNoMostrarSala.isChecked());
				updateScreenInfo();
				break;
			
			case 11:
				try{
					// Text that Double.valueOf cannot parse skips the store and the refresh, the
					// same for all four time cases.
					parentConfigActivity.controller.setTimeConfig1(Double.valueOf(etTime1.getText().toString()));
					updateScreenInfo();
					}
					catch(Exception ex){}
			break;
			case 12:
				try{
					parentConfigActivity.controller.setTimeConfig2(Double.valueOf(etTime2.getText().toString()));
					updateScreenInfo();
					}
					catch(Exception ex){}
			break;
			case 13:
				try{
					parentConfigActivity.controller.setTimeConfig3(Double.valueOf(etTime3.getText().toString()));
					updateScreenInfo();
					}
					catch(Exception ex){}
			break;
			case 14:
				try{
					parentConfigActivity.controller.setTimeConfig4(Double.valueOf(etTime4.getText().toString()));
					updateScreenInfo();
					}
					catch(Exception ex){}
			break;
			
			default: 
			break;
		}
	}
	
	
}

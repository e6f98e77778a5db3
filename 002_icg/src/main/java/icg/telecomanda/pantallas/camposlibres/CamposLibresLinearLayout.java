/*
 * Builds a vertical form from a list of CampoLibre entries, adding one label and one input per
 * field and choosing a text box, spinner, date, time or date-time picker, or switch by the field's
 * type. Every input carries the field name from getCampo() as its view tag. The touch, dialog and
 * picker listeners use that tag to find the label or to locate the target input with
 * findViewWithTag, so field names must be distinct. Text boxes are edited in a pop-up dialog
 * rather than in place, and picker buttons open date or time dialogs whose callbacks write
 * formatted text back. mTag carries the target field from a button click or date choice to the
 * later time-picker callback.
 */
package icg.telecomanda.pantallas.camposlibres;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.CampoLibrePosible;
import icg.telecomanda.bussiness.types.ETipoValorCampoLibre;
import icg.telecomanda.bussiness.utils.DateUtils;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CamposLibresLinearLayout extends LinearLayout{
	private List<CampoLibre> lCamposLibres;
	private Context context;
	/**
	 * Field name of the field waiting for a time-picker result; it is set before a
	 * TimePickerDialog is shown and cleared once its callback writes the value, because TimePicker
	 * callbacks receive no tag of their own.
	 */
	private Object mTag;
	
	/**
	 * Count of labels added so far, read by CrearEtiqueta to decide the top margin.
	 */
	private int NumCampo;
	
	public CamposLibresLinearLayout(Context context, List<CampoLibre> lCamposLibres) {
		super(context);
		
		NumCampo = 0;				
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		this.setPadding(10, 10, 10, 10);
		this.setOrientation(LinearLayout.VERTICAL);
		
		this.context = context;
		this.lCamposLibres = lCamposLibres;
		
		// Each field adds its label before its input, so children alternate between label and
		// control; types outside the switch add nothing, not even a label.
		for (CampoLibre campo : this.lCamposLibres){
			
			switch (campo.getTipo()) {
				case tccString:
				case tccFichero:
				case tccText:
				case tccWeb:
					CrearEtiqueta(campo);
					// String-like fields with a fixed value set get a spinner; all others get a
					// free-text box.
					if (campo.getTipoValor()	== ETipoValorCampoLibre.tvclConjunto)
						CrearCombo(campo);
					else CrearEdicion(campo, InputType.TYPE_CLASS_TEXT);
					break;
				case tccInteger:
					CrearEtiqueta(campo);
					CrearEdicion(campo, InputType.TYPE_CLASS_NUMBER	 | InputType.TYPE_NUMBER_FLAG_SIGNED);
					break;
				case tccFloat:
					CrearEtiqueta(campo);
					CrearEdicion(campo, InputType.TYPE_CLASS_NUMBER	 | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					break;
				case tccDate:
					CrearEtiqueta(campo);
			        CrearFecha(campo);
			        break;
				case tccTime:
					CrearEtiqueta(campo);
			        CrearHora(campo);
			        break;
				case tccDateTime:
					CrearEtiqueta(campo);
			        CrearFechaHora(campo);
			        break;
				case tccLogic:
					CrearEtiqueta(campo);
					CrearCheckBox(campo);
					break;
				default:
					break;
			}																	
		}
	}
	
	
	/**
	 * Adds the field's label in 20sp black text; every label after the first gets a 30-pixel top
	 * margin to separate it from the previous field's control.
	 */
	private void CrearEtiqueta(CampoLibre campo){
		TextView etiqueta;
		
		etiqueta = new TextView(this.context, null);
		etiqueta.setText(campo.getEtiqueta());
		etiqueta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		etiqueta.setTextColor(Color.BLACK);
		
		if (NumCampo>0){
			ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        marginParams.setMargins(0, 30, 0, 0);			
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);
	        this.addView(etiqueta, layoutParams);
		}else this.addView(etiqueta);
		
		NumCampo++;
	}

	/**
	 * Adds a text box whose value is edited through the evPromptValue dialog; TipoEntrada is
	 * copied to the dialog's input, so numeric fields get a numeric keyboard there. Text fields
	 * use getTamaño() as their pixel width, falling back to 50 when it is 0; numeric fields are
	 * always 50 wide.
	 */
	private void CrearEdicion(CampoLibre campo, int TipoEntrada){
		EditText edicion;
				
		edicion = new EditText(this.context, null);
		edicion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		edicion.setTextColor(Color.BLACK);
		edicion.setBackgroundResource(R.drawable.textbox);
		edicion.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edicion.setInputType(TipoEntrada);
		if (TipoEntrada ==InputType.TYPE_CLASS_TEXT){
			if (campo.getTamaño()!=0)
				edicion.setWidth(campo.getTamaño());
			else edicion.setWidth(50);
		}else{
			edicion.setWidth(50);
		}
		
		// The current value wins over the default; both must be non-null because equalsIgnoreCase
		// is called on them, and if both are empty the box stays empty.
		if (!campo.getValor().equalsIgnoreCase("")){
			edicion.setText(campo.getValor());
		}else if (!campo.getValorDefecto().equalsIgnoreCase(""))
			edicion.setText(campo.getValorDefecto());
		
		// Not focusable, so touching the box never opens the keyboard on it; the touch listener
		// opens the edit dialog instead.
		edicion.setFocusable(false);

		edicion.setOnTouchListener(evPromptValue);
		edicion.setTag(campo.getCampo());
		
		this.addView(edicion);
	}
	
	/**
	 * Touch handler shared by all text boxes: ACTION_DOWN highlights the box, ACTION_UP inside its
	 * bounds opens the edit dialog, and ACTION_UP outside (the finger slid off) only restores the
	 * normal background. It always returns false, so the event is not consumed.
	 */
	private OnTouchListener evPromptValue = new OnTouchListener(){
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			v.performClick();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{
					v.setBackgroundResource(R.drawable.textbox_select);
					break;
				}
				case MotionEvent.ACTION_UP:{
					float x = event.getX();
		            float y = event.getY();
		            
		            // Coordinates are relative to the box; for example, on a 50x40 box an up event
		            // at (60, 10) falls outside and only cancels the highlight.
		            if ( x > 0 && y > 0 && x <= v.getWidth() && y <= v.getHeight()){
			            EditText edicion;
			            edicion = (EditText)v;
			            
			            String CampoTag = String.valueOf(edicion.getTag());
			            
			            String Etiqueta = "";
						// The dialog title is the label of the first field whose name matches the
						// tag ignoring case, or empty if none matches.
						for (CampoLibre campo : lCamposLibres){
							if (campo.getCampo().equalsIgnoreCase(CampoTag)){
								Etiqueta = campo.getEtiqueta();
								break;
							}
						}

						final AlertDialog.Builder form = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
						form.setTitle(Etiqueta);

						final EditText input = new EditText(context);
						input.setInputType(edicion.getInputType());
						input.setText(edicion.getText());
						input.setTextColor(Color.WHITE);
						input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
						form.setView(input);
						
						// Every way of closing the dialog restores the normal background: OK
						// resets it directly, while Cancel hides the keyboard and cancels the
						// dialog, which also reaches this listener.
						form.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								v.setBackgroundResource(R.drawable.textbox);
							}
						});
						
						form.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								((TextView)v).setText(input.getText().toString());
								v.setBackgroundResource(R.drawable.textbox);
							}
						});
						form.setNeutralButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								dialog.cancel();
								v.setBackgroundResource(R.drawable.textbox);
							}
						});
						form.show();
						// Focus is requested after show() so that typing goes into the dialog's
						// input.
						input.requestFocus();
						
						return false;						
					}else v.setBackgroundResource(R.drawable.textbox);
					break;				
				}
			}
			return false;
		}
	};

	/**
	 * Called when a plain date field's picker is confirmed; the picker carries the field name as
	 * its tag, which locates the target box. The time is set to midnight before formatting with
	 * formatdate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			View v = findViewWithTag(view.getTag());
			if (v!=null){
				Calendar c = Calendar.getInstance();
				c.set(view.getYear(), view.getMonth(), view.getDayOfMonth(),0,0,0);
				((EditText)v).setText(DateUtils.formatdate.format(c.getTime()));
			}
		}
	};

	/**
	 * Time-only result: the field is found through mTag, and only hour and minute matter on the
	 * calendar because formattime uses just the time part. mTag is cleared only if the field was
	 * found.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			View v = findViewWithTag(mTag);
			if (v!=null){
				Calendar c = Calendar.getInstance();
				c.set(0, 0, 0, hourOfDay, minute,0);				
				((EditText)v).setText(DateUtils.formattime.format(c.getTime()));
				mTag = null;
			}
		}
	};

	/**
	 * First step of date-time entry. It keeps the hour and minute already in the field (parsed
	 * with formatdatetime, or the current time if that fails), replaces the date with the picked
	 * one with seconds zeroed, and writes the result. It then opens a time picker preset to that
	 * hour, storing the field name in mTag for mTimeDateSetListener.
	 */
	private DatePickerDialog.OnDateSetListener mDateTimeSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			View v = findViewWithTag(datePicker.getTag());
			if (v!=null){
				Calendar c = Calendar.getInstance();
				
				Date dtemp;
				
				try {
					dtemp = DateUtils.formatdatetime.parse(((EditText)v).getText().toString());
				} catch (ParseException e) {
					dtemp = new Date();
				}				
				c.setTime(dtemp);
				
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),0);
				
				((EditText)v).setText(DateUtils.formatdatetime.format(c.getTime()));

				// After the date, ask for the time starting from the current value
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				
				TimePickerDialog mTimeDate = new TimePickerDialog(context,mTimeDateSetListener, hour, minute, DateFormat.is24HourFormat(context));
				mTag = datePicker.getTag();
				mTimeDate.show();
			}
		}
	};

	/**
	 * Second step of date-time entry: the date is recovered by parsing the field text with
	 * formatdate, falling back to today if parsing fails. The picked hour and minute then replace
	 * the time, and the full value is written with formatdatetime.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeDateSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			View v = findViewWithTag(mTag);
			if (v!=null){
				Calendar c = Calendar.getInstance();
				Date dtemp;
				
				try {
					dtemp = DateUtils.formatdate.parse(((EditText)v).getText().toString());
				} catch (ParseException e) {
					dtemp = new Date();
				}				
				c.setTime(dtemp);
				
				c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hourOfDay, minute,0);
				

				((EditText)v).setText(DateUtils.formatdatetime.format(c.getTime()));
				
				mTag = null;
			}
		}
	};

    /**
     * Adds a disabled date box with a calendar button beside it, so the box can only change
     * through the picker. An existing value or default is parsed and reformatted with formatdate,
     * so unparsable text leaves the box empty rather than showing raw text.
     */
    private void CrearFecha(final CampoLibre campo){
    	LinearLayout layout = new LinearLayout(this.context, null);
    	final EditText tiempo = new EditText(this.context, null);
    	tiempo.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
    	tiempo.setEnabled(false);
		tiempo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tiempo.setTextColor(Color.BLACK);
		tiempo.setBackgroundResource(R.drawable.textbox);
		tiempo.setTag(campo.getCampo());

		Date d;
		if (!campo.getValor().equalsIgnoreCase("")){
			try {
					d = DateUtils.formatdate.parse(campo.getValor());
					tiempo.setText(DateUtils.formatdate.format(d));
			} catch (ParseException e) {}
		}else if (!campo.getValorDefecto().equalsIgnoreCase("")){
			try {
					d = DateUtils.formatdate.parse(campo.getValorDefecto());
					tiempo.setText(DateUtils.formatdate.format(d));
			} catch (ParseException e) {}
		}
		
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparams.gravity = Gravity.CENTER_VERTICAL;
		
		Button calendario = new Button(this.context, null);
		calendario.setBackgroundResource(R.drawable.button_calendar);
		
		// Opens the picker at the date already in the box, or at today when the box is empty or
		// unparsable.
		calendario.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Calendar c = Calendar.getInstance();
				
				String ldata = tiempo.getText().toString();
				
				if (ldata.equalsIgnoreCase("")) 
					c.setTime(new Date());
				else {
					try {
						c.setTime(DateUtils.formatdate.parse(tiempo.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
						c.setTime(new Date());
					}
				}

				// Date initially shown in the picker
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
								
				DatePickerDialog mFecha = new DatePickerDialog(context, mDateSetListener, year, month, day);	
				// Tagging the DatePicker lets mDateSetListener find this box by field name.
				mFecha.getDatePicker().setTag(campo.getCampo());
				mFecha.show();
			}			
		});
		
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(45, 45);
		layoutParams1.gravity = Gravity.CENTER_VERTICAL;
		layoutParams1.leftMargin = 15;
		
		// Box and button share one horizontal row, which is then added as a single child of this
		// form.
		layout.addView(tiempo, layoutparams);
        layout.addView(calendario, layoutParams1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);        
		this.addView(layout, layoutParams);
    }
    
    /**
     * Same layout as CrearFecha but with a 150-pixel box; the button opens a time picker whose
     * result goes through mTimeSetListener.
     */
    private void CrearHora(final CampoLibre campo){
    	LinearLayout layout = new LinearLayout(this.context, null);
    	final EditText tiempo = new EditText(this.context, null);
    	tiempo.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
    	tiempo.setEnabled(false);
		tiempo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tiempo.setTextColor(Color.BLACK);
		tiempo.setBackgroundResource(R.drawable.textbox);
		tiempo.setTag(campo.getCampo());

		Date d;
		if (!campo.getValor().equalsIgnoreCase("")){
			try {
					d = DateUtils.formattime.parse(campo.getValor());
					tiempo.setText(DateUtils.formattime.format(d));
			} catch (ParseException ex) {}
		}else if (!campo.getValorDefecto().equalsIgnoreCase("")){
			try {
				// The default value carries date and time; only the time part is used
				String[] sValor = campo.getValorDefecto().split(" ");
				if (sValor.length >= 2){						
					d = DateUtils.formattime.parse(sValor[1]);
					tiempo.setText(DateUtils.formattime.format(d));
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		}
		
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparams.gravity = Gravity.CENTER_VERTICAL;
		
		Button calendario = new Button(this.context, null);
		calendario.setBackgroundResource(R.drawable.button_calendar);
		calendario.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				
				String ldata = tiempo.getText().toString();
				
				if (ldata.equalsIgnoreCase("")) 
					c.setTime(new Date());
				else {
					try {
						c.setTime(DateUtils.formattime.parse(tiempo.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
						c.setTime(new Date());
					}
				}
				TimePickerDialog mHora;
				
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				
				mHora = new TimePickerDialog(context,mTimeSetListener, hour, minute, DateFormat.is24HourFormat(context));
				// TimePickerDialog gives no tag to its callback, so the target field is remembered
				// in mTag before the dialog is shown.
				mTag = campo.getCampo();
				mHora.show();
			}			
		});
		
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(45, 45);
		layoutParams1.gravity = Gravity.CENTER_VERTICAL;
		layoutParams1.leftMargin = 15;
		
		layout.addView(tiempo, layoutparams);
        layout.addView(calendario, layoutParams1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);        
		this.addView(layout, layoutParams);
    }

    /**
     * Date-time variant with a 450-pixel box; the button starts a two-step chain, first a date
     * picker through mDateTimeSetListener and then a time picker, and the box's value is written
     * with formatdatetime.
     */
    private void CrearFechaHora(final CampoLibre campo){
    	LinearLayout layout = new LinearLayout(this.context, null);
    	final EditText tiempo = new EditText(this.context, null);
    	tiempo.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
    	tiempo.setEnabled(false);
		tiempo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tiempo.setTextColor(Color.BLACK);
		tiempo.setBackgroundResource(R.drawable.textbox);
		tiempo.setTag(campo.getCampo());

		Date d;
		if (!campo.getValor().equalsIgnoreCase("")){
			try {
					d = DateUtils.formatdatetime.parse(campo.getValor());
					tiempo.setText(DateUtils.formatdatetime.format(d));
			} catch (ParseException e) {}
		}else if (!campo.getValorDefecto().equalsIgnoreCase("")){
			try {
					d = DateUtils.formatdatetime.parse(campo.getValorDefecto());
					tiempo.setText(DateUtils.formatdatetime.format(d));
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		}
		
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(450, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparams.gravity = Gravity.CENTER_VERTICAL;
		
		Button calendario = new Button(this.context, null);
		
		calendario.setBackgroundResource(R.drawable.button_calendar);
		
		calendario.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Calendar c = Calendar.getInstance();
				
				String ldata = tiempo.getText().toString();
				
				if (ldata.equalsIgnoreCase("")) 
					c.setTime(new Date());
				else {
					try {
						// The picker's starting date comes from parsing the box with formatdate;
						// if that fails, today is shown.
						c.setTime(DateUtils.formatdate.parse(tiempo.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
						c.setTime(new Date());
					}
				}

				// Date initially shown in the picker
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
								
				DatePickerDialog mFecha = new DatePickerDialog(context, mDateTimeSetListener, year, month, day);
				mFecha.getDatePicker().setTag(campo.getCampo());
				mFecha.show();
			}
			
		});
		
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(45, 45);
		layoutParams1.leftMargin = 15;
		layoutParams1.gravity = Gravity.CENTER_VERTICAL;
		
		layout.addView(tiempo, layoutparams);
        layout.addView(calendario, layoutParams1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);        
		this.addView(layout, layoutParams);
    }    
   
	/**
	 * Adds a spinner listing the field's allowed values after a leading empty entry that stands
	 * for no value. For example, values A and B give ["", "A", "B"]; a stored value "b" selects
	 * position 2, while a value not in the list leaves the spinner on the empty entry.
	 */
	private void CrearCombo(CampoLibre campo){
		Spinner combo = new Spinner(this.context, null);
		
		String[] dataArray = new String[campo.getConjuntoValores().size()+1];
		
		dataArray[0] = "";
		int contador = 1;
		
		for(CampoLibrePosible posible : campo.getConjuntoValores()){
			dataArray[contador] = posible.getValor();
			contador++;			
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.itemcombo, dataArray);
		combo.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		
		if (!campo.getValor().equalsIgnoreCase("")){
			int Pos = getPosOfElem(dataArray, campo.getValor());
			if (Pos!=-1)
				combo.setSelection(Pos);
		}else if (!campo.getValorDefecto().equalsIgnoreCase("")){
			int Pos = getPosOfElem(dataArray, campo.getValorDefecto());
			if (Pos!=-1)
				combo.setSelection(Pos);
		}
		
		combo.setTag(campo.getCampo());
		this.addView(combo);
	}
	
	/**
	 * Linear search returning the index of the first entry equal to Valor ignoring case, or -1
	 * when none matches or the array is empty.
	 */
	private int getPosOfElem(String[] array,String Valor){
		Boolean Encontrado = false;
		int PosElem = -1, counter = 0;
		
		while (counter < array.length && !Encontrado){
			if (array[counter].equalsIgnoreCase(Valor)){
				Encontrado = true;
				PosElem = counter;
			}
			counter++;			
		}
		return PosElem;
	}
	
	/**
	 * Adds a switch captioned with the localized No and Si texts. It starts checked only when the
	 * value, or the default if the value is empty, equals "T" ignoring case; a non-empty value
	 * other than "T" leaves it off without consulting the default.
	 */
	private void CrearCheckBox(CampoLibre campo){
		Switch sw = new Switch(this.context, null);
		
		sw.setTextColor(Color.BLACK);
		
		sw.setText(null);
		sw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		sw.setTextOff(Messages.messages.getString("No"));
		sw.setTextOn(Messages.messages.getString("Si"));
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);		
		
		if (!campo.getValor().equalsIgnoreCase("")){
			if (campo.getValor().equalsIgnoreCase("T"))
				sw.setChecked(true);
		}else if (!campo.getValorDefecto().equalsIgnoreCase(""))
				if (campo.getValorDefecto().equalsIgnoreCase("T"))
					sw.setChecked(true);			
		
		sw.setTag(campo.getCampo());		
		addView(sw, layoutparams);
	}
	
}

/*
 * Shows a room-charge screen that either asks for a room number, typed by hand or read by NFC, or
 * shows read-only guest data for a room that is already known, and returns the chosen room number
 * to the calling activity. A static navigate overload must be called first. It stores the mode,
 * the room data and the hotel-regime flag in static fields that onCreate, layout and the event
 * handlers read later. createContent builds the controls for the chosen mode and registerEvents
 * wires them. onCommand is the single exit point, reached from the menu, the keyboard, NFC reads
 * and the signature screen; when a signature is required, accepting first detours through
 * SignatureActivity and then comes back into onCommand.
 */
package icg.telecomanda.pantallas.chargeroomsihot;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.utilities.StringUtils;
import icg.telecomanda.NFC.TNFC;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.OnEditorActionListener;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda.controls.OnTextChangedListener;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormTextBoxOk;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.chargeroomsihot.controls.ChargeRoomSihotMainMenu;
import icg.telecomanda.pantallas.chargeroomsihot.controls.layout.IChargeRoomSihotLayoutController;
import icg.telecomanda.pantallas.sell.controls.sihotocupantesview.SiHotOcupantesView;
import icg.telecomanda.pantallas.signature.SignatureActivity;
import icg.telecomanda1.R;

public class ChargeRoomSihotActivity extends TelecomandaActivity implements OnCommandListener, OnPressedListener, OnTextChangedListener, OnEditorActionListener{

	@Inject
	IChargeRoomSihotLayoutController layoutcontroller;
	@Inject
	private TelecomandaConfig configTelecomanda;

	private ChargeRoomSihotMainMenu menu;

	private Form form; 
	private FormTextBoxOk NumHab;
	private SiHotOcupantesView siHotOcupantesView;
	
	/**
	 * Top offset set in createContent: 324 when an occupants list follows, 548 otherwise. layout
	 * passes it to the layout controller.
	 */
	private int actualHeight;
	/**
	 * Width shared by the full-width info rows, and used by layout to place the occupants view at
	 * bigWith+13, that is 373.
	 */
	private int bigWith = 360;

	private static final int REQUEST_FIRMA = 2;
	private static final int REQUEST_NFCGetINFO = 3;
	/**
	 * These are static so the navigate overloads can set them before the activity instance exists.
	 * onCreate and every handler read them, so a later navigate call changes them for every
	 * instance.
	 */
	private static boolean existeInfoHab=false;
	private static boolean esRegimenHotel=false;
	/**
	 * -1 means no signature has come back yet. onActivityResponse replaces it with the FIRMA
	 * extra, which lets the accept path go on.
	 */
	private int firma = -1;
	private static InfoHabSihot infoHab;

	private TNFC nfcReader;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//animación para llamar a la actividad
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);  

		// createContent must run first because it creates NumHab and the menu that registerEvents
		// and layout use.
		createContent();
		registerEvents();
		this.applyLayout();

		if(existeInfoHab==false) {
			//captura del nº de habitación manual
			NumHab.setEnabled(true);
			NumHab.setText("");
			NumHab.requestFocus();
		}

		//para NFC
		nfcReader = new TNFC(this);
		// The reader takes its on/off switch, inverted-read option and read mode from the injected
		// configuration. When activo is false, onResume and onNewIntent skip it.
		nfcReader.activo = configTelecomanda.NFCHabitaciones;
		nfcReader.invertirlectura = configTelecomanda.NFCHabitaciones_IL;
		nfcReader.origendatos = TNFC.TOrigenDatos.odINFO;
		nfcReader.modolectura = configTelecomanda.getTipoLecturaNFC();



	}

	//alta de componentes
	private void createContent(){

		addView (menu = new ChargeRoomSihotMainMenu());
		addView(form = new Form(this, null));

		// In hotel-regime mode the accept button, command 2, is hidden.
		if(esRegimenHotel)
			menu.setButtonVisible(2, false);

		if(existeInfoHab==false) {
			//Texto en campo nºHab manual
			TextView lblNumHab = form.addLabel(1, 8, 4, Messages.messages.getString("NumHabitacion"), 200);
			lblNumHab.setTextSize(16.0F);
			lblNumHab.setTextColor(Color.BLACK);

			// Captura nº Habitación manual
			NumHab = form.addTextBoxOk (2, 5, 24, 460);
			NumHab.getEditText().setSelectAllOnFocus(true);
			NumHab.setButtonVisible(false);
			// The typed value is the only input in this mode. onTextChanged enables accept again
			// once the box holds at least one character.
			NumHab.setInputType(InputType.TYPE_CLASS_NUMBER);


			//Botón aceptar del menú lateral desactivado
			menu.setButtonEnabled(2, false);

		}
		else {
			//Texto en los campos
			TextView lblHuesped = form.addLabel(1, 8, 4, Messages.messages.getString("Huesped"), bigWith);
			lblHuesped.setTextSize(16.0F);
			lblHuesped.setTextColor(Color.BLACK);
			
			// Each info value is shown in a disabled, non-focusable box so it can only be read.
			// The first argument of addLabel and addTextBox runs from 1 to 18 in order.
			TextView huespedBox = form.addTextBox(2, 8, 24, bigWith);
			huespedBox.setTextSize(16.0F);
			huespedBox.setText(infoHab.getOcupante());
			huespedBox.setEnabled(false);   //Desactivamos el control para que no se edite
			huespedBox.setFocusable(false); //Desactivamos el control para que no se edite

			TextView lblNumHab = form.addLabel(3, 8, 64, Messages.messages.getString("NumHabitacion"), 120);
			lblNumHab.setTextSize(16.0F);
			lblNumHab.setTextColor(Color.BLACK);
			
			TextView numHabBox = form.addTextBox(4, 8, 84, 120);
			numHabBox.setTextSize(16.0F);
			numHabBox.setText(infoHab.getHabitacion());
			numHabBox.setEnabled(false);   //Desactivamos el control para que no se edite
			numHabBox.setFocusable(false); //Desactivamos el control para que no se edite
			
			TextView lblDesde = form.addLabel(5, 128, 64, Messages.messages.getString("From"), 120);
			lblDesde.setTextSize(16.0F);
			lblDesde.setTextColor(Color.BLACK);
			
			TextView desdeBox = form.addTextBox(6, 128, 84, 120);
			desdeBox.setTextSize(16.0F);
			desdeBox.setText(infoHab.getDesde());
			desdeBox.setEnabled(false);   //Desactivamos el control para que no se edite
			desdeBox.setFocusable(false); //Desactivamos el control para que no se edite
			
			TextView lblHasta = form.addLabel(7, 248, 64, Messages.messages.getString("To"), 120);
			lblHasta.setTextSize(16.0F);
			lblHasta.setTextColor(Color.BLACK);
			
			TextView hastaBox = form.addTextBox(8, 248, 84, 120);
			hastaBox.setTextSize(16.0F);
			hastaBox.setText(infoHab.getHasta());
			hastaBox.setEnabled(false);   //Desactivamos el control para que no se edite
			hastaBox.setFocusable(false); //Desactivamos el control para que no se edite

			TextView lblRegimen = form.addLabel(9, 8, 124, Messages.messages.getString("Regimen"), bigWith);
			lblRegimen.setTextSize(16.0F);
			lblRegimen.setTextColor(Color.BLACK);
			
			TextView regimenBox = form.addTextBox(10, 8, 144, bigWith);
			regimenBox.setTextSize(16.0F);
			regimenBox.setText(infoHab.getRegimen());
			regimenBox.setEnabled(false);   //Desactivamos el control para que no se edite
			regimenBox.setFocusable(false); //Desactivamos el control para que no se edite
			
			TextView lblPax = form.addLabel(11, 8, 184, Messages.messages.getString("Pax"), 120);
			lblPax.setTextSize(16.0F);
			lblPax.setTextColor(Color.BLACK);

			TextView paxBox = form.addTextBox(12, 8, 204, 120);
			paxBox.setTextSize(16.0F);
			paxBox.setText(infoHab.getPax()); 
			paxBox.setEnabled(false);   //Desactivamos el control para que no se edite
			paxBox.setFocusable(false); //Desactivamos el control para que no se edite
			
			TextView lblCredito = form.addLabel(13, 128, 184, Messages.messages.getString("Credito"), 120);
			lblCredito.setTextSize(16.0F);
			lblCredito.setTextColor(Color.BLACK);
			
			TextView limiteBox = form.addTextBox(14, 128, 204, 120);
			limiteBox.setTextSize(16.0F);
			limiteBox.setText(infoHab.getLimite());
			limiteBox.setEnabled(false); //Desactivamos el control para que no se edite
			limiteBox.setFocusable(false); //Desactivamos el control para que no se edite
			
			TextView lblFidelizacion = form.addLabel(15, (124*2), 184, Messages.messages.getString("Fidelizacion"), 120);
			lblFidelizacion.setTextSize(16.0F);
			lblFidelizacion.setTextColor(Color.BLACK);
			
			TextView fidelBox = form.addTextBox(16, (124*2), 204, 120);
			fidelBox.setTextSize(16.0F);
			fidelBox.setText(infoHab.getFidelizacion());
			fidelBox.setEnabled(false); //Desactivamos el control para que no se edite
			fidelBox.setFocusable(false); //Desactivamos el control para que no se edite
			
			//CAMPO VIP
			TextView lblVip = form.addLabel(17, 8, 244, Messages.messages.getString("Vip"), bigWith);
			lblVip.setTextSize(16.0F);
			lblVip.setTextColor(Color.BLACK);
			
			TextView vipBox = form.addTextBox(18, 8, 264, bigWith);
			vipBox.setTextSize(16.0F);
			vipBox.setText(infoHab.getVip());
			vipBox.setEnabled(false); //Desactivamos el control para que no se edite
			vipBox.setFocusable(false); //Desactivamos el control para que no se edite
			
			if (!infoHab.getOcupantes().isEmpty()){ //CAMPO HUESPEDES(SI NO HAY OCUPANTES NO SE MUESTRA)
				TextView lblOcupantes = form.addLabel(19,8, 304, Messages.messages.getString("Ocupantes"), bigWith, 25);
				lblOcupantes.setTextSize(16.0F);
				lblOcupantes.setTextColor(Color.BLACK);
						
				actualHeight = 324;

				//Comprobamos que no haya más de 4 ocupantes para quitar el exceso de ese resultado devuelto por el obj sihot
				if (infoHab.getOcupantes().size()>4){
					// Keeps only the first four occupants by removing entries from the end. With 6
					// entries, indexes 5 and then 4 are removed, leaving 0 to 3.
					for(int i=infoHab.getOcupantes().size()-1; i>=4; i--){
						infoHab.getOcupantes().remove(i);
					}
				}
				
				//CONTROL LUPA OCUPANTES
				siHotOcupantesView = new SiHotOcupantesView(this);
				addView(siHotOcupantesView);
				siHotOcupantesView.setOcupantes(infoHab.getOcupantes());
			}
			else {
				// Without occupants the form gets the larger height of 548 and no occupants view
				// is created, so layout places siHotOcupantesView only when occupants exist.
				actualHeight = 548;
			}
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		
		if ( nfcReader.activo )
		{

			//para NFC
			PendingIntent contextIntent =  PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			// FLAG_ACTIVITY_SINGLE_TOP makes tag intents return to this running instance through
			// onNewIntent instead of starting a new one.
			nfcReader.DoResume(this, contextIntent);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();


			// Called whether or not the reader is active, unlike DoResume.
			nfcReader.DoPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		//para NFC
			if (nfcReader.activo && existeInfoHab==false)
			{
				// The read text goes into the room-number box and accept is simulated, so a tag
				// read closes the screen just like pressing OK.
				String strNFC =  nfcReader.DoOnNewIntent(intent);

				NumHab.setText(strNFC);
				onCommand(null, 2);
			}
	}

	
	//eventos
	private void registerEvents(){
		menu.setOnCommandListener(this);
		if(existeInfoHab==false) {
			NumHab.setOnPressedListener(this);
			NumHab.setOnTextChangedListener(this);
			NumHab.setOnEditorActionListener(this);
		}
	}

	/**
	 * lanza la pantalla sin información de habitación, para capturar el nº de habitación manualmente
	 * @param activity : actividad origen
	 * @param requestCode : código de requerimiento de respuesta
	 */
	public static void navigate(Activity activity, int requestCode) {     
		Intent intent = new Intent(activity, ChargeRoomSihotActivity.class);
		// Static state is set before startActivityForResult so that onCreate of the new instance
		// sees manual mode with no hotel regime.
		existeInfoHab=false;
		esRegimenHotel=false;
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the screen in info mode. The given room data is shown read-only and, when regimenHotel
	 * is true, the accept button is hidden.
	 */
	public static void navigate(Activity activity, int requestCode, InfoHabSihot infoHabSihot, boolean regimenHotel) {
		Intent intent = new Intent(activity, ChargeRoomSihotActivity.class);
		existeInfoHab=true;
		infoHab=infoHabSihot;
		esRegimenHotel=regimenHotel;
		activity.startActivityForResult(intent, requestCode); 
	}

	//método obligatorio para la colocación de los controles según la resolución
	@Override
	protected void layout(){
		layoutcontroller.lay(menu);
		if(existeInfoHab==false) {
			layoutcontroller.lay(form);	
		}
		else{
			layoutcontroller.lay(form, actualHeight);
			if(infoHab.getOcupantes().size()>0)
			{	//dibujado del control de ocupantes
				// The height of the occupants view is 30 per occupant, so 4 occupants give 120.
				layoutcontroller.lay(siHotOcupantesView, actualHeight, bigWith+13, infoHab.getOcupantes().size()*30 );
			}

		}

	}

	//eventos pantalla
	@Override
	public void onCommand(Object sender, int command) {
		//comando para los botones del menú lateral
		switch(command){
		case 2: //botón aceptar      
			Intent intent = new Intent();   //se crea para pasar datos
			// Manual mode returns whatever NumHab holds. The menu button is enabled only when the
			// box is non-empty, but the NFC and onPressed paths reach here without that check.
			if(existeInfoHab==false) 
				intent.putExtra("NUMHAB", NumHab.getEditText().getText().toString());
			else {//SI EXISTE INFOHAB
				if(infoHab.isPedirFirma()==true && firma==-1){ //pedir firma y comprobar no introducida
					//navegar a firma
					SignatureActivity.navigate(this, REQUEST_FIRMA);
					return;//para que continue por activity result
				}//fin comprobar firma

				// In info mode the room number comes from infoHab. FIRMA is added only after the
				// signature screen has set firma.
				intent.putExtra("NUMHAB", infoHab.getHabitacion()); //número de habitación
				if(infoHab.isPedirFirma()==true && firma!=-1){ //si está activo el pide firma y esta firmado, lo pasamos
					intent.putExtra("FIRMA", firma); //pasamos la imagen de firma correspondiente
				}
			}//fin existe infoHab
			setResult(Activity.RESULT_CANCELED, intent); //para comprobar en el activityresult que la NumHab coincide y si no aparezca mensaje 'NumHab no coincide  
			finish(); //una vez recogidos los datos, salimos de la ventana
			overridePendingTransition(R.anim.stay, R.anim.zoom_out); //animación para salir de la actividad
			break;

		// Back or cancel hides the soft keyboard in manual mode and returns RESULT_OK with no
		// data. Accept returns RESULT_CANCELED with the extras, so the caller tells the two apart
		// by those extras.
		case 1: 
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(existeInfoHab==false)
				imm.hideSoftInputFromWindow(NumHab.getEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			setResult(Activity.RESULT_OK); //pasamos el resultado a la actividad padre
			finish(); //una vez recogido el valor salimos de la ventana
			overridePendingTransition(R.anim.stay, R.anim.zoom_out); //animación para salir de la actividad
			break;

		case 3: //botón para la lectura externa NFC ITOSCM5
			DoLecturaExternaNFCITOSCM5();
			break;
			
		}
	}


	//recepción de los datos enviados desde la otra actividad mediante el intent de la misma (el intent de esta clase lo genera su original)
	@Override
	protected void onActivityResponse(int reqCode, int resultCode, Intent data) {
		String strRespuesta;
		switch (reqCode) {
		case REQUEST_FIRMA: //firma
			// The signature screen reports through RESULT_CANCELED. Its FIRMA int replaces the -1
			// sentinel, and onCommand(2) then takes the branch that returns NUMHAB and FIRMA. Any
			// other result code leaves firma at -1 and the screen stays open.
			if(resultCode==Activity.RESULT_CANCELED) {  //el código de resultado debe ser el definido en la clase signatureeditdialog
				Bundle contFirma = data.getExtras();         //recibimos en contFirma toda la información enviada desde la activity signature
				firma = contFirma.getInt("FIRMA");    //leemos la imagen que hemos enviado
				onCommand (null, 2); //simulamos un ok
			}
			break;


		case REQUEST_NFCGetINFO: //app externa de lectura NFCITOSCM5
			if(resultCode == Activity.RESULT_OK){
				strRespuesta = data.getStringExtra("NFC");
				if (!strRespuesta.equals("")) {

					// Passing the value through an int normalises the read, so "0042" becomes
					// "42". Text that does not parse gives empty text.
					int numNFC = StringUtils.strToIntDef(strRespuesta, 0);
					String strNFC = (numNFC == StringUtils.strToIntDef(strRespuesta, 1)) ? StringUtils.intToStr(numNFC) : "";

					NumHab.setText(strNFC);

					// Accept is simulated only when the conversion produced some text.
					if(strNFC.equals("") == false )
					{
						this.onCommand(null, 2);
					}
				}
			}
			break;

		}
	}

	//llamada a la app externa de lectura NFC
	public void DoLecturaExternaNFCITOSCM5(){

		// An implicit intent selected by its action. resolveActivity checks that an installed app
		// handles it before starting it; otherwise a toast is shown.
		Intent nfcITOSCM5Intent = new Intent();
		nfcITOSCM5Intent.setAction("com.example.nfcapp.itos");//action del intentfilter de la actividad del otro proyecto
		nfcITOSCM5Intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		/* verifica la disponibilidad de la app externa para trabajar con NFC */
		if (nfcITOSCM5Intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(nfcITOSCM5Intent, REQUEST_NFCGetINFO);
			overridePendingTransition(0, 0); //quitamos las animaciones
		} else {
			Toast.makeText(this, "2" + Messages.messages.getString("AppExtNoDisponible"),Toast.LENGTH_SHORT).show();
		}
	}
	
	//métodos para el keyboard
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			onCommand(null, 1);
			return true;
		// Enter is always consumed. It accepts only in manual mode with a non-empty room number,
		// and does nothing in info mode.
		case KeyEvent.KEYCODE_ENTER:
			if(existeInfoHab==false){//mientras no exista infoHab no pasamos a OK
				if (this.NumHab.getEditText().getText().toString().isEmpty()) //el enter no salga si no hay texto en el campo NUMHAB
				{
				}else
				onCommand(null, 2);
			}
			return true;
			
		}

		return super.onKeyDown(keyCode, event);
	}

	//Numhab TEXTfield
	@Override
	public void onPressed(Object sender) {
		// Pressing the OK button of the room-number box behaves like the menu accept.
		onCommand(this, 2);
	}

	@Override
	public void onPressedCancel(Object sender) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Accept, in both the menu and the text box, is available only while the box holds at
		// least one character.
		boolean okEnabled = s.length() > 0;
		menu.setButtonEnabled(2, okEnabled);
		NumHab.setButtonVisible(okEnabled);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Both Done and Next hide the keyboard. Only Done moves focus down and consumes the event;
		// Next returns false so the default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			if (actionId == EditorInfo.IME_ACTION_DONE){
				form.requestFocus(View.FOCUS_DOWN);
				return true;
			}

		}//if action

		return false;
	}//onEditorAction


}

package icg.telecomanda.pantallas.regimenhotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.GManagedLayout;
import icg.telecomanda.bussiness.controllers.regimenhotel.IRegimenHotelController;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TPax;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormComboBox;
import icg.telecomanda.controls.form.FormEventType;
import icg.telecomanda.controls.form.OnFormEventListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.selectedButton.OnSelectedButtonListener;
import icg.telecomanda.controls.selectedButton.SelectedButton;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.chargeroom.layout.OnPanelInfoRoomListener;
import icg.telecomanda.pantallas.chargeroom.layout.PanelInfoRoom;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.roomselection.RoomSelectionActivity;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegimenHotelFrame extends GManagedLayout implements OnFormEventListener, OnPanelInfoRoomListener {
	public static final int REQUEST_HOTELS = 1;
	public static final int REQUEST_ROOMS = 3;
	private Activity from;
	private IRegimenHotelController controller;
	private Form form;
	private FormComboBox comboHoteles, EHabitacion;
	public SelectedButton bDesayuno, bAlmuerzo, bCena;
	public PanelInfoRoom pInfoRoom;
	public TextView lInfoHab;
	private static boolean asociarHabitacion;
	
	public RegimenHotelFrame(Activity from, AttributeSet att, boolean tipoServicioDetallado, boolean _asociarHabitacion) {		
		super(from, att);
		this.from = from;

		setFocusable(true);
		setFocusableInTouchMode(true);
		
		this.form = new Form(from, att);

		//hotel
		TextView lHotel=this.form.addLabel(1, 20, 10, Messages.messages.getString("Hotel"), 400);
		lHotel.setTextColor(0xFF3C3A3A);
		lHotel.setTextSize(18);
		
		this.comboHoteles = this.form.addComboBox(2, 20, 37, 400);
		this.comboHoteles.setValue("");
			
		//habitacion
		
		TextView lHabitacion=this.form.addLabel(3, 20, 97, Messages.messages.getString("Habitacion"), 400);
		lHabitacion.setTextColor(0xFF3C3A3A);
		lHabitacion.setTextSize(18);
		
		this.EHabitacion = this.form.addComboBox(4, 20, 124, 250);
		
		int contornoTotal=124;
		
		if (!tipoServicioDetallado){
			//servicio
			LinearLayout boxServicios = new LinearLayout(this.getContext(), null);
		
			boxServicios.setOrientation(LinearLayout.HORIZONTAL);
			boxServicios.setBackgroundColor(Color.TRANSPARENT);
		
			this.bDesayuno = new SelectedButton();
			this.bDesayuno.setCaption(Messages.messages.getString("Desayuno"));
			this.bDesayuno.setLayoutSize(110, 110);
			this.bDesayuno.setImagen(R.drawable.breakfast);
			this.bDesayuno.setPadding(50, 0, 0, 0);
			this.bDesayuno.setOnSelectedButtonListener(new OnSelectedButtonListener(){
				@Override
				public void onSelectedButtonClicked(Object sender) {
					controller.FijarServicio(TServicioComida.tDesayuno, true);
				}
			});
			
			this.bAlmuerzo = new SelectedButton();
			this.bAlmuerzo.setCaption(Messages.messages.getString("Almuerzo"));
			this.bAlmuerzo.setLayoutSize(110, 110);
			this.bAlmuerzo.setImagen(R.drawable.comida);
			this.bAlmuerzo.setPadding(50, 0, 0, 0);
			this.bAlmuerzo.setOnSelectedButtonListener(new OnSelectedButtonListener(){
				@Override
				public void onSelectedButtonClicked(Object sender) {
					controller.FijarServicio(TServicioComida.tAlmuerzo, true);
				}
			});
		
			this.bCena = new SelectedButton();
			this.bCena.setCaption(Messages.messages.getString("Cena"));
			this.bCena.setLayoutSize(110, 110);
			this.bCena.setImagen(R.drawable.cena);
			this.bCena.setPadding(50, 0, 0, 0);
			this.bCena.setOnSelectedButtonListener(new OnSelectedButtonListener(){
				@Override
				public void onSelectedButtonClicked(Object sender) {
					controller.FijarServicio(TServicioComida.tCena, true);
				}
			});
		
			boxServicios.addView(this.bDesayuno);
			boxServicios.addView(this.bAlmuerzo);
			boxServicios.addView(this.bCena);
		
			this.form.addCustomView(5, 20, 189, boxServicios);
			contornoTotal+=65;
		}
				
		if (tipoServicioDetallado){
			contornoTotal+=60;
			this.lInfoHab=this.form.addLabel(3, 20, contornoTotal, Messages.messages.getString("InfoHabDetalle"), 400);
			if (this.lInfoHab!=null){
				this.lInfoHab.setTextColor(0xFF3C3A3A);
				this.lInfoHab.setTextSize(18);
				this.lInfoHab.setVisibility(View.INVISIBLE); 
			}
			contornoTotal+=27;
		}
		else{
			contornoTotal+=115;
		}
	
		//informacio de la habitacion		
		this.pInfoRoom = new PanelInfoRoom(false, false);
		this.form.addCustomView(6, 10, contornoTotal, 460, 290, this.pInfoRoom);

		int AltoPanelPax=290;
		if (tipoServicioDetallado){
			AltoPanelPax=145;
		}
		this.pInfoRoom.setLayoutSize(460, AltoPanelPax);
		this.pInfoRoom.setOnPanelInfoRoomListener(this);
		
		asociarHabitacion=_asociarHabitacion;
		
		this.form.setOnFormEventListener(this);
		this.addView(this.form);
	}
	
	public void addDigit(char digito) {
		int numHab = 0;
		
		if (!isNumeric(EHabitacion.getValue()))	{
			if (EHabitacion.getValue().length()<=20)
				EHabitacion.setValue(EHabitacion.getValue()+ digito);
		}
		else {
			if (EHabitacion.getValue().length()<8) {
				EHabitacion.setValue(EHabitacion.getValue()+ digito);
			}
			numHab = Integer.valueOf(EHabitacion.getValue());
			controller.setRoomNumber(numHab);
		}	
	}

	public void deleteLastDigit() { 
		int numHab = 0;
		
		if (EHabitacion.getValue().length() > 0) {
			EHabitacion.setValue(EHabitacion.getValue().subSequence(0, EHabitacion.getValue().length()-1).toString());
		}
		if (EHabitacion.getValue().length() > 0 && isNumeric(EHabitacion.getValue())) {
			numHab = Integer.valueOf(EHabitacion.getValue());
		}
		controller.setRoomNumber(numHab);
	}
	
	public void setHotel(Hotel hotel){
		comboHoteles.setValue(hotel.getName());
		comboHoteles.invalidate();
	}
	
	public void setController(IRegimenHotelController c){
		this.controller=c;
	}
	
	private static boolean isNumeric(String str) {
		  try {
		    Integer.parseInt(str);
		  }
		  catch(NumberFormatException nfe) {
		    return false;
		  }
		  return true;
	}
	
	public void HandleKey(final char key) 
	{
		if (key == '\u000f') { //teclado alfanumerico
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_HOLO_DARK);
			alertDialog.setTitle(Messages.messages.getString("Habitacion"));
			// Set an EditText view to get user input
			final EditText input = new EditText(this.getContext(), null);
			input.setTextColor(0xffffffff);
	        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			alertDialog.setView(input);
			
			alertDialog.setPositiveButton(Messages.messages.getString("OK"),
			    new DialogInterface.OnClickListener() {
 	        	public void onClick(DialogInterface dialog, int whichButton) {
	        		String value = input.getText().toString().toUpperCase();
	        		EHabitacion.setValue(value);
	        	}
	        });
			
			alertDialog.setNegativeButton(Messages.messages.getString("Cancel"),
			    	    new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int whichButton) {
	        			}
	        		});
			alertDialog.show();
		} else if (key == '\t' ||  key == '\r' || key == '\n') {
			switch (key) {
				case '\t': //borrar digito
					deleteLastDigit();
					break;
				case '\n': //limpiar la habitacion
					EHabitacion.setValue("");
					ClearHabitacion();
					break;
				case '\r': //buscar la habitacion introducida
					if(!EHabitacion.getValue().equalsIgnoreCase(""))
						if (!isNumeric(EHabitacion.getValue()))
							BuscarHabitacion(true);
						else
							LoadRoomInfo("", Integer.valueOf(EHabitacion.getValue()), false, true, REQUEST_ROOMS, asociarHabitacion);
					break;
			} 
		}
		else
			addDigit(key);	
	}
	
	public void LoadRoomInfo(String numString, int numInt, boolean forceBD, boolean conFiltro, final int requestCode, final boolean bFiltroUdAsociada) {
		Progress.showMessage("Cargando");
		
		if (conFiltro){
			if (numString.equalsIgnoreCase(""))
				EHabitacion.setValue(String.valueOf(numInt));
			else
				EHabitacion.setValue(numString);
		}
		
		controller.LoadRoomInfoAsync(numString, numInt, forceBD, requestCode, bFiltroUdAsociada);
	}
	
	public void ShowInfoRoom(HotelRoom room, boolean forceBD) {
		pInfoRoom.setRoom(room);
		pInfoRoom.HidePax(true);
		
		if (bDesayuno!=null && bAlmuerzo!=null && bCena!=null){
			bDesayuno.setEnabled(this.controller.getActualRoom()!=null);
			bAlmuerzo.setEnabled(this.controller.getActualRoom()!=null);
			bCena.setEnabled(this.controller.getActualRoom()!=null);
		}
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int formId, Object data) {
		switch (formId) {
	        case 2: //hotels
	        	GenericSelectionActivity.navigateForResult(this.from, REQUEST_HOTELS, (ArrayList) this.controller.getListHotels());
	            break;
			case 4: //EHabitacion
				BuscarHabitacion(false);
				break;
		}
	}

	private void BuscarHabitacion(final boolean bFiltroUdAsociada) {
		Progress.showMessage("Cargando");
		
		final Timer timer = new Timer();
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				//buscamos la habitacion en cuestion
				List<HotelRoom> rooms = controller.getListRooms(EHabitacion.getValue(), bFiltroUdAsociada);
				
				if (rooms != null) 
					RoomSelectionActivity.navigate(from, REQUEST_ROOMS, (ArrayList<HotelRoom>) rooms, controller.getServicioActual(), !RegimenHotelFrame.asociarHabitacion);
			}
		}, 150);
	}

	@Override
	public void onButtonClicked(TBotPax bot) {
		switch(bot){
		case botAddAdulto:
			this.controller.addPax(TPax.tAdulto, 1);
			break;
		case botAddNen:
			this.controller.addPax(TPax.tNen, 1);
			break;
		case botAddBebe:
			this.controller.addPax(TPax.tBebe, 1);
			break;
		case botDeleteAdulto:
			this.controller.addPax(TPax.tAdulto, -1);
			break;
		case botDeleteNen:
			this.controller.addPax(TPax.tNen, -1);
			break;
		case botDeleteBebe:
			this.controller.addPax(TPax.tBebe, -1);
			break;
		case botCargar:
			Progress.showMessage("Cargando");
			this.controller.ExpendRoomPax();
			break;
		default:
			break;
		}
	}

	public HotelRoom getHotelRoom(int id) {
		List<HotelRoom> rooms = this.controller.getListRooms(EHabitacion.getValue(), false);
				
		for (HotelRoom h:rooms)
			if (h.getIdHabitacion()==id)
				return h;
		return null;
	}
	
	public void setHabitacion(HotelRoom h){
		if (!h.getNombreHabitacion().equalsIgnoreCase(""))
			EHabitacion.setValue(h.getNombreHabitacion());
	}

	public void ClearHabitacion() {
		this.controller.clearHabitacion();
		EHabitacion.setValue("");
		if (this.lInfoHab!=null)
			this.lInfoHab.setVisibility(View.INVISIBLE);
		ShowInfoRoom(new HotelRoom(), true);
	}
	
	
}

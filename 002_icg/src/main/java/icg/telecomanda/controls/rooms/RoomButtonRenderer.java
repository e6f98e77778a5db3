/*
 * Draws one hotel room card onto an IcgCanvas: an optional background, the room label, the
 * occupant, one meal's guest counts, the board text and the check-in and check-out dates.
 * onActivityAbailable must run before render, because it builds every paint and loads the
 * BebasNeue typeface and the background drawable. render only reads those objects. Two pieces of
 * state steer what gets drawn. drawFondo is overwritten by the four-argument render and keeps that
 * value for later calls. ServiceVisible, set through setServiceVisible, picks which meal's counts
 * appear.
 */
package icg.telecomanda.controls.rooms;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.utilities.ICGDateUtils;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class RoomButtonRenderer extends ARenderer<HotelRoom> {

	private boolean drawFondo;

	private TextPaint lHabitacion;
	private TextPaint lTextHabitacion;
	private TextPaint lOcupante;
	private TextPaint lRegimen;
	private TextPaint lPax;
	private TextPaint lFechaEntrada;
	private TextPaint lFechaSalida;
	private Drawable fondo;
	private Paint linea,lineavertical;
	/**
	 * Meal whose adult, child and baby counts render prints. The default tNodefinido prints only
	 * blanks in that spot.
	 */
	private TServicioComida ServiceVisible=TServicioComida.tNodefinido; 
	
	@Override
	public void onActivityAbailable(Activity activity) {
		super.onActivityAbailable(activity);
		drawFondo=true;
		
		lTextHabitacion = new TextPaint(TextPaint.ANTI_ALIAS_FLAG); 
		lTextHabitacion.setColor(0xffadadad); 
		lTextHabitacion.setTextSize(ScreenHelper.convertFontSize(16)); 		
		lTextHabitacion.setLinearText(true); 
		lTextHabitacion.setTextAlign(Paint.Align.CENTER);
		
		lHabitacion = new TextPaint(TextPaint.ANTI_ALIAS_FLAG); 
		lHabitacion.setColor(0xff93be3e); 
		lHabitacion.setTextSize(ScreenHelper.convertFontSize(30)); 		
		lHabitacion.setLinearText(true); 
		lHabitacion.setTextAlign(Paint.Align.CENTER);

		
		// The typeface is loaded from the app assets once per activity, and only the room label
		// paint uses it.
		Typeface tf1 = Typeface.createFromAsset(activity.getAssets(), "fonts/BebasNeue.otf");
		lHabitacion.setTypeface(tf1);
	
		    
		lOcupante = new TextPaint(TextPaint.ANTI_ALIAS_FLAG); 
		lOcupante.setColor(0xff686868); 
		lOcupante.setTextSize(ScreenHelper.convertFontSize(22)); 		
		lOcupante.setLinearText(true); 
		lOcupante.setTextAlign(Paint.Align.LEFT);
	
		lPax = new TextPaint(TextPaint.ANTI_ALIAS_FLAG); 
		lPax.setColor(0xffadadad); 
		lPax.setTextSize(ScreenHelper.convertFontSize(16)); 		
		lPax.setLinearText(true); 
		lPax.setTextAlign(Paint.Align.LEFT);

		lRegimen = new TextPaint(TextPaint.ANTI_ALIAS_FLAG); 
		lRegimen.setColor(0xff686868); 
		lRegimen.setTextSize(ScreenHelper.convertFontSize(26)); 		
		lRegimen.setTextAlign(Paint.Align.CENTER);

		lFechaEntrada = new TextPaint(TextPaint.ANTI_ALIAS_FLAG); 
		lFechaEntrada.setColor(0xff4b872e); 
		lFechaEntrada.setTextSize(ScreenHelper.convertFontSize(15)); 		
		lFechaEntrada.setTextAlign(Paint.Align.LEFT);
		lFechaEntrada.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		
		lFechaSalida = new TextPaint(TextPaint.ANTI_ALIAS_FLAG); 
		lFechaSalida.setColor(0xffa62222); 
		lFechaSalida.setTextSize(ScreenHelper.convertFontSize(15)); 		
		lFechaSalida.setTextAlign(Paint.Align.LEFT);
		lFechaSalida.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

		// One drawable serves every card, because render resets its bounds before each draw.
		fondo=activity.getResources().getDrawable(R.drawable.recthabitacion);
		
		linea = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		linea.setColor(0xffadadad);
		
		lineavertical= new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		lineavertical.setColor(0xffe8e7e7);
		lineavertical.setStrokeWidth(0.5f);

	}

	/**
	 * The flag is stored before delegating, so later three-argument render calls keep using it
	 * until it is changed again.
	 */
	public void render(HotelRoom value, Rect bound, IcgCanvas canvas, boolean drawFondo) {
		this.drawFondo=drawFondo;
		render(value,bound,canvas);
	}	
    	
	@Override
	public void render(HotelRoom value, Rect bound, IcgCanvas canvas) {

		if (drawFondo) {
			// The background is inset 2 pixels at top and bottom. For example, bound 0,0,600,100
			// gives 0,2,600,98.
			fondo.setBounds(new Rect(bound.left,bound.top+2,bound.right,bound.bottom-2));
			canvas.drawDrawable(fondo);
		}
		
		//Numero Habitacion U Asociada
		if (value.getUnidadAsociada().equalsIgnoreCase("")) {
			// The left column uses fixed canvas coordinates rather than bound.left or bound.top,
			// so it lands at the same place whatever the bound's offset.
			canvas.drawText(Messages.messages.getString("Habitacion"), 52, 29, lTextHabitacion);
		}else {
			canvas.drawText(Messages.messages.getString("UdAsociada"), 52, 29, lTextHabitacion);	
		}
		// The big label falls back in this order: associated unit, then room name, then room id
		// when it is above zero, otherwise spaces.
		if (!value.getUnidadAsociada().equalsIgnoreCase("")) {
			canvas.drawText(""+value.getUnidadAsociada(), 50, 68, lHabitacion);	
		}else 
			if (!value.getNombreHabitacion().equalsIgnoreCase(""))
			canvas.drawText(""+value.getNombreHabitacion(), 50, 68, lHabitacion);
			else 
				if (value.getIdHabitacion()>0)
				canvas.drawText(""+value.getIdHabitacion(), 50, 68, lHabitacion);
				else
					canvas.drawText("      ", 50, 68, lHabitacion);
					
		canvas.drawLine(10, 34, 94, 34, linea);
		// The vertical divider's bottom follows the card height, ending 16 pixels above
		// bound.bottom.
		canvas.drawLine(105, 19, 105, bound.bottom-16, lineavertical);
		canvas.drawText(""+value.getOcupante(), 120, 38, lOcupante);
		
		String pax;
		switch (ServiceVisible) {
		case tNodefinido:
			canvas.drawText("                             ", 120, 60, lPax);
			break;
		case tDesayuno:

			// Counts are joined with three spaces between groups. For example, counts 2, 1 and 0
			// give 2 Adultos, 1 Niños and 0 Bebes, with each word taken from its localized
			// message.
			pax=value.getPaxDesayunoDisp() +" "+ Messages.messages.getString("Adultos");
			pax=pax+"   "+value.getPaxDesayunoNenDisp()+" "+Messages.messages.getString("Niños");
			pax=pax+"   "+value.getPaxDesayunoBebeDisp()+" "+Messages.messages.getString("Bebes");
			
			canvas.drawText(pax, 120, 60, lPax);
			break;

		case tAlmuerzo:
			pax=value.getPaxAlmuerzoDisp() +" "+ Messages.messages.getString("Adultos");
			pax=pax+"   "+value.getPaxAlmuerzoNenDisp()+" "+Messages.messages.getString("Niños");
			pax=pax+"   "+value.getPaxAlmuerzoBebeDisp()+" "+Messages.messages.getString("Bebes");
			
			canvas.drawText(pax, 120, 60, lPax);
			break;
		case tCena:
			pax=value.getPaxCenaDisp() +" "+ Messages.messages.getString("Adultos");
			pax=pax+"   "+value.getPaxCenaNenDisp()+" "+Messages.messages.getString("Niños");
			pax=pax+"   "+value.getPaxCenaBebeDisp()+" "+Messages.messages.getString("Bebes");
			
			canvas.drawText(pax, 120, 60, lPax);
			break;
		}
		
		// These parts are anchored to bound.right. With bound.right at 600, the board text is
		// centred at x 560, check-in starts at 310 and check-out at 440, both 10 pixels above
		// bound.bottom.
		canvas.drawText(value.getRegimen(), bound.right-40, 50, lRegimen);

		String checkin="Check-in "+ICGDateUtils.getDateAsString(value.getFechaEntrada(), "dd/MM/yyyy");
		String checkout="Check-out "+ICGDateUtils.getDateAsString(value.getFechaSalida(), "dd/MM/yyyy");
		
		canvas.drawText(checkin, bound.right-290, bound.bottom-10, lFechaEntrada);
		canvas.drawText(checkout, bound.right-160, bound.bottom-10, lFechaSalida);
		
	}

	/**
	 * Takes effect on the next render. Nothing is redrawn here.
	 */
	public void setServiceVisible(TServicioComida ServiceVisible) {
		this.ServiceVisible=ServiceVisible;
	}
		
}

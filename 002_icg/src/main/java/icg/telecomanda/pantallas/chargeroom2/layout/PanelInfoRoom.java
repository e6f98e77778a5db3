/*
 * Draws the room card for the charge screen. It paints a paper background and then, for a valid
 * room, a column of captions, each with its value in blue below it. setRoom replaces the room and
 * requests a redraw. init fixes the paints, so the text sizes go through
 * ScreenHelper.convertFontSize just once, when the view is built.
 */
package icg.telecomanda.pantallas.chargeroom2.layout;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.HotelExternRoom;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class PanelInfoRoom extends IcgView {

	/**
	 * Starts as an empty HotelExternRoom so the first draw has an object to read before any room
	 * is set.
	 */
	private HotelExternRoom room;
	
	private Drawable fondo;
	private Paint pFondo;


	private TextPaint lEtiquetaGrande;
	private TextPaint lNumHabitacion;
	private TextPaint lEtiquetaNormal;
	private TextPaint lEtiquetaNormalAzul;
	private TextPaint lBoton;
	

	public PanelInfoRoom() {
		super();
		init();
	}

	public PanelInfoRoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	

	/**
	 * Both constructors call this, so a view built either way has a room and all its paints.
	 */
	private void init() {
		room=new HotelExternRoom();
		
		fondo=getResources().getDrawable(R.drawable.paper);
		

		pFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        pFondo.setStyle(Paint.Style.FILL_AND_STROKE);
        pFondo.setColor(getResources().getColor(android.R.color.white));
		
		lEtiquetaGrande = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lEtiquetaGrande.setColor(0xFF5F5F5F);
		// Sizes are given in font units and converted once here, so changing them later needs a
		// new view.
		lEtiquetaGrande.setTextSize(ScreenHelper.convertFontSize(22));
		lEtiquetaGrande.setFakeBoldText(true);
		lEtiquetaGrande.setUnderlineText(true);

		lNumHabitacion = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lNumHabitacion.setColor(0xFF5F5F5F);
		lNumHabitacion.setTextSize(ScreenHelper.convertFontSize(22));
		lNumHabitacion.setFakeBoldText(true);
		
		lEtiquetaNormal = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lEtiquetaNormal.setStyle(Paint.Style.STROKE);
		lEtiquetaNormal.setColor(0xFF5F5F5F);
		lEtiquetaNormal.setTextSize(ScreenHelper.convertFontSize(18));

		lEtiquetaNormalAzul = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lEtiquetaNormalAzul.setStyle(Paint.Style.STROKE);
		lEtiquetaNormalAzul.setColor(0xFF0000FF);
		lEtiquetaNormalAzul.setTextSize(ScreenHelper.convertFontSize(18));

		lBoton = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lBoton.setStyle(Paint.Style.FILL_AND_STROKE);
		lBoton.setColor(0xFFFFFFFF);
		lBoton.setTextSize(ScreenHelper.convertFontSize(16));
		lBoton.setTextAlign(Paint.Align.CENTER);
		lBoton.setFakeBoldText(true);
	
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {

		// The paper is stretched to the current layout size on every draw, so it follows any
		// re-layout.
		fondo.setBounds(0, 0, getLayoutWidth(), getLayoutHeight());
		canvas.drawDrawable(fondo);
  
		
		// The card is drawn only for a positive room id with estado equal to 0; any other room
		// gets a white panel instead.
		if ((room.getIdHabitacion()>0)&&(room.getEstado()==0)) {
		
			// Each caption has its value 20 units below it, and each pair sits 35 units below the
			// one before. The first caption is at 50 and its value at 85; after that, Regimen is
			// at 120 with its value at 140, and the last, Pais, is at 450 with its value at 470.
			canvas.drawText(Messages.messages.getString("Habitacion"), 20, 50, lEtiquetaGrande);
			canvas.drawText(String.valueOf(room.getIdHabitacion()), 20, 85, lNumHabitacion);
			
			canvas.drawText(Messages.messages.getString("Regimen"), 20, 120, lEtiquetaNormal);
			// drawText needs a non-null string, so a room with no regime, name, address, town, DNI
			// or country would fail on these lines.
			canvas.drawText(room.getRegimen(), 20, 140, lEtiquetaNormalAzul);

			canvas.drawText(Messages.messages.getString("Ocupantes"), 20, 175, lEtiquetaNormal);
			canvas.drawText(String.valueOf(room.getOcupantes()), 20, 195, lEtiquetaNormalAzul);

			canvas.drawText(Messages.messages.getString("Nombre"), 20, 230, lEtiquetaNormal);
			canvas.drawText(room.getNombre(), 20, 250, lEtiquetaNormalAzul);

			canvas.drawText(Messages.messages.getString("Direccion"), 20, 285, lEtiquetaNormal);
			canvas.drawText(room.getDireccion(), 20, 305, lEtiquetaNormalAzul);

			canvas.drawText(Messages.messages.getString("Poblacion"), 20, 340, lEtiquetaNormal);
			canvas.drawText(room.getPoblacion(), 20, 360, lEtiquetaNormalAzul);

			canvas.drawText(Messages.messages.getString("Nif"), 20, 395, lEtiquetaNormal);
			canvas.drawText(room.getDNI(), 20, 415, lEtiquetaNormalAzul);
	
			canvas.drawText(Messages.messages.getString("Pais"), 20, 450, lEtiquetaNormal);
			canvas.drawText(room.getPais(), 20, 470, lEtiquetaNormalAzul);
		} else
			canvas.drawRect(0, 0, getLayoutWidth(), getLayoutHeight(), pFondo);

	}

	/**
	 * invalidate makes the view redraw with the new room on its next draw, so the card updates.
	 */
	public void setRoom(HotelExternRoom room) {
		this.room=room;
		this.invalidate();
	}

}

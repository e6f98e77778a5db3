/*
 * Draws a hotel room panel: the room header, three minus/number/plus counters for adults, children
 * and babies with kitchen notes under each, a charge or consume button, a rate text and an
 * occupant icon. Callers push state through the setters, each of which except setNotasCocina
 * triggers a redraw. onDensityIndependentDraw reads that state, and onTouchEvent hit-tests
 * releases against the same fixed coordinates and forwards the matching TBotPax to the listener.
 * The counters change only through setPax. Drawing and hit testing share pxEtiquetas, py and the
 * bitmap sizes, so moving one requires moving the other.
 */
package icg.telecomanda.pantallas.chargeroom.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.NotaCocinaHotel;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.controls.rooms.RoomButtonRenderer;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.List;

public class PanelInfoRoom extends IcgView{
	
	/**
	 * Left x of the adults counter group; the children and babies groups sit 150 and 300 to its
	 * right, in both drawing and hit testing.
	 */
	private int pxEtiquetas=35;
	/**
	 * Top y of the counter row; the labels are drawn 7 above it.
	 */
	private int py=130;
	/**
	 * Counts shown in the three counters; changed only via setPax.
	 */
	private int Pax=0;
	private int PaxNen=0;
	private int PaxBebe=0;
	/**
	 * While true, the counters and notes are hidden and touches are ignored unless the service is
	 * tExtra; both flags start true in init.
	 */
	private boolean HidePax;
	private boolean HideCharge;
	/**
	 * Chooses the button caption: Cargar when true, Consumir otherwise.
	 */
	private boolean isChargeRoom;
	private TextPaint lEtiquetas;
	private TextPaint lBoton;
	private TextPaint lMasMenos;
	private TextPaint lTarifa;
	private TextPaint lNotaCocina;
	private Paint pFondo;
	private Bitmap addLessButon;
	private Bitmap addLessNumber;
	private Drawable botCargar;
	private Drawable botCargarSelected;
	private Drawable botOcupante;
	private Drawable botTarifa;
	private Drawable fondo;
	private HotelRoom r;
	private RoomButtonRenderer infoHab;
	/**
	 * Set by a hit on the charge button so the next draw uses the pressed image; that draw then
	 * clears it, so the pressed look lasts a single frame.
	 */
	private boolean botSelected=false;
	/**
	 * Enables the rate text, the rate icon under tExtra and the occupant icon, together with their
	 * hit areas.
	 */
	private boolean showTarifa;
	private String sTarifa="";
	/**
	 * Current meal service; it decides which kitchen notes show and whether the charge button and
	 * rate icon appear while the counters are hidden.
	 */
	private TServicioComida ServiceActual=TServicioComida.tNodefinido;
	
	private List<NotaCocinaHotel> notasCocina;

	private OnPanelInfoRoomListener listener=  null; 
	
	public PanelInfoRoom(Context context, AttributeSet attrs,boolean showTarifa,boolean isChargeRoom) {
		super(context,attrs);
		init(showTarifa,isChargeRoom);
	}
	
	public PanelInfoRoom(boolean showTarifa,boolean isChargeRoom) {
		super();
		init(showTarifa,isChargeRoom);
	}

	/**
	 * Shared by both constructors: loads the drawables and bitmaps once and builds the paints,
	 * with font sizes scaled through ScreenHelper.convertFontSize.
	 */
	private void init(boolean showTarifa,boolean isChargeRoom){

		this.showTarifa=showTarifa;
		HidePax=true;
		HideCharge=true;
		this.isChargeRoom=isChargeRoom;

        fondo=getResources().getDrawable(R.drawable.paper);

		infoHab=new RoomButtonRenderer();
		// The renderer is given the current activity before it is used in drawing.
		infoHab.onActivityAbailable(robot.getActivity());
		
		pFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		pFondo.setStyle(Paint.Style.FILL_AND_STROKE);
		pFondo.setColor(0xFFEFEFEF);

		lEtiquetas = new TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		lEtiquetas.setColor(0xFF686868);
		lEtiquetas.setTextSize(ScreenHelper.convertFontSize(18));
		lEtiquetas.setTextAlign(Paint.Align.CENTER);
		
		lBoton = new TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		lBoton.setStyle(Paint.Style.FILL_AND_STROKE);
		lBoton.setColor(0xFFFFFFFF);
		lBoton.setTextSize(ScreenHelper.convertFontSize(16));
		lBoton.setTextAlign(Paint.Align.CENTER);
		lBoton.setFakeBoldText(true);

		addLessButon=BitmapFactory.decodeResource(getResources(), R.drawable.add_less);
		addLessNumber=BitmapFactory.decodeResource(getResources(), R.drawable.add_less_white);
		botCargar = getResources().getDrawable(R.drawable.button_red);
		botCargarSelected = getResources().getDrawable(R.drawable.button_red_select);
		botOcupante = getResources().getDrawable(R.drawable.inner_lupa);
		botTarifa = getResources().getDrawable(R.drawable.inner_lupa);
		
		lMasMenos = new TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		lMasMenos.setColor(0xFF686868);
		lMasMenos.setTextSize(ScreenHelper.convertFontSize(18));
		lMasMenos.setTextAlign(Paint.Align.CENTER);
		
		lTarifa = new TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		lTarifa.setColor(0xFFADADAD);
		lTarifa.setTextSize(ScreenHelper.convertFontSize(14));
		lTarifa.setLinearText(true);
		lTarifa.setTextAlign(Paint.Align.LEFT);

		lNotaCocina = new TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		lNotaCocina.setColor(0xFF686868);
		lNotaCocina.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		lNotaCocina.setTextSize(ScreenHelper.convertFontSize(14));
		lNotaCocina.setLinearText(false);
		lNotaCocina.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		// Only a flat gray fill is drawn until a room with a positive id is set.
		if(r!=null && r.getIdHabitacion()>0) {
			fondo.setBounds(0, 0, this.getLayoutWidth(),this.getLayoutHeight());
			canvas.drawDrawable(fondo);

			if (r!= null){
				infoHab.setServiceVisible(ServiceActual);
				// The room header occupies the top band from y 5 to 100, inset 5 on each side.
				infoHab.render(r, new Rect(5, 5, this.getLayoutWidth()-5, 100), canvas, false);
			
				   // Each counter is three images laid side by side from the group's x: minus
				   // button, number box (1 lower), plus button.
				   if(!HidePax){
							canvas.drawText(Messages.messages.getString("Adultos"),getPosXLabel(),py-7,lEtiquetas);
							canvas.drawText(Messages.messages.getString("Niños"),getPosXLabel()+150,py-7,lEtiquetas);
							canvas.drawText(Messages.messages.getString("Bebes"),getPosXLabel()+300,py-7,lEtiquetas);
							
							canvas.drawBitmap(addLessButon, null,new Rect(pxEtiquetas , py, pxEtiquetas +addLessButon.getWidth(), py+addLessButon.getHeight()), null);
							canvas.drawBitmap(addLessNumber, null,new Rect(pxEtiquetas +addLessButon.getWidth(), py+1, pxEtiquetas +addLessButon.getWidth()+addLessNumber.getWidth(), py+1+addLessNumber.getHeight()), null);
							canvas.drawBitmap(addLessButon, null,new Rect(pxEtiquetas +addLessButon.getWidth()+addLessNumber.getWidth(), py, pxEtiquetas +addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth(), py+addLessButon.getHeight()), null);
						
							// Glyphs and numbers are centred horizontally on their image; the plus
							// and the number sit 8 below centre, the minus 1.
							canvas.drawText("_", pxEtiquetas+addLessButon.getWidth()/2,py+1+addLessButon.getHeight()/2,lMasMenos);
							canvas.drawText("+", pxEtiquetas+addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth()/2,py+8+addLessButon.getHeight()/2,lMasMenos);
							canvas.drawText("" + Pax ,pxEtiquetas+addLessButon.getWidth()+addLessNumber.getWidth()/2,py+8+addLessNumber.getHeight()/2,lMasMenos);

							canvas.drawBitmap(addLessButon, null,new Rect(pxEtiquetas +150, py, pxEtiquetas +150+addLessButon.getWidth(), py+addLessButon.getHeight()), null);
							canvas.drawBitmap(addLessNumber, null,new Rect(pxEtiquetas +150+addLessButon.getWidth(), py+1, pxEtiquetas +150+addLessButon.getWidth()+addLessNumber.getWidth(), py+1+addLessNumber.getHeight()), null);
							canvas.drawBitmap(addLessButon, null,new Rect(pxEtiquetas +150+addLessButon.getWidth()+addLessNumber.getWidth(), py, pxEtiquetas +150+addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth(), py+addLessButon.getHeight()), null);

							canvas.drawText("_", pxEtiquetas+150+addLessButon.getWidth()/2,py+1+addLessButon.getHeight()/2,lMasMenos);
							canvas.drawText("+", pxEtiquetas+150+addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth()/2,py+8+addLessButon.getHeight()/2,lMasMenos);
							canvas.drawText("" + PaxNen,pxEtiquetas+150+addLessButon.getWidth()+addLessNumber.getWidth()/2,py+8+addLessNumber.getHeight()/2,lMasMenos);

							canvas.drawBitmap(addLessButon, null,new Rect(pxEtiquetas +300 , py, pxEtiquetas +300+addLessButon.getWidth(), py+addLessButon.getHeight()), null);
							canvas.drawBitmap(addLessNumber, null,new Rect(pxEtiquetas +300+addLessButon.getWidth(), py+1, pxEtiquetas +300+addLessButon.getWidth()+addLessNumber.getWidth(), py+1+addLessNumber.getHeight()), null);
							canvas.drawBitmap(addLessButon, null,new Rect(pxEtiquetas +300+addLessButon.getWidth()+addLessNumber.getWidth(), py, pxEtiquetas +300+addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth(), py+addLessButon.getHeight()), null);
						
							canvas.drawText("_", pxEtiquetas+300+addLessButon.getWidth()/2,py+1+addLessButon.getHeight()/2,lMasMenos);
							canvas.drawText("+", pxEtiquetas+300+addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth()/2,py+8+addLessButon.getHeight()/2,lMasMenos);
							canvas.drawText("" + PaxBebe,pxEtiquetas+300+addLessButon.getWidth()+addLessNumber.getWidth()/2,py+8+addLessNumber.getHeight()/2,lMasMenos);

							// Notes are drawn only together with the counters, below them.
							drawNotasCocina(canvas);
					}
					
					// The charge button shows when it is not hidden and either the counters are
					// visible or the service is tExtra; it is 130 wide and 47 tall, anchored 20
					// from the right and 28 from the bottom.
					if(!HideCharge && (!HidePax || ServiceActual==TServicioComida.tExtra)){					
						if(botSelected){
							botCargarSelected.setBounds(new Rect(this.getLayoutWidth() -150, this.getLayoutHeight()-75, this.getLayoutWidth() -20, this.getLayoutHeight() -28));
							canvas.drawDrawable(botCargarSelected);
							botSelected=false;
						}
						else{
							botCargar.setBounds(new Rect(this.getLayoutWidth() -150, this.getLayoutHeight()-75, this.getLayoutWidth() -20, this.getLayoutHeight() -28));
							canvas.drawDrawable(botCargar);
						}
						if(isChargeRoom)
							canvas.drawText(Messages.messages.getString("Cargar"), this.getLayoutWidth()-85,this.getLayoutHeight()-47,lBoton);
						else
							canvas.drawText(Messages.messages.getString("Consumir"), this.getLayoutWidth()-85,this.getLayoutHeight()-47,lBoton);
					}
							
					// Under tExtra a 24-px rate icon comes first and the text shifts right by 24
					// so it starts after the icon.
					if(showTarifa){
						if( ServiceActual==TServicioComida.tExtra){
							botTarifa.setBounds(new Rect(pxEtiquetas , this.getLayoutHeight()-63,pxEtiquetas+24, this.getLayoutHeight()-39));
							canvas.drawDrawable(botTarifa);
							canvas.drawText(sTarifa, pxEtiquetas+24,this.getLayoutHeight()-47,lTarifa);
						}
						else{
							canvas.drawText(sTarifa, pxEtiquetas,this.getLayoutHeight()-47,lTarifa);
						}

					}
				}

				// The occupant icon sits in a fixed 24×24 square over the header, the same square
				// the hit test uses.
				if (showTarifa){
					botOcupante.setBounds(new Rect(95, 20, 119, 44));
					canvas.drawDrawable(botOcupante);
				}

			}else{
			canvas.drawRect(new Rect(0,0,this.getLayoutWidth(),this.getLayoutHeight()), pFondo);
		}
	}

	/**
	 * Places each note under the first counter column whose pax count in the note is positive, at
	 * most three per column, and only for notes of the current service.
	 */
	private void drawNotasCocina(IcgCanvas canvas) {
		if(notasCocina==null)
			return;

		// Shifted 10 left of the counter groups so the text starts a little before the minus
		// button.
		int pxEtiquetas = this.pxEtiquetas -10;
		int nAdultos=0, nNenes=0, nBebes=0;

		for (NotaCocinaHotel nota : notasCocina) {

			String note = "- "+nota.getComentario();
			// With the "- " prefix, text longer than 22 characters is cut to its first 19 plus
			// "...", so every shown note is at most 22 characters.
			if(note.length()>22) {
				note=note.substring(0, 19) + "...";
			}

			// Counter values 0 to 2 allow three rows at y 180, 200 and 220; once the adults column
			// is full, a note that also has children falls through to the children column, and
			// likewise to babies.
			if (nota.getPaxAdultos()>0 && nota.getCodServicio()== ServiceActual.getServiceAsInt() && nAdultos<=2) {
				canvas.drawText(note, pxEtiquetas, (nAdultos *20)+180, lNotaCocina);
				nAdultos++;
			} else if (nota.getPaxNenes()>0 && nota.getCodServicio()== ServiceActual.getServiceAsInt() && nNenes<=2) {
				canvas.drawText(note, pxEtiquetas +150, (nNenes *20)+180, lNotaCocina);
				nNenes++;
			} else if (nota.getPaxBebes()>0 && nota.getCodServicio()== ServiceActual.getServiceAsInt() && nBebes<=2) {
				canvas.drawText(note, pxEtiquetas +300, (nBebes *20)+180, lNotaCocina);
				nBebes++;
			}
		}


	}

	/**
	 * X of the centre of the adults number box, where its label is centred; e.g. with 40-px
	 * buttons and a 60-px box it is 35+40+30=105, and the other labels add 150 and 300.
	 */
	private int getPosXLabel(){
		return pxEtiquetas +addLessButon.getWidth()+addLessNumber.getWidth()/2;
	}
	public void setRoom(HotelRoom r)
	{
		this.r=r;
		invalidate();
	}	
	
	/**
	 * Only replaces the displayed counts and redraws; no range is checked here.
	 */
	public void setPax(int Pax,int PaxNen,int PaxBebe){
		this.Pax=Pax;
		this.PaxNen=PaxNen;
		this.PaxBebe=PaxBebe;
		
		invalidate();
	}

	public void setOnPanelInfoRoomListener(OnPanelInfoRoomListener listener){
		this.listener=listener;
	}

	/**
	 * Passing false shows the counters and notes and enables touches on them.
	 */
	public void HidePax(boolean HidePax){
		this.HidePax=HidePax;
		invalidate();
	}
	
	public void setHideCharge(boolean HideCharge){
		this.HideCharge=HideCharge;
		invalidate();
	}

	public void setTarifa(String sTarifa){
		this.sTarifa=sTarifa;
		invalidate();
	}
	
	public void setServicioActual(TServicioComida ServiceActual){
		this.ServiceActual=ServiceActual;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Touches are consumed but ignored while the counters are hidden, except under tExtra,
		// where the charge and rate buttons stay usable.
		if(HidePax && ServiceActual!=TServicioComida.tExtra)
			return true;

		// Only the release is acted on; its coordinates are converted through ScreenHelper before
		// hit testing.
		if (event.getAction() == MotionEvent.ACTION_UP){
			OnPanelInfoRoomListener.TBotPax botPax=  getItemByPosition((int)ScreenHelper.getCoordx(event.getX()), (int)ScreenHelper.getCoordy(event.getY()));
			if(botPax!=null && listener!=null)
					listener.onButtonClicked(botPax);
			}
		return true;

	}
	
	/**
	 * Maps a point to a button by checking bands top-down: counter row, bottom button strip, then
	 * the occupant icon band; returns null for any gap.
	 */
	private  OnPanelInfoRoomListener.TBotPax getItemByPosition(int x, int y){

			// Within each group the minus button spans the first bitmap width and the plus starts
			// after the number box; e.g. with 40-px buttons and a 60-px box, the adult plus covers
			// x 135 to 175, edges inclusive.
			if(!HidePax && y>=py && y<=(py+addLessButon.getHeight())){
				  if(x>=pxEtiquetas && x<=pxEtiquetas+addLessButon.getWidth())
						 return OnPanelInfoRoomListener.TBotPax.botDeleteAdulto; 
				  else if(x>=(pxEtiquetas+addLessButon.getWidth()+addLessNumber.getWidth()) && x<=(pxEtiquetas+addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth()))
						return OnPanelInfoRoomListener.TBotPax.botAddAdulto;
				  else if(x>=(pxEtiquetas+150) && x<=(pxEtiquetas+150+addLessButon.getWidth()))
						return OnPanelInfoRoomListener.TBotPax.botDeleteNen;
				  else if(x>=(pxEtiquetas+150+addLessButon.getWidth()+addLessNumber.getWidth()) && x<=(pxEtiquetas+150+addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth()))
						return OnPanelInfoRoomListener.TBotPax.botAddNen;
				  else if(x>=(pxEtiquetas+300) && x<=(pxEtiquetas+300+addLessButon.getWidth()))
						return OnPanelInfoRoomListener.TBotPax.botDeleteBebe;
				  else if(x>=(pxEtiquetas+300+addLessButon.getWidth()+addLessNumber.getWidth()) && x<=(pxEtiquetas+300+addLessButon.getWidth()+addLessNumber.getWidth()+addLessButon.getWidth()))
						return OnPanelInfoRoomListener.TBotPax.botAddBebe;
				  else 
					  return null;
			}
			 
			else if(y>=(this.getLayoutHeight()-75) && y<=(this.getLayoutHeight()-28)){
				 // A charge hit also sets botSelected and redraws so the pressed image shows; it
				 // is checked before the rate icon, which shares the strip.
				 if(x>=(this.getLayoutWidth()-150) && x<=(this.getLayoutWidth()-20) && !HideCharge){
					 botSelected=true;
					 this.invalidate();
					 return OnPanelInfoRoomListener.TBotPax.botCargar;
				 }else if(showTarifa && ServiceActual==TServicioComida.tExtra){
					   if(x>=pxEtiquetas && x<=(pxEtiquetas+24))
							return OnPanelInfoRoomListener.TBotPax.botTarifa;
					   else 
						  return null;
				}else 
					  return null;
			}

			else if(y>=20 && y<=44){
				// The occupant icon answers only when showTarifa is set, matching when it is
				// drawn.
				if(x>=95 && x<=119 && showTarifa)
					return OnPanelInfoRoomListener.TBotPax.botOcupante;
			}
		   return null;
	}

	/**
	 * Writes the occupant onto the current room and redraws; a room must have been set first.
	 */
	public void setOcupante(String ocupante){
		this.r.setOcupante(ocupante);
		invalidate();
	}

	/**
	 * Only stores the list; it appears on the next redraw.
	 */
	public void setNotasCocina(List<NotaCocinaHotel> notasCocina) {
		this.notasCocina= notasCocina;
	}

}

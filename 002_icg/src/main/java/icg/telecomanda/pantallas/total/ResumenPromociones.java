/*
 * Draws a summary of at most two promotions over a background image: a header row of column
 * titles, a separator line, then one row per promotion. setPromociones picks the two entries with
 * the largest IVA amount from the given list, largest first. onDensityIndependentDraw then lays
 * them out at fixed baselines under the header columns. Each row shows a shortened description,
 * IVA saving, units, coupon and coupon amount, and a numeric cell is left blank when its value is
 * zero.
 */
package icg.telecomanda.pantallas.total;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.entities.Promocion;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class ResumenPromociones extends IcgView 
{
	/**
	 * Descriptions measured wider than this by the row paint are cut by controlAnchura and end
	 * with "...".
	 */
	private static int MAX_TEXT_WITH = 180; //Anchura en pixels máxima de texto descriptivo antes de mostrar ...
	private List<Promocion> promocion;
	
	private Bitmap imgFondo;
	private Paint LDescripcion;
	private Paint LImporte;
	private Paint LUds;
	private Paint LCupon;
	private Paint LImpCupon;
	private Paint linePaint;
	private Paint infoLinea;
	private Paint infoLineaNumero;
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		Rect rectDestino; 

		rectDestino = new Rect(0, 0, ScreenHelper.getCoordx(getWidth()), ScreenHelper.getCoordy(getHeight()));
		canvas.drawBitmap(imgFondo, rectDestino, null);
		canvas.drawText(Messages.messages.getString("MixMatch"),10,30, LDescripcion);
		canvas.drawText(Messages.messages.getString("AhorroIVA"),180,30, LImporte);
		canvas.drawText(Messages.messages.getString("Uds"),240,30, LUds);
		canvas.drawText(Messages.messages.getString("Cupon"),270,30, LCupon);
		canvas.drawText(Messages.messages.getString("ImporteCupon"),460,30, LImpCupon);

		canvas.drawLine(5, 35, this.getLayoutWidth()-10, 35, linePaint);

		// Rows sit at baselines 55 and 75 and share the header's column x positions. Numeric
		// columns are right-aligned, so their x is the right edge of the text.
		if (promocion.size()>0){
			this.showpromocion(canvas, 55, promocion.get(0), 10, 180, 240, 270, 460);

			if (promocion.size()>1){
				this.showpromocion(canvas, 75, promocion.get(1), 10, 180, 240, 270, 460);
			}
		}
	}

	private void showpromocion(IcgCanvas canvas, int y, Promocion promocion, int xDescripcion, int xIva, int xUds, int xCupon, int xImporteCupon){
		Amount amount;
		boolean ivaPromocion, udsPromocion, importeCuponPromocion;
        String descripcion;

		// A zero IVA, units or coupon amount leaves that cell blank rather than printing zero.
		// Description and coupon are drawn whatever their value.
		ivaPromocion= !DoubleUtils.isZero(promocion.getImporteIVA());
		udsPromocion= !DoubleUtils.isZero(promocion.getUnidades());
		importeCuponPromocion= !DoubleUtils.isZero(promocion.getImporteDTO());

		amount = new Amount(promocion.getImporteIVA());
		Amount uds= new Amount(promocion.getUnidades());
		Amount importeCupon= new Amount(promocion.getImporteDTO());

        descripcion= controlAnchura(infoLinea, promocion.getDescripcion());

        canvas.drawText(descripcion,xDescripcion, y, infoLinea);
		if (ivaPromocion) canvas.drawText(amount.toString(),xIva, y, infoLineaNumero);
		// Units print as a whole number through Amount.intValue.
		if (udsPromocion)	canvas.drawText(String.valueOf(uds.intValue()),xUds, y, infoLineaNumero);
		canvas.drawText(promocion.getCupon(),xCupon, y, infoLinea);

		if (importeCuponPromocion) canvas.drawText(importeCupon.toString(),xImporteCupon, y, infoLineaNumero);

	}
	
	public ResumenPromociones()
	{
		promocion=new ArrayList<Promocion>();

		imgFondo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.resumenpromociones);
		
		// Header paints are left-aligned for text columns and right-aligned for amount columns,
		// matching the row paints infoLinea and infoLineaNumero.
		LDescripcion = new Paint(Paint.ANTI_ALIAS_FLAG);
		LDescripcion.setColor(0xFF919191);
		LDescripcion.setTextAlign(Paint.Align.LEFT);
		LDescripcion.setTextSize(ScreenHelper.convertFontSize(16));		
		
		LImporte = new Paint(Paint.ANTI_ALIAS_FLAG);
		LImporte.setColor(0xFF919191);
		LImporte.setTextAlign(Paint.Align.RIGHT);
		LImporte.setTextSize(ScreenHelper.convertFontSize(16));	
		
		LUds= new Paint(Paint.ANTI_ALIAS_FLAG);
		LUds.setColor(0xFF919191);
		LUds.setTextAlign(Paint.Align.RIGHT);
		LUds.setTextSize(ScreenHelper.convertFontSize(16));	
		
		LCupon = new Paint(Paint.ANTI_ALIAS_FLAG);
		LCupon.setColor(0xFF919191);
		LCupon.setTextAlign(Paint.Align.LEFT);
		LCupon.setTextSize(ScreenHelper.convertFontSize(16));	
		
		LImpCupon= new Paint(Paint.ANTI_ALIAS_FLAG);
		LImpCupon.setColor(0xFF919191);
		LImpCupon.setTextAlign(Paint.Align.RIGHT);
		LImpCupon.setTextSize(ScreenHelper.convertFontSize(16));	

		linePaint= new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0XA0777777);

		infoLinea= new Paint(Paint.ANTI_ALIAS_FLAG);
		infoLinea.setColor(0XFF6D6D6D);
		infoLinea.setTextAlign(Paint.Align.LEFT);
		infoLinea.setTextSize(ScreenHelper.convertFontSize(16));

		infoLineaNumero= new Paint(Paint.ANTI_ALIAS_FLAG);
		infoLineaNumero.setColor(0XFF6D6D6D);
		infoLineaNumero.setTextAlign(Paint.Align.RIGHT);
		infoLineaNumero.setTextSize(ScreenHelper.convertFontSize(16));
	}

    /**
     * Text that fits is returned unchanged. When it is too wide, one character is dropped and the
     * rest is measured with "..." appended, repeating until it fits. For example, a description
     * 200 wide loses characters until the text plus "..." measures 180 or less.
     */
    private String controlAnchura(Paint paint, String descripcion){
        String text;
        float anchura;

        text=descripcion;
        anchura= paint.measureText(text);

        if (anchura>MAX_TEXT_WITH){
            text=text.substring(0,descripcion.length()-1);
            anchura= paint.measureText(text+"...");

            while (anchura>MAX_TEXT_WITH){
                text=text.substring(0,text.length()-1);
                anchura= paint.measureText(text+"...");
            }
            text=text+"...";
        }

        return text;

    }

	/**
	 * Clears the current rows and stores the highest-IVA promotion. When the list holds more than
	 * one entry, it removes that entry from the caller's list and stores the highest of the rest.
	 * The list passed in is therefore one element shorter afterwards. Each choice is stored
	 * through the Promocion constructor that takes another Promocion.
	 */
	public void setPromociones(List<Promocion> listaPromociones){
		int indexTemp, indexTemp2;
		this.promocion.clear();

		indexTemp=this.getIndexPromocionImporteMayor(listaPromociones);
		if (indexTemp>-1){
			promocion.add(new Promocion(listaPromociones.get(indexTemp)));
			if (listaPromociones.size()>1){
				listaPromociones.remove(indexTemp);
				indexTemp2=this.getIndexPromocionImporteMayor(listaPromociones);
				if (indexTemp2>-1) promocion.add(new Promocion(listaPromociones.get(indexTemp2)));
			}
		}

		// The view is invalidated only when at least one promotion was chosen.
		if (this.promocion.size()>0) this.invalidate();
	}

	/**
	 * Returns the index of the largest getImporteIVA, or -1 for an empty list. While the running
	 * maximum is still zero, any entry replaces it. For values 0, 5, 3 the index moves to 0, then
	 * to 1, and stays at 1; when all values are zero, the last index wins.
	 */
	private int getIndexPromocionImporteMayor(List<Promocion> listaPromociones){
		int index=-1;
		float imp=0;

		for (int i=0; i<listaPromociones.size(); i++){
			if ((imp<listaPromociones.get(i).getImporteIVA())||(imp==0)){
				imp=listaPromociones.get(i).getImporteIVA();
				index=i;
			}
		}

		return index;
	}

}

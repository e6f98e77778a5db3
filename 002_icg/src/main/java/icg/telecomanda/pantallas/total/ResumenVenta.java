/*
 * Draws the sale summary panel: a framed table number on the left and, on the right, a column of
 * labels beside a column of right-aligned amounts, then a dashed rule and the total. Each setter
 * stores a preformatted string and invalidates the view. Tip, charges and discount rows appear
 * only when their string is non-empty, and every string starts empty. Vertical positions are
 * computed at draw time from which optional rows are present. The charges label depends on the
 * injected TelecomandaConfig.
 */
package icg.telecomanda.pantallas.total;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class ResumenVenta extends IcgView 
{
	private String Subtotal="";
	private String Impuestos="";
	private String Propina="";
	private String CargosDtos="";
	private String Total="";
	private String NumMesa="";
	private String Descuentos="";

	/**
	 * Injected; draw reads it only to choose the charges label, so it must be set before the first
	 * draw that has a charges value.
	 */
	@Inject
	private TelecomandaConfig config;

	
	private Bitmap imgFondo;
	private Paint paintLabelSubtotalImpuestosPropina;
	private Paint paintImportesSubtotalImpuestosPropina;
	private Paint LMesa;
	private Paint LNumMesa;
	private Paint LTotal;
	private Paint ImpTotal;
	private Paint RectMesa;
	private Paint RectLinea;
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		Rect rectDestino = new Rect(0, 0, ScreenHelper.getCoordx(getWidth()), ScreenHelper.getCoordy(getHeight()));
		canvas.drawBitmap(imgFondo, rectDestino, null);
		
		// The table number box spans x 30 to 130; both of its texts are centred at x 80 inside it.
		canvas.drawRect(new Rect(30, 15, 130, 115), RectMesa);
		canvas.drawText(Messages.messages.getString("Mesa"),80, 48, LMesa);
		canvas.drawText(NumMesa,80, 96, LNumMesa);

		boolean caso_4_importes = false;

		// True only when discount, tip and charges are all non-empty, which is the fullest layout;
		// the total amount then uses a smaller font.
		if (!Descuentos.equalsIgnoreCase("") && !Propina.equalsIgnoreCase("") && !CargosDtos.equalsIgnoreCase(""))
			caso_4_importes = true;

		if (caso_4_importes)
		{
			ImpTotal.setTextSize(ScreenHelper.convertFontSize(25));
		}
		else
		{
			ImpTotal.setTextSize(ScreenHelper.convertFontSize(36));
		}


		int posy_1 = 50, posy;

		// The start baseline is 50 with neither tip nor charges, 35 with one of them and 20 with
		// both. It is then lowered by 15 with a discount and raised by 10 in the fullest layout.
		// With all three present that gives 20 - 15 + 10 = 15, so rows fall at 15, 35, 55, 75 and
		// 95.
		if ((!Propina.equalsIgnoreCase("")) && (!CargosDtos.equalsIgnoreCase("")))
			posy_1 = 20;
		else if (Propina.equalsIgnoreCase("") && CargosDtos.equalsIgnoreCase(""))
			posy_1 = 50;
		else
			posy_1 = 35;
		if (!Descuentos.equalsIgnoreCase(""))
			posy_1 -= 15;

		if (caso_4_importes)
			posy_1 += 10;

		canvas.drawText(Messages.messages.getString("SubTotal"), 200, posy_1, paintLabelSubtotalImpuestosPropina);
		posy = posy_1 + 20;
		canvas.drawText(Messages.messages.getString("Taxes"), 200, posy, paintLabelSubtotalImpuestosPropina);
		posy += 20;

		// Label rows advance posy after drawing, while the amount rows below advance it before
		// drawing. Both columns therefore end with posy on the last row drawn.
		if (!Propina.equalsIgnoreCase(""))
		{
			canvas.drawText(Messages.messages.getString("Tip"), 200, posy, paintLabelSubtotalImpuestosPropina);
			posy += 20;
		}
		if (!CargosDtos.equalsIgnoreCase(""))
		{
			canvas.drawText(config.getTerminalTypeSettings().isCargoServicioArticulo() ? Messages.messages.getString("CargoInfo") : Messages.messages.getString("CargosDtos"), 200, posy, paintLabelSubtotalImpuestosPropina);
			posy += 20;
		}
		if (!Descuentos.equalsIgnoreCase(""))
			canvas.drawText(Messages.messages.getString("Descuento"), 200, posy, paintLabelSubtotalImpuestosPropina);

		// The same start is computed again for the amount column, so each amount shares its
		// label's baseline.
		if ((!Propina.equalsIgnoreCase("")) && (!CargosDtos.equalsIgnoreCase("")))
			posy_1 = 20;
		else if ((!Propina.equalsIgnoreCase("")) || (!CargosDtos.equalsIgnoreCase("")))
			posy_1 = 35;
		else
			posy_1 = 50;
		if (!Descuentos.equalsIgnoreCase(""))
			posy_1 -= 15;

		if (caso_4_importes)
			posy_1 += 10;

		canvas.drawText(Subtotal, 450, posy_1, paintImportesSubtotalImpuestosPropina);
		posy = posy_1 + 20;
		canvas.drawText(Impuestos, 450, posy, paintImportesSubtotalImpuestosPropina);

		if (!Propina.equalsIgnoreCase(""))
		{
			posy += 20;
			canvas.drawText(Propina, 450, posy, paintImportesSubtotalImpuestosPropina);
		}
		if (!CargosDtos.equalsIgnoreCase(""))
		{
			posy += 20;
			canvas.drawText(CargosDtos, 450, posy, paintImportesSubtotalImpuestosPropina);
		}
		if (!Descuentos.equalsIgnoreCase(""))
		{
			posy += 20;
			canvas.drawText(Descuentos, 450, posy, paintImportesSubtotalImpuestosPropina);
		}

		// The rule goes 7 below the last row and the total 28 below the rule. In the fullest
		// layout the last row is at 95, the rule at 102, and the total label and amount both at
		// 124. With no optional rows the last row is at 70, the rule at 77, the label at 105 and
		// the amount 5 lower at 110.
		posy += 7;

		canvas.drawLine(180, posy, 470, posy, RectLinea);

		posy += 28;

		if (caso_4_importes)
			posy -= 6;

		canvas.drawText(Messages.messages.getString("Total"),200, posy, LTotal);
		if (caso_4_importes)
			posy -= 5;
		canvas.drawText(Total,450, posy+5, ImpTotal);
	}
	
	public ResumenVenta()
	{
		imgFondo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.resumencobrar);
		
		paintLabelSubtotalImpuestosPropina = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLabelSubtotalImpuestosPropina.setColor(0xFF6D6D6D);
		paintLabelSubtotalImpuestosPropina.setTextAlign(Paint.Align.LEFT);
		paintLabelSubtotalImpuestosPropina.setTextSize(ScreenHelper.convertFontSize(18));		
		
		paintImportesSubtotalImpuestosPropina = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintImportesSubtotalImpuestosPropina.setColor(0xFF6D6D6D);
		paintImportesSubtotalImpuestosPropina.setTextAlign(Paint.Align.RIGHT);
		paintImportesSubtotalImpuestosPropina.setTextSize(ScreenHelper.convertFontSize(18));
		
		LMesa = new Paint(Paint.ANTI_ALIAS_FLAG);
		LMesa.setColor(0XA0777777);
		LMesa.setTextAlign(Paint.Align.CENTER);
		LMesa.setTextSize(ScreenHelper.convertFontSize(20));
		
		LNumMesa = new Paint(Paint.ANTI_ALIAS_FLAG);
		LNumMesa.setColor(0XA0777777);
		LNumMesa.setTextAlign(Paint.Align.CENTER);
		LNumMesa.setTextSize(ScreenHelper.convertFontSize(35));	
		
		LTotal = new Paint(Paint.ANTI_ALIAS_FLAG);
		LTotal.setColor(0xFF4A4A4A);
		LTotal.setTextAlign(Paint.Align.LEFT);
		LTotal.setFakeBoldText(true);
		LTotal.setTextSize(ScreenHelper.convertFontSize(20));	

		ImpTotal = new Paint(Paint.ANTI_ALIAS_FLAG);
		ImpTotal.setColor(0XFF000000);
		ImpTotal.setTextAlign(Paint.Align.RIGHT);
		ImpTotal.setFakeBoldText(true);
		ImpTotal.setTextSize(ScreenHelper.convertFontSize(36));	
		
		RectMesa = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectMesa.setColor(0xFF777777);
		RectMesa.setStyle(Paint.Style.STROKE);
		RectMesa.setStrokeWidth((float) 0.5);		
		
		RectLinea = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectLinea.setColor(0xFF777777);
		RectLinea.setStyle(Paint.Style.STROKE);
		RectLinea.setStrokeWidth((float) 0.5);	
		// Dash pattern of 3 on and 3 off with phase 1 for the rule above the total.
		RectLinea.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 1));
	}

	public void setSubtotal(String str_Subtotal)
	{
		
		Subtotal=str_Subtotal;
		this.invalidate();
	}

	public void setImpuestos(String str_Impuestos)
	{
		Impuestos=str_Impuestos;
		this.invalidate();
	}
	
	public void setTotal(String str_Total)
	{
		Total=str_Total;
		this.invalidate();
	}

	public void setNumMesa(int int_tableNumber)
	{
		// The table number is shown as its decimal string.
		NumMesa=""+int_tableNumber;
		this.invalidate();
	}
	
	public void setPropina(String str_Propina){
		Propina=str_Propina;
		this.invalidate();
	}
	
	public void setCargosDtos(String str_CargosDtos){
		CargosDtos=str_CargosDtos;
		this.invalidate();		
	}
	
	public void setDescuentos(String str_Descuentos){
		Descuentos=str_Descuentos;
		this.invalidate();		
	}
}

/*
 * A payment-screen panel that shows one labelled amount: change, tip, on-account delivery, or the
 * overpayment of a chosen payment mean, with currency initials before or after it. Callers feed it
 * through setCambio, setEstado and setFormaPagoSobrePago. Each of these stores state in the shared
 * fields and invalidates, so onDensityIndependentDraw repaints from them. A tap on the right edge
 * toggles between change and tip and reports the new state to the registered
 * OnCambioPanelListener.
 */
package icg.telecomanda.pantallas.total;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.total.OnCambioPanelListener.TEstadoCambio;
import icg.telecomanda1.R;

import java.math.BigDecimal;
import java.util.Date;

public class CambioPanel extends IcgView {
	private Paint LCambio;
	private Paint LMoneda;
	private Paint ImporteCambio;
	private Paint fondo;
	private Paint linePaint;
	private Bitmap ChangeCambioPropina;
	private Amount ValueCambio = new Amount(0);
	private Date workDate;
	private OnCambioPanelListener listener;
	/**
	 * Current display mode; it drives the label, whether the tip icon is drawn and whether taps
	 * toggle anything.
	 */
	private TEstadoCambio estado;
	private boolean ocultarPropina;
	/**
	 * When set, it overrides the estado label and switches drawing to this payment mean's currency
	 * and a sign-flipped amount.
	 */
	private PaymentMean formaPagoSobrePago = null;
	
	public CambioPanel(Date workDate, boolean ocultarPropina) {
		
		this.workDate = workDate;
		this.ocultarPropina = ocultarPropina;
		
		ChangeCambioPropina = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.propina);
		
		LCambio = new Paint(Paint.ANTI_ALIAS_FLAG);
		LCambio.setColor(0xFF484647);
		LCambio.setTextAlign(Align.LEFT);
		LCambio.setTextSize(ScreenHelper.convertFontSize(22));
		
		ImporteCambio = new Paint(Paint.ANTI_ALIAS_FLAG);
		ImporteCambio.setColor(0xFF484647);
		ImporteCambio.setTextAlign(Align.RIGHT);
		ImporteCambio.setFakeBoldText(true);
		ImporteCambio.setTextSize(ScreenHelper.convertFontSize(24));
		
		LMoneda = new Paint(Paint.ANTI_ALIAS_FLAG);
		LMoneda.setColor(0xFF484647);
		LMoneda.setTextAlign(Align.LEFT);
		LMoneda.setTextSize(ScreenHelper.convertFontSize(18));
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFF909090);

		fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		fondo.setColor(0xffe4e4e4);
		
		// Panels start in change mode until setCambio or setEstado says otherwise.
		estado = TEstadoCambio.tCambio;
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		
		String labeltipo;
		
		// An overpayment mean takes priority over estado for the label text.
		if (formaPagoSobrePago != null) {
			labeltipo = formaPagoSobrePago.getDescription();
		}
		else{
			if (estado == TEstadoCambio.tEntregaACuenta){
				labeltipo = Messages.messages.getString("ACuenta").toUpperCase();
			}
			else if (estado == TEstadoCambio.tCambio){
				labeltipo = Messages.messages.getString("Cambio").toUpperCase();
			}
			else {
				labeltipo = Messages.messages.getString("Tip").toUpperCase();
			}
		}
		
		canvas.drawRect(new Rect(20, 4, ScreenHelper.getCoordx(getWidth())-20, ScreenHelper.getCoordy(getHeight())-4), fondo);
		canvas.drawLine(20, 0, getLayoutWidth() - 20, 1, linePaint);
		// With an overpayment mean and a zero amount, only the background and top line are drawn.
		if (formaPagoSobrePago == null || ((formaPagoSobrePago != null) && (ValueCambio.doubleValue() != 0))) {
			canvas.drawText(labeltipo, 22, 25, LCambio);
				
			if(formaPagoSobrePago != null) {
				
				//Aquí deberíamos sacar el cambio tomando como referencia el importe que enviamos mediante esta forma de pago, en la moneda en curso
				
				if (formaPagoSobrePago.getCurrency().isBeforeInitials())
					canvas.drawText(formaPagoSobrePago.getCurrency().getInitials(), 265, 25, LMoneda);
				
				//Recuperar el importe que nos devolverían con esta forma de pago y mostrarlo en positivo
				Amount negativeChangeValue = new Amount(ValueCambio.getCurrency()).add(ValueCambio).multiply(new BigDecimal(-1));
				// For a non-main currency the amount goes through Amount.convertTo with workDate
				// before being shown.
				if(formaPagoSobrePago.getCurrency().isMain())
					canvas.drawText(negativeChangeValue.toValueString(), 375, 25, ImporteCambio);
				else 
					canvas.drawText( negativeChangeValue.convertTo(formaPagoSobrePago.getCurrency(), workDate).toValueString(), 375, 25, ImporteCambio);
				
				if (!formaPagoSobrePago.getCurrency().isBeforeInitials())
					canvas.drawText(formaPagoSobrePago.getCurrency().getInitials(), 380, 25, LMoneda);
			}
			else{
				// Initials go at 265 when they precede the number and at 380 when they follow it,
				// around the amount right-aligned at 375.
				if (ValueCambio.getCurrency().isBeforeInitials())
					canvas.drawText(ValueCambio.getCurrency().getInitials(), 265, 25, LMoneda);
				
				canvas.drawText(ValueCambio.toValueString(), 375, 25, ImporteCambio);
								
				if (!ValueCambio.getCurrency().isBeforeInitials())
					canvas.drawText(ValueCambio.getCurrency().getInitials(), 380, 25, LMoneda);
			}
				
			// The tip icon appears only in plain change or tip mode with tips enabled, the same
			// conditions under which onTouchEvent accepts toggles.
			if (formaPagoSobrePago == null && !ocultarPropina && estado != TEstadoCambio.tEntregaACuenta)
				canvas.drawBitmap(ChangeCambioPropina, null, new Rect(ScreenHelper.getCoordx(getWidth())-65, 10, ScreenHelper.getCoordx(getWidth())-65+20, 30), null);
		}
	}
		
	public void setCambio(Amount cambio, boolean entregaACuenta) {
		// A false entregaACuenta leaves estado as it was rather than resetting it to change mode.
		this.ValueCambio = cambio;
		if (entregaACuenta)
			this.estado = TEstadoCambio.tEntregaACuenta;
		invalidate();
	}
	
	public Amount getCambio() {
		return ValueCambio;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// With tips hidden, no touch is consumed.
		if (ocultarPropina)
			return handled;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN && formaPagoSobrePago == null) {
			int x = (int)event.getX();
			// Any press-down is consumed when no overpayment mean is set, even outside the toggle
			// zone, so later events of that gesture still arrive.
			handled = true;
			// Only presses in the rightmost 100 dp toggle between change and tip; on-account mode
			// ignores them.
			if (x >= getWidth() - ScreenHelper.getdpix(100)) {
				
				switch (estado) {
					case tCambio:
						estado = TEstadoCambio.tPropina;
						invalidate();
						if (listener != null)
							listener.onStateChanged(estado);
						break;
					case tPropina:
						estado = TEstadoCambio.tCambio;
						invalidate();
						if (listener != null)
							listener.onStateChanged(estado);
						break;
					case tEntregaACuenta:
					default:
						break;
				}
			}
		}
					
		return handled;
	}
		
	public void setOnCambioPanelListener(OnCambioPanelListener listener) {
		this.listener = listener;		
	}

	public void setFormaPagoSobrePago(PaymentMean formaPagoSobrePago) {
		this.formaPagoSobrePago = formaPagoSobrePago;
		invalidate();
	}

	public void setEstado(boolean cambio, boolean entregaACuenta) {
		
		// On-account wins over cambio, and tip is chosen only when both flags are false.
		if (entregaACuenta)
			this.estado = TEstadoCambio.tEntregaACuenta;
		else if (cambio)
			this.estado = TEstadoCambio.tCambio;
		else
			this.estado = TEstadoCambio.tPropina;
		
		invalidate();
	}
}

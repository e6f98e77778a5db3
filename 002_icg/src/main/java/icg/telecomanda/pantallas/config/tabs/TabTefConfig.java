/*
 * Builds and refreshes the payment-terminal section of a settings form, choosing which labels and
 * lookup boxes to lay out from the integer returned by tefConfig.getTipoTef(). createContent must
 * run first: it creates the widgets for the current type and returns the next free vertical
 * position. The two updateScreenInfo overloads then change visibility and text of those same
 * widgets, so they assume the type has not changed since layout. Control ids for lookup boxes and
 * events use the small number for TipoConfigTef.config1 and ten times that number otherwise, so
 * two instances can share one form.
 */
package icg.telecomanda.pantallas.config.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.BaxiPrint;
import icg.telecomanda.bussiness.entities.ETipoConfigTef.TipoConfigTef;
import icg.telecomanda.bussiness.entities.TefConfig;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class TabTefConfig {

	private Form form;
	private TefConfig tefConfig;
	private TelecomandaConfig tlaConfig;
	private Context context;
	private TextView LPinPad;
	private TextView LTipo;
	private FormTextBoxLupa ComboPinPads;
	private RadioGroup groupTipo;
	/**
	 * Only compared in updateScreenInfo(boolean); nothing in this class assigns it after this
	 * initial value.
	 */
	private int visibleLorlaVan =  View.INVISIBLE;
	private TipoConfigTef tipoConfigTef;
	/**
	 * Left edge of the option column; the section title sits further left at x 20.
	 */
	private int XPOS_OPTIONS = 55;
	private RadioButton tipoIntegracion;
	private RadioButton tipoProduccion;
	private RadioButton tipoDesarrollo;
	private TextView LLeerTarjetas;
	private TextView LlecturaTarjeta;
	/**
	 * Created in the constructor so listeners can be added through addOnFormEvent before
	 * createContent or registerEvents runs.
	 */
	private ValueEvent<Integer> onFormEvent;	
	private FormTextBoxLupa selecTef;
	private FormTextBoxLupa selecImpresion;
	private FormTextBoxLupa selecSize;
	private BaxiPrint baxiPrint;
	private TextView lbSelecSize;
	private TextView lbWarningTiquet;
	
	public TabTefConfig(Context context, Form form, TefConfig tefConfig, TelecomandaConfig tlaConfig, 
			BaxiPrint baxiPrint, TipoConfigTef tipoConfigTef){
		this.form = form;
		this.tefConfig = tefConfig;
		this.tlaConfig = tlaConfig;
		this.baxiPrint = baxiPrint;
		this.tipoConfigTef = tipoConfigTef;
		this.context = context;
		this.onFormEvent = new ValueEvent<Integer>();
	}
	
	/**
	 * Replaces the print choice read by updateScreenInfo(); the lookup box text changes only when
	 * that method is called again.
	 */
	public void setBaxiPrint(BaxiPrint baxiPrint){
		this.baxiPrint = baxiPrint;
	}

	public void addOnFormEvent(IOnValueEventListener<Integer> onFormEventListener){
		this.onFormEvent.addListener(onFormEventListener);
	}
	
	/**
	 * Adds the section's widgets starting at vertical position y and returns the position below
	 * them. Types 2, 3, 6, 7 and the fallback return early, while types 1, 4 and 5 fall through to
	 * the final step of 50. For type 3 starting at y 100: the title row moves y to 130, then 140,
	 * 200, 210, 270, 280 and 330 for the three label and box pairs and the warning, and 360 is
	 * returned.
	 */
	public int createContent(int y){

		TextView label = form.addLabel(15, 20, y, Messages.messages.getString("Tef"), 40, Utils.densityPixelsToPixels(context, 25));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);          		
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);

		// A blank description is replaced: when getTipo() is zero or negative the text depends on
		// tipoConfigTef, otherwise it comes from the getTipoTef() switch. The else belongs to the
		// inner if, and a TipoConfigTef other than config1 or config2 keeps the blank text.
		String description = tefConfig.getDescription();
		if (tefConfig.getDescription().trim().length() == 0)
			if (tefConfig.getTipo() <= 0) {
				if (tipoConfigTef == TipoConfigTef.config1)
					description = Messages.messages.getString("Configuration1");
				else if (tipoConfigTef == TipoConfigTef.config2)
					description = Messages.messages.getString("Configuration2");
			}
			else
				description = getDescTipoTEF();
		label = form.addLabel(16, XPOS_OPTIONS, y, description, 400, Utils.densityPixelsToPixels(context, 25));
		label.setTextColor(context.getResources().getColor(R.color.gris_menu));
		label.setPadding(Utils.densityPixelsToPixels(context, 5), 0, Utils.densityPixelsToPixels(context, 5), 0);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);          		
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.label));

		y = y + 30;

		// Type 1 with an empty device list fails this test and reaches the final else, so it shows
		// the "NoConfigTef" label and returns y plus 30.
		if (tefConfig.getTipoTef() == 1 && !tefConfig.getDeviceTefConfig().isEmpty()){
			LPinPad = form.addLabel(23, XPOS_OPTIONS, y, Messages.messages.getString("PinPad"), 400);
			LPinPad.setTextColor(Color.BLACK);
			LPinPad.setTextSize(14);
			y += 17;

			ComboPinPads = form.addTextBoxLupa(tipoConfigTef == TipoConfigTef.config1? 24:240, XPOS_OPTIONS, y, 380);
			ComboPinPads.setText(tefConfig.getDeviceTefSelected().getDeviceName());
		}else if (tefConfig.getTipoTef() == 2){
			LLeerTarjetas = form.addLabel(23, XPOS_OPTIONS, y, Messages.messages.getString("LeerTarjetasTef"), 300);
			LLeerTarjetas.setTextColor(Color.BLACK);
			LLeerTarjetas.setTextSize(14);
			// The label is measured before its line count is read, and y advances 30 per line so a
			// wrapped text pushes the next label down.
			LLeerTarjetas.measure(0, 0);
			y += LLeerTarjetas.getLineCount()*30;
			
			String TLAorTEF = "";

			// The suffix depends on whether tlaConfig reports card reading on the DLL for this
			// configuration.
			if(tlaConfig.isCardOnDLL(tipoConfigTef))
				TLAorTEF = " TLA";
			else	
				TLAorTEF = " TEF";

			
			LlecturaTarjeta = form.addLabel(24, XPOS_OPTIONS, y, Messages.messages.getString("LecturaTarjeta") + TLAorTEF, 300);
			LlecturaTarjeta.setTextColor(Color.BLACK);
			LlecturaTarjeta.setTextSize(14);
			
			return y + 30;
		}else if (tefConfig.getTipoTef() == 3){
			TextView lbSeleTarjetas = form.addLabel(25, XPOS_OPTIONS, y, Messages.messages.getString("BaxiSeleccionarTef"), 380);
			lbSeleTarjetas.setTextColor(Color.BLACK);
			lbSeleTarjetas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			y += 10;
			selecTef = form.addTextBoxLupa(tipoConfigTef == TipoConfigTef.config1? 26:260, XPOS_OPTIONS, y, 380);
			
			// Stays empty when no device list is configured, since getDeviceTefSelected is only
			// read when the list has entries.
			String seleccion = "";
			if(!tefConfig.getDeviceTefConfig().isEmpty()) seleccion = tefConfig.getDeviceTefSelected().getDeviceName();
			
			selecTef.setText(seleccion);
			
			y += 60;
			
			TextView lbSeleImp = form.addLabel(27, XPOS_OPTIONS, y, Messages.messages.getString("BaxiImpresion"), 380);
			lbSeleImp.setTextColor(Color.BLACK);
			lbSeleImp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			y += 10;
			selecImpresion = form.addTextBoxLupa(tipoConfigTef == TipoConfigTef.config1? 28:280, XPOS_OPTIONS, y, 380);
			selecImpresion.setText(baxiPrint.getDescription());
			
			y += 60;
			
			lbSelecSize = form.addLabel(35, XPOS_OPTIONS, y, Messages.messages.getString("BaxiImpresionTiquet"), 380);
			lbSelecSize.setTextColor(Color.BLACK);
			lbSelecSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			y += 10;
			selecSize = form.addTextBoxLupa(tipoConfigTef == TipoConfigTef.config1? 36:360, XPOS_OPTIONS, y, 380);
			// A false print size shows the compressed text and a true one the normal text; the
			// same test hides the warning label below when false.
			selecSize.setText(!tlaConfig.getPrintSizeBaxi(tipoConfigTef)?Messages.messages.getString("BaxiImpresionSizeComprimido"):Messages.messages.getString("BaxiImpresionSizeNormal"));
			
			y += 50;
			
			
			lbWarningTiquet = form.addLabel(37, XPOS_OPTIONS, y, "* " + Messages.messages.getString("BaxiImpresionAviso"), 380);
			lbWarningTiquet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			lbWarningTiquet.setTextColor(Color.parseColor("#808B96"));
			lbWarningTiquet.setTypeface(null, Typeface.ITALIC);
			
			lbWarningTiquet.setVisibility(!tlaConfig.getPrintSizeBaxi(tipoConfigTef)? View.INVISIBLE: View.VISIBLE);
			
			return y + 30;
		}else if (tefConfig.getTipoTef() == 4){
			TextView lbCombo = form.addLabel(38, XPOS_OPTIONS, y, Messages.messages.getString("ConexFlow"), 300);
			lbCombo.setTextColor(Color.BLACK);
			lbCombo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			y += 17;
			ComboPinPads = form.addTextBoxLupa(tipoConfigTef == TipoConfigTef.config1? 39:390, XPOS_OPTIONS, y, 380);
			ComboPinPads.setText(tefConfig.getDeviceTefSelected().getDeviceName());
		}else if (tefConfig.getTipoTef() == 5){
			TextView lbCombo = form.addLabel(40, XPOS_OPTIONS, y, Messages.messages.getString("SeleccionarAppExterna"), 300);
			lbCombo.setTextColor(Color.BLACK);
			lbCombo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			lbCombo.measure(0, 0);
			// Advances 17 per wrapped line of the label, so a two-line label moves the box down
			// 34.
			y += lbCombo.getLineCount()*17;
			ComboPinPads = form.addTextBoxLupa(tipoConfigTef == TipoConfigTef.config1? 41:410, XPOS_OPTIONS, y, 380);
			// Unlike types 1 and 4, the selected device is checked first, so the box may be left
			// empty.
			if(tefConfig.existDeviceTefSelected())
				ComboPinPads.setText(tefConfig.getDeviceTefSelected().getDeviceName());
		}else if (tefConfig.getTipoTef() == 6 || tefConfig.getTipoTef() == 7){ 
			// Types 6 and 7 show only labels and no lookup box; type 6 adds the port row and one
			// extra step of 30 before the device label.
			String text = "";
			if(tefConfig.getTipoTef() == 6){
				// Port defaults to 2011 when no commerce code is configured
				text = Messages.messages.getString("Puerto") + " " + (tefConfig.getCommerceCode().isEmpty()? 2011: tefConfig.getCommerceCode());
				TextView labelCommerce = form.addLabel(40, XPOS_OPTIONS, y, text, 300);
				labelCommerce.setTextColor(Color.BLACK);
				labelCommerce.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				labelCommerce.measure(0, 0);
				y += 30;
			}
			text = Messages.messages.getString("DispositivoCobroTerminal");
			TextView labelCobra = form.addLabel(40, XPOS_OPTIONS, y, text, 300);
			labelCobra.setTextColor(Color.BLACK);
			labelCobra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			labelCobra.measure(0, 0);
			return y + 30;
		}else{	
			TextView lbCombo = form.addLabel(40, XPOS_OPTIONS, y, Messages.messages.getString("NoConfigTef"), 300);
			lbCombo.setTextColor(Color.BLACK);
			lbCombo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			lbCombo.measure(0, 0);
			return y + 30;
		}
		
		y = y + 50;
		
		return y;
	}

	/**
	 * Shows or hides the widgets created by createContent for the current type; it detaches the
	 * form listener first so these changes do not reach the previous listener. For type 3 only
	 * selecTef is set, and always to VISIBLE whatever hide is.
	 */
	public void updateScreenInfo(boolean hide){
		form.setOnFormEventListener(null);
		
		int status = View.INVISIBLE;
		
		if (!hide)
			status = View.VISIBLE;

		if (tefConfig.getTipoTef() == 1 && !tefConfig.getDeviceTefConfig().isEmpty()){
			LPinPad.setVisibility(status);
			ComboPinPads.setVisibility(status);

			// LTipo and groupTipo are touched only when visibleLorlaVan is not INVISIBLE.
			if (visibleLorlaVan != View.INVISIBLE){
				LTipo.setVisibility(status);
				groupTipo.setVisibility(status);
			}
		}else if(tefConfig.getTipoTef() == 2){
			LLeerTarjetas.setVisibility(status);
			LlecturaTarjeta.setVisibility(status);
			
		}else if(tefConfig.getTipoTef() == 3){
			selecTef.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the current device selection and print choice back into the widgets after another
	 * screen changed them. The Baxi option can also change the stored print size in tlaConfig, so
	 * the size box and warning are set after that update.
	 */
	public void updateScreenInfo(){
		form.setOnFormEventListener(null);

		// Types 1, 4 and 5 share ComboPinPads; with an empty device list the box keeps its
		// previous text.
		if ((tefConfig.getTipoTef() == 1 || tefConfig.getTipoTef() == 4 || tefConfig.getTipoTef() == 5) && !tefConfig.getDeviceTefConfig().isEmpty())
			ComboPinPads.setText(tefConfig.getDeviceTefSelected().getDeviceName());
		else if(tefConfig.getTipoTef() == 3){
			
			if(!tefConfig.getDeviceTefConfig().isEmpty())
				selecTef.setText(tefConfig.getDeviceTefSelected().getDeviceName());
			
			selecImpresion.setText(baxiPrint.getDescription());
			
			// Option 2 forces the print size to false and shows a disabled size selector; option 0
			// forces false and hides both label and box without changing the enabled state; any
			// other option enables the selector and keeps the stored size.
			if(baxiPrint.getNumOption() == 2){
				tlaConfig.setPrintSizeBaxi(false, tipoConfigTef);
				selecSize.setEnabled(false);
				lbSelecSize.setVisibility(View.VISIBLE);
				selecSize.setVisibility(View.VISIBLE);
			}
			else if(baxiPrint.getNumOption() == 0){
				tlaConfig.setPrintSizeBaxi(false, tipoConfigTef);
				lbSelecSize.setVisibility(View.INVISIBLE);
				selecSize.setVisibility(View.INVISIBLE);
			}
			else {
				selecSize.setEnabled(true);
				lbSelecSize.setVisibility(View.VISIBLE);
				selecSize.setVisibility(View.VISIBLE);
			}
			
			// Read after the option handling above, so options 0 and 2 always end with the
			// compressed text and a hidden warning.
			selecSize.setText(!tlaConfig.getPrintSizeBaxi(tipoConfigTef)?Messages.messages.getString("BaxiImpresionSizeComprimido"):Messages.messages.getString("BaxiImpresionSizeNormal"));
			lbWarningTiquet.setVisibility(tlaConfig.getPrintSizeBaxi(tipoConfigTef)? View.VISIBLE: View.INVISIBLE);
		}
	}

	/**
	 * Each radio button is wired only when the field is set, so this can be called when none of
	 * them exist. A listener fires only on checking, never on unchecking, and sends 31, 30 or 33
	 * for config1 or ten times that number otherwise.
	 */
	public void registerEvents(){
		if (tipoIntegracion != null){
			tipoIntegracion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked){
						onFormEvent.fireEvent(tipoConfigTef == TipoConfigTef.config1? 31:310);
					}
				}
			});
		}


		if (tipoProduccion != null){
			tipoProduccion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked){
						onFormEvent.fireEvent(tipoConfigTef == TipoConfigTef.config1? 30:300);
					}
				}
			});
		}

		if (tipoDesarrollo != null){
			tipoDesarrollo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked){
						onFormEvent.fireEvent(tipoConfigTef == TipoConfigTef.config1? 33:330);
					}
				}
			});
		}
	}

	/**
	 * Maps getTipoTef() to the text shown when the stored description is blank; types 6 and 7
	 * share one text and any other value returns an empty string.
	 */
	private String getDescTipoTEF(){
		switch (tefConfig.getTipoTef()) {
		case 1:
			return "SERVIRED";
		case 2:
			return Messages.messages.getString("DLLExterna");
		case 3:
			return "BAXI";
		case 4:
			return "CONEXFLOW";
		case 5:
			return Messages.messages.getString("AppExterna");
		case 6:
		case 7:
			return "COMERCIA";
		}
		return "";
	}
}

/*
 * Shows an editing screen for a list of CampoLibre fields, which is passed in and sent back
 * through intent extras under the key "CamposLibres". navigate starts it for a result, and
 * onCreate reads the list, builds a menu above a scrolling container of field editors, then wires
 * the menu commands. On accept, mandatory fields are checked first and min/max ranges second. Only
 * if both pass are the editor values copied back into the same CampoLibre objects and the list
 * returned. Cancel and the back key finish without returning any list.
 */
package icg.telecomanda.pantallas.camposlibres;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.types.ETipoValorCampoLibre;
import icg.telecomanda.bussiness.utils.DateUtils;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.camposlibres.layout.ICamposLibresLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class CamposLibresActivity extends TelecomandaActivity implements OnCommandListener {
    private CamposLibresMainMenu mainMenu;
    private ScrollView scrollView;
    /**
     * Holds the field editors; validation and copy-back find each editor by using the field's
     * campo value as its view tag.
     */
    private CamposLibresLinearLayout root;
    /**
     * Kept so error dialogs can be shown from the validation methods.
     */
    private Context context;
    /**
     * Read from the starting intent; recuperarValorCampos writes edited values into these same
     * objects, which are then returned.
     */
    private ArrayList<CampoLibre> lCamposLibres;

    @Inject
    private ICamposLibresLayoutController layoutController;

    /**
     * Puts a new list holding the same field objects under "CamposLibres" and starts this screen
     * for a result with the given requestCode.
     */
    public static void navigate(Activity activity, ArrayList<CampoLibre> camposLibres, int requestCode){
        ArrayList<CampoLibre> list = new ArrayList<CampoLibre>();
        list.addAll(camposLibres);

        Intent intent = new Intent(activity, CamposLibresActivity.class);
        intent.putExtra("CamposLibres", list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Expects the list that navigate put under "CamposLibres".
        this.lCamposLibres = (ArrayList<CampoLibre>) this.getIntent().getExtras().getSerializable("CamposLibres");

        // Order matters: registerEvents and layout use mainMenu and scrollView, which
        // createContent creates.
        createContent();
        registerEvents();
        applyLayout();
    }

    private void createContent(){
        addView(mainMenu = new CamposLibresMainMenu(this, null));
        addView(scrollView = new ScrollView(this));
        // The editors sit inside the ScrollView so a long field list can scroll beneath the menu.
        scrollView.addView(root = new CamposLibresLinearLayout(this, lCamposLibres));
    }

    private void registerEvents(){
        mainMenu.setOnCommandListener(this);
    }

    @Override
    protected void layout() {
        // Positions just the menu and the scroll view through the injected controller.
        layoutController.lay(mainMenu);
        layoutController.lay(scrollView);
    }

    @Override
    public void onCommand(Object sender, int command) {
        // 2: cancelar, 1: aceptar
        if (command == 2){
            // Cancel returns RESULT_OK with no data, so the caller gets no edited list back.
            setResult(RESULT_OK);
            finish();
            // Called right after finish so the closing uses the zoom-out animation.
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        }else if (command == 1){
            //Verificamos todos los campos son validados.
            if (validarCamposObligatorios() && validarRangoDeCampos()) {
                recuperarValorCampos();

                Intent intent = new Intent();
                intent.putExtra("CamposLibres", lCamposLibres);
                // This path sends RESULT_CANCELED with the edited list as data, under the same key
                // navigate used.
                setResult(RESULT_CANCELED, intent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.zoom_out);
            }
        }
    }

    /**
     * Returns false at the first mandatory field left empty, showing its label in the
     * CampoObligatorio message and focusing its editor. An EditText counts as empty on blank text,
     * and a Spinner when position 0 is selected; other editor types, such as a Switch, are never
     * rejected here.
     */
    public boolean validarCamposObligatorios(){
        for (CampoLibre campoLibre: lCamposLibres){
            if (campoLibre.isObligatorio()){
                if (root!=null){
                    View view = root.findViewWithTag(campoLibre.getCampo());
                    if (view instanceof EditText){
                        EditText editText =(EditText)view;
                        if (editText.getText().toString().equalsIgnoreCase("")){
                            ShowError.ShowMsgError(context, String.format(Messages.messages.getString("CampoObligatorio"), campoLibre.getEtiqueta()));
                            view.requestFocus();
                            return false;
                        }
                    }else if (view instanceof Spinner){
                        Spinner spinner = (Spinner)view;
                        if (spinner.getSelectedItemPosition() == 0){
                            ShowError.ShowMsgError(context, String.format(Messages.messages.getString("CampoObligatorio"), campoLibre.getEtiqueta()));
                            view.requestFocus();
                            return false;
                        }
                    }
                } else
                    if (campoLibre.getValor().equalsIgnoreCase("")){
                        ShowError.ShowMsgError(context, String.format(Messages.messages.getString("CampoObligatorio"), campoLibre.getEtiqueta()));
                        return false;
                }
            }
        }

        return true;

    }

    /**
     * Checks each field against its optional minimum and maximum, where an empty bound string
     * means no limit; only date, float and integer fields are compared. Stops at the first field
     * out of range, shows CampoLibreFueraRango with its label, and returns false.
     */
    public boolean validarRangoDeCampos(){
        boolean blnceRangoCorrecto =true;

        for (CampoLibre campoLibre: lCamposLibres){
            if (blnceRangoCorrecto && !campoLibre.getValorMinimo().equalsIgnoreCase("")){
                switch (campoLibre.getTipo()){
                    case tccDate:
                        Date fecha= DateUtils.dateWithoutTime(getValorCampoFecha(campoLibre));
                        try {
                            Date fechaMinima = DateUtils.formatdate.parse(campoLibre.getValorMinimo());

                            if (fecha.compareTo(fechaMinima) < 0){
                                blnceRangoCorrecto = false;
                            }
                        } catch (ParseException e) {
                            // A bound that fails to parse counts as out of range rather than being
                            // ignored.
                            blnceRangoCorrecto = false;
                        }
                        break;
                    case tccFloat:
                        String strValorFloat = getValorCampo(campoLibre);
                        // An empty float field is compared as 0.0, so a minimum above zero rejects
                        // it.
                        if (strValorFloat.equalsIgnoreCase("")){
                            strValorFloat = "0.0";
                        }
                        // Commas become dots so decimal-comma input parses: "3,5" becomes 3.5,
                        // which passes a minimum of "2,0" (2.0).
                        double valorDeCampoFloat = Double.valueOf(strValorFloat.replace(",","."));
                        double valorFloatMinimoDeCampo = Double.valueOf(campoLibre.getValorMinimo().replace(",", "."));
                        blnceRangoCorrecto= valorDeCampoFloat >= valorFloatMinimoDeCampo;
                        break;
                    case tccInteger:
                        String strValorInteger = getValorCampo(campoLibre);
                        // Empty integer input counts as 0; with a minimum of 1 it then fails.
                        if (strValorInteger.equalsIgnoreCase("")){
                            strValorInteger = "0";
                        }
                        int valorDeCampoInteger = Integer.valueOf(strValorInteger);
                        int valorIntegerMinimoDeCampo = Integer.valueOf(campoLibre.getValorMinimo());
                        blnceRangoCorrecto= valorDeCampoInteger >= valorIntegerMinimoDeCampo;
                        break;
                }
            }

            // The maximum is checked only if the minimum passed, so each field is reported at most
            // once.
            if (blnceRangoCorrecto && !campoLibre.getValorMaximo().equalsIgnoreCase("")){
                switch (campoLibre.getTipo()){
                    case tccDate:
                        Date fecha= DateUtils.dateWithoutTime(getValorCampoFecha(campoLibre));
                        try {
                            Date fechaMaxima= DateUtils.formatdate.parse(campoLibre.getValorMaximo());

                            if (fecha.compareTo(fechaMaxima)>0){
                                blnceRangoCorrecto= false;
                            }
                        } catch (ParseException e) {
                            blnceRangoCorrecto= false;
                        }
                        break;
                    case tccFloat:
                        String strValorFloat = getValorCampo(campoLibre);
                        if (strValorFloat.equalsIgnoreCase("")){
                            strValorFloat = "0.0";
                        }
                        double valorDeCampoFloat = Double.valueOf(strValorFloat.replace(",","."));
                        double valorFloatMaximoDeCampo = Double.valueOf(campoLibre.getValorMaximo().replace(",", "."));
                        blnceRangoCorrecto= valorDeCampoFloat <= valorFloatMaximoDeCampo;
                        break;
                    case tccInteger:
                        String strValorInteger = getValorCampo(campoLibre);
                        if (strValorInteger.equalsIgnoreCase("")){
                            strValorInteger = "0";
                        }
                        int valorDeCampoInteger = Integer.valueOf(strValorInteger);
                        int valorIntegerMaximoDeCampo = Integer.valueOf(campoLibre.getValorMaximo());
                        blnceRangoCorrecto= valorDeCampoInteger <= valorIntegerMaximoDeCampo;
                        break;
                }
            }
            // break leaves the loop with the flag still false, so later fields are not checked and
            // only one message shows.
            if (!blnceRangoCorrecto){
                ShowError.ShowMsgError(context, String.format(Messages.messages.getString("CampoLibreFueraRango"), campoLibre.getEtiqueta()));
                break;
            }
        }

        return blnceRangoCorrecto;

    }

    /**
     * Reads the editor text when the container exists, treating the tagged view as an EditText;
     * otherwise uses the stored value.
     */
    private String getValorCampo(CampoLibre campoLibre) {
        if (root!=null){
            EditText editText =(EditText) root.findViewWithTag(campoLibre.getCampo());
            return editText.getText().toString();
        } else
            return campoLibre.getValor();
    }

    /**
     * The editor text is parsed with formatdate, while the stored value uses formatdateYYYYMMDD.
     * Any parse failure, such as an empty field, falls through to the current date, so an empty
     * date is range-checked as today.
     */
    private Date getValorCampoFecha(CampoLibre campoLibre){
        try {
            if (root!=null){
                View view = root.findViewWithTag(campoLibre.getCampo());
                EditText editText =(EditText) view;
                return DateUtils.formatdate.parse(editText.getText().toString());
            } else
                return DateUtils.formatdateYYYYMMDD.parse(campoLibre.getValor());

        }catch (ParseException ex){}

        return new Date();
    }

    /**
     * Copies every editor's content into its field object; fields with no tagged view keep their
     * old value. Runs only after both validations passed.
     */
    private void recuperarValorCampos() {
        for (CampoLibre campoLibre: lCamposLibres){
            View view = root.findViewWithTag(campoLibre.getCampo());
            if (view!=null){
                switch (campoLibre.getTipo()){
                    case tccString:
                        // Set-valued string fields use a Spinner whose selected item is stored as
                        // the value; other strings come from an EditText.
                        if (campoLibre.getTipoValor() == ETipoValorCampoLibre.tvclConjunto){
                            Spinner spinner = (Spinner)view;
                            campoLibre.setValor((String)spinner.getSelectedItem());
                        }else{
                            EditText editText =(EditText)view;
                            campoLibre.setValor(editText.getText().toString());
                        }
                        break;
                    case tccDate:
                    case tccDateTime:
                    case tccFloat:
                    case tccFichero:
                    case tccInteger:
                    case tccText:
                    case tccTime:
                    case tccWeb:
                        EditText editText =(EditText)view;
                        campoLibre.setValor(editText.getText().toString());
                        break;
                    // Logic fields store "T" when the switch is on and "F" when it is off.
                    case tccLogic:
                        Switch switcher = (Switch)view;
                        if (switcher.isChecked()){
                            campoLibre.setValor("T");
                        }else{
                            campoLibre.setValor("F");
                        }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the cancel command and consumed by returning true, so the default back
        // handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onCommand(null, 2);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}

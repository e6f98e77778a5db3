/*
 * Shows a product's free fields (CampoLibre) as a read-only form inside the product-info tabs.
 * onCreate takes the product index from the parent activity. updateScreenInfo then loads that
 * product's fields through the parent and lays out a label plus a disabled control for each field.
 * It builds a new Form on every call.
 */
package icg.telecomanda.pantallas.productinfo.tabs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.tabs.TabConfigBase;
import icg.telecomanda.pantallas.dialogError.ShowError;

import java.util.List;

public class TabCamposLibres extends TabConfigBase {

    private int index;
    private Form form;

    public static Activity activity;

    @Override
    protected void onDestroy() {
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParentActivity(ParentActivity.ProductInfoActivity);
        // The index is read once at creation; later calls to updateScreenInfo keep using it unless
        // setIndex changes it.
        index = parentProductInfoActivity.getIndex();
        activity = this;
        createContent();
    }

    private void createContent()
    {
        updateScreenInfo();
    }

    @Override
    public void updateScreenInfo() {

        try {
            Progress.showMessage("Cargando");

            // Rows are spaced 70 units apart, with the label at y and the control at y + 25. The
            // third field (i = 2) gets its label at 150 and its control at 175.
            int y = 10;
            List<CampoLibre> lista = parentProductInfoActivity. loadCamposLibresArticulo(parentProductInfoActivity.getProducts().get(index).getProductId());

            if (form != null) { // Remove the existing form layout
                form.removeAllViews();
            }

            form = new Form(activity, null);
            form.setFocusable(true);
            form.setFocusableInTouchMode(true);
            form.setBackgroundColor(0xFFEFEFEF);
            form.setId(100);

            // A null field list leaves an empty grey form.
            if (lista != null) {
                for (int i = 0; i < lista.size(); i++) {
                    form.addLabel(i, 10, y, lista.get(i).getEtiqueta(), 500);

                    switch (lista.get(i).getTipo()) {

                        case tccFloat:
                        case tccInteger:
                        case tccString:
                        case tccFichero:
                        case tccWeb:
                        case tccDate:
                        case tccTime:
                        case tccDateTime:
                        case tccText:

                            // All text-like types share one disabled EditText showing the raw
                            // value.
                            EditText editText = form.addTextBox(i, 10, y + 25, 450);
                            editText.setText(lista.get(i).getValor());
                            editText.setEnabled(false);
                            break;
                        case tccLogic:
                            CheckBox checkbox = new CheckBox(this, null);
                            checkbox.setTextColor(Color.BLACK);
                            checkbox.setText(lista.get(i).getEtiqueta());
                            // The box is checked only when the value equals "TRUE", ignoring case;
                            // any other value leaves it unchecked.
                            checkbox.setChecked(lista.get(i).getValor().equalsIgnoreCase("TRUE"));
                            checkbox.setClickable(false);

                            form.addCustomView(i, 10, y + 25, checkbox);
                            break;
                    }
                    y += 70;
                }
            }
        } catch (Exception ex) {
            Progress.dismiss();
            ShowError.ShowMsgError(activity, Messages.messages.getString("Error") + ": " + ex.getMessage());
            if (form == null) {
                return;
            }
        } finally {
            // The finally block dismisses the progress notice on both the success and the failure
            // path.
            Progress.dismiss();
        }

        setContentView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

        setContentView(form);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void updateValores() {
    }

    @Override
    public void updateMessages() {
    }

}

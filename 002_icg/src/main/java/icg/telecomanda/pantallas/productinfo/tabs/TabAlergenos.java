/*
 * Shows one product's fourteen allergens as a list of icon-and-caption rows inside the
 * product-info tabs. onCreate fills the captions first, then inflates the layout and builds the
 * list through updateScreenInfo. updateScreenInfo calls loadAlergenos to turn the product's
 * allergen string into one drawable per caption. It then pairs the two lists by position into a
 * SimpleAdapter. The product shown is the entry at index in the parent activity's product list.
 */
package icg.telecomanda.pantallas.productinfo.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.tabs.TabConfigBase;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TabAlergenos extends TabConfigBase {
    private View inflatedView;
    /**
     * Position in the parent's product list; it is never set in onCreate, so the first load uses
     * its default of 0.
     */
    private int index;
    /**
     * Captions in display order; entry i must describe the same allergen as images entry i,
     * because updateScreenInfo pairs them by index.
     */
    ArrayList<String> descriptions = new ArrayList<String>();
    ArrayList<Integer> images = new ArrayList<Integer>();

    /**
     * Static reference used as the owner of error dialogs; it is assigned in onCreate before the
     * first load, so a load error there already has its owner.
     */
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

        // Captions must exist before createContent runs, because createContent calls
        // updateScreenInfo, which loops over descriptions.
        setDescriptions();
        activity = this;
        createContent();

    }

    /**
     * Carga las capas necesarias en la pestaña de alergenos
     */
    private void createContent() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.tabalergenos, null);

        setContentView(inflatedView);

        // Inflation and setContentView must come first, because updateScreenInfo looks up
        // R.id.list_view in the content view.
        updateScreenInfo();

    }

    /**
     * Carga las descripciones de los alergenos
     */
    private void setDescriptions(){
        // Clearing first keeps the list at exactly fourteen entries if this runs again.
        descriptions.clear();
        descriptions.add(get("AlergAltramuces"));
        descriptions.add(get("AlergApio"));
        descriptions.add(get("AlergCacahuetes"));
        descriptions.add(get("AlergCrustaceo"));
        descriptions.add(get("AlergFrutosCascara"));
        descriptions.add(get("AlergGluten"));
        descriptions.add(get("AlergHuevos"));
        descriptions.add(get("AlergLeche"));
        descriptions.add(get("AlergMoluscos"));
        descriptions.add(get("AlergMostaza"));
        descriptions.add(get("AlergPescado"));
        descriptions.add(get("AlergSesamo"));
        descriptions.add(get("AlergSoja"));
        descriptions.add(get("AlergSultifos"));
    }

    /**
     * Obtiene la descripcion de un idioma.
     */
    private String get(String key){
        return Messages.messages.getString(key);
    }

    /**
     * Carga las imagenes de los alergenos
     */
    private void loadAlergenos(){

        try {
            images.clear();

            ArrayList<Product> lista = parentProductInfoActivity.getProducts();

            if (lista.size() == 0)
                return;

            String alergenos = lista.get(index).getAlergenos();
            // A blank string is treated as fourteen "0" flags, so every allergen gets its
            // crossed-out icon.
            if (alergenos.trim().length() == 0)
                alergenos = "00000000000000";

            ArrayList<String> vector_alergenos = new ArrayList<String>();
            // position.get(i) is the character in the allergen string that belongs to display slot
            // i. For example, slot 0 (Altramuces) reads character 12 and slot 5 (Gluten) reads
            // character 0. The string therefore needs at least 14 characters, or substring throws
            // into the catch below.
            List<Integer> position = Arrays.asList(12, 8, 4, 1, 7, 0, 2, 6, 13, 9, 3, 10, 5, 11);
            for (int j = 0; j < position.size(); j++) {
                vector_alergenos.add(alergenos.substring(position.get(j), position.get(j) + 1));
            }

            for (int i = 0; i < vector_alergenos.size(); i++) {
                switch (i) {

                    case 0: /** Altramuces */
                        // Only the exact character "0" selects the "no" drawable; any other
                        // character, such as "1", selects the allergen-present icon.
                        images.add(vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.altramucesno : R.drawable.altramuces);
                        break;

                    case 1: /** Apio */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.apiono : R.drawable.apio);
                        break;

                    case 2: /** Cacahuetes */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.cacahueteno : R.drawable.cacahuete);
                        break;

                    case 3: /** Crustaceo */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.crustraceono : R.drawable.crustaceo);
                        break;

                    case 4: /** FrutosCascara */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.frutosno : R.drawable.frutos);
                        break;

                    case 5: /** Gluten */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.glutenno : R.drawable.gluten);
                        break;

                    case 6: /** Huevos */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.huevosno : R.drawable.huevos);
                        break;

                    case 7: /** Leche */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.lecheno : R.drawable.leche);
                        break;

                    case 8: /** Moluscos */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.moluscosno : R.drawable.moluscos);
                        break;

                    case 9: /** Mostaza */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.mostazano : R.drawable.mostaza);
                        break;

                    case 10: /** Pescado */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.pescadono : R.drawable.pescado);
                        break;

                    case 11: /** Sesamo */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.sesamono : R.drawable.sesamo);
                        break;

                    case 12: /** Soja */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.sojano : R.drawable.soja);
                        break;

                    case 13: /** Sulfitos */
                        images.add( vector_alergenos.get(i).compareTo("0") == 0 ?
                                R.drawable.sulfitosno : R.drawable.sulfitos);
                        break;
                }
            }


        } catch (Exception ex) {
            // Any failure is reported in a dialog instead of being rethrown, so the tab still
            // opens.
            images.clear();
            ShowError.ShowMsgError(activity, Messages.messages.getString("Error") + ": " + ex.getMessage());
        }

    }


    /**
     * Builds a new adapter on every call, so it can be called again after setIndex to show another
     * product.
     */
    @Override
    public void updateScreenInfo() {
        try {
            loadAlergenos();

            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < descriptions.size(); i++) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("listview_discription", descriptions.get(i));
                // SimpleAdapter binds a String to an ImageView by parsing it as a resource id,
                // which is why the drawable id is stored as text.
                if (i < images.size())
                    hm.put("listview_image", Integer.toString(images.get(i)));
                aList.add(hm);
            }

            // from and to are matched by position: the image key goes to listview_image and the
            // caption key goes to listview_item_title in R.layout.imagewithtext.
            String[] from = { "listview_image", "listview_discription" };
            int[] to = { R.id.listview_image, R.id.listview_item_title };

            SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList,
                    R.layout.imagewithtext, from, to);
            ListView androidListView = (ListView) findViewById(R.id.list_view);
            androidListView.setAdapter(adapter);

        } catch (Exception ex) {
            ShowError.ShowMsgError(activity, Messages.messages.getString("Error") + ": " + ex.getMessage());
        }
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

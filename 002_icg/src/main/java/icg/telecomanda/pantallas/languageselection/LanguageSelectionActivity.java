/*
 * Lets the user choose the app language from a spinner filled by the injected IIdiomaModel. Each
 * choice is stored at once in the shared TelecomandaConfig, the magnifier icon is repositioned for
 * right-to-left languages, and the global Messages bundle is reloaded so the OK caption changes
 * straight away. The magnifier opens the spinner and OK closes the screen with RESULT_CANCELED.
 * The back key is consumed, so it never leaves this screen.
 */
package icg.telecomanda.pantallas.languageselection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.Idioma;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.IIdiomaModel;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.languageselection.layout.ILanguageLayoutController;
import icg.telecomanda1.R;

import java.util.ResourceBundle;

public class LanguageSelectionActivity extends TelecomandaActivity implements OnItemSelectedListener {

    private Spinner comboIdiomas;
    private Button botAceptar;
    private ImageView botLupa;
    private TextView lIdioma;
    private Activity activity;

    /**
     * The spinner reports its initial position through onItemSelected once the adapter is set;
     * this flag makes that first call a no-op, so item 0 does not overwrite the configured
     * language.
     */
    private boolean FirstTime;

    @Inject
    private IIdiomaModel idiomas;
    @Inject
    private TelecomandaConfig config;
    @Inject
    private ILanguageLayoutController layoutcontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        FirstTime = true;

        // The views must exist before layout positions them and before the adapter is attached to
        // comboIdiomas.
        createContent();
        layout();

        // ArrayAdapter shows each Idioma through its toString.
        ArrayAdapter<Idioma> dataAdapter = new ArrayAdapter<Idioma>(this,
                android.R.layout.simple_list_item_1,
                idiomas.getIdiomas());
        comboIdiomas.setAdapter(dataAdapter);
        comboIdiomas.setOnItemSelectedListener(this);
    }

    private void createContent() {

        addView(lIdioma = new TextView(this, null));
        lIdioma.setTextSize(20);
        lIdioma.setText("Idioma/Language");
        lIdioma.setTextColor(Color.argb(255, 102, 102, 102));

        addView(comboIdiomas = new Spinner(this, null));
        comboIdiomas.setScrollBarStyle(0);
        comboIdiomas.setBackgroundResource(R.drawable.button_coin2);
        // Returning true consumes every event, so this listener replaces the spinner's own touch
        // handling: press shows the hover background, and release restores it and clicks only if
        // the finger is still inside the view, e.g. y in 0..getHeight().
        comboIdiomas.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        comboIdiomas.setBackgroundResource(R.drawable.button_coin_hover2);
                        break;
                    case MotionEvent.ACTION_UP:
                        comboIdiomas.setBackgroundResource(R.drawable.button_coin2);

                        float x = event.getX();
                        float y = event.getY();

                        if ((y <= v.getHeight() && y >= 0) && (x <= v.getWidth() && x >= 0))
                            v.performClick();

                        break;
                }

                return true;
            }
        });

        addView(botLupa = new ImageView(this, null));
        botLupa.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.search));
        botLupa.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.performClick();
                final int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        botLupa.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.search_hover));
                        break;

                    case MotionEvent.ACTION_UP:
                        botLupa.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.search));

                        float x = event.getX();
                        float y = event.getY();

                        // Releasing inside the icon opens the spinner's dropdown, the same as
                        // touching the spinner itself.
                        if ((y <= v.getHeight() && y >= 0) && (x <= v.getWidth() && x >= 0))
                            comboIdiomas.performClick();

                        break;
                }

                return true;
            }
        });

        addView(botAceptar = new Button(this, null));
        botAceptar.setText(Messages.messages.getString("OK"));
        botAceptar.setTextColor(Color.BLACK);
        botAceptar.setTextSize(15);
        botAceptar.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin2));
        botAceptar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.performClick();
                final int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        botAceptar.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin_hover2));
                        break;
                    case MotionEvent.ACTION_UP:
                        botAceptar.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin2));
                        float x = event.getX();
                        float y = event.getY();

                        // The language is already saved in config when it is selected, so OK only
                        // closes the screen; it reports RESULT_CANCELED.
                        if ((y <= v.getHeight() && y >= 0) && (x <= v.getWidth() && x >= 0)) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                        break;
                }

                return true;
            }
        });
    }

    @Override
    protected void layout() {

        // A color of 0 is fully transparent in ARGB, so the splash drawable set on the window
        // shows behind the views.
        this.setBackgroundColor(0);
        this.getWindow().setBackgroundDrawableResource(R.drawable.splashtelecomanda);

        layoutcontroller.lay(lIdioma);
        layoutcontroller.lay(comboIdiomas);
        // The icon's position follows the direction of the currently configured language.
        layoutcontroller.lay(botLupa, config.getIdioma().isRightToLeft());
        layoutcontroller.lay(botAceptar);
    }

    public static void navigate(Activity parent, int requestCode) {

        parent.startActivityForResult(new Intent(parent, LanguageSelectionActivity.class), requestCode);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

        // The first call is the spinner's automatic initial selection and is skipped; every later
        // call is a user choice.
        if (FirstTime)
            FirstTime = false;
        else {
            // pos indexes a fresh getIdiomas() list, so this relies on it having the same order as
            // the list given to the adapter in onCreate.
            Idioma langSelected = idiomas.getIdiomas().get(pos);
            config.setIdioma(langSelected);

            layoutcontroller.lay(botLupa, langSelected.isRightToLeft());
            // clearCache makes getBundle look the messages up again instead of returning the
            // cached bundle. Only the OK caption is refreshed here; the label is fixed bilingual
            // text.
            ResourceBundle.clearCache();
            Messages.messages = ResourceBundle.getBundle("icg.telecomanda.messages.messages");
            botAceptar.setText(Messages.messages.getString("OK"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed, so the OK button is the only control on this screen that closes
            // it.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows the special articles from IArtEspecialesController in a list, with a toolbar that closes
 * or refreshes. Loading is asynchronous: loadArticulosEspeciales shows a progress message and asks
 * the controller, which answers through one of three registered events: a list, an error message
 * or a no-articles notice. Each answer is moved onto the UI thread, closes the progress message
 * and then updates the list or shows a message. The screen is opened for a result with navigate
 * and closes from the toolbar with RESULT_CANCELED.
 */
package icg.telecomanda.pantallas.artespeciales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.artespeciales.IArtEspecialesController;
import icg.telecomanda.bussiness.entities.ArtEspecial;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.artespeciales.layout.IArtEspecialesLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class ArtEspecialesActivity extends TelecomandaActivity  implements OnCommandListener
{
    private ArtEspecialesMainMenu mainMenu;
    private ArtEspecialesList artEspecialesLines;
    /**
     * Kept so the anonymous runnables can pass this Activity to ShowError.
     */
    private Context context;

    @Inject
    private IArtEspecialesController controller;
    @Inject
    private IArtEspecialesLayoutController layoutController;

    public static void navigate(Activity activity, int request)
    {
        activity.startActivityForResult(new Intent(activity, ArtEspecialesActivity.class), request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.lock, R.anim.stay);
        context=this;
        Progress.showMessage("Cargando");
        setContentView(R.layout.art_especiales);

        // The views are looked up before registerEvents uses mainMenu. Events are registered
        // before loadArticulosEspeciales so the controller's result callbacks already have
        // listeners when they fire.
        createContent();
        registerEvents();
        applyLayout();

        loadArticulosEspeciales();
    }

    private void createContent()
    {
        mainMenu = (ArtEspecialesMainMenu) findViewById(R.id.artEspecialMenu);
        artEspecialesLines = (ArtEspecialesList) findViewById(R.id.listaArtEspeciales);
        artEspecialesLines.setContext(this);
    }

    private void registerEvents()
    {
        mainMenu.setOnCommandListener(this);
        // All three controller callbacks post their work to the UI thread because they touch
        // views. Whichever outcome fires dismisses the progress message shown for that load.
        controller.addOnArticulosEspecialesObtenidos(new IOnValueEventListener<List<ArtEspecial>>()
        {
            @Override
            public void onEvent(final List<ArtEspecial> list)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Progress.dismiss();
                        artEspecialesLines.update(list);
                    }
                });
            }
        });

        controller.addOnError(new IOnValueEventListener<String>()
        {
            @Override
            public void onEvent(final String msg)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Progress.dismiss();
                        ShowError.ShowMsgError(context, msg);
                    }
                });
            }
        });

        controller.addOnNoArticulosEspeciales(new IOnValueEventListener<Void>()
        {
            @Override
            public void onEvent(Void value)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Progress.dismiss();
                        // A fresh list clears rows left from an earlier load. It must be an
                        // ArrayList because ArtEspecialesList.update casts to that type.
                        artEspecialesLines.update(new ArrayList<ArtEspecial>()); //empty list
                        ShowError.ShowMsgError(context,Messages.messages.getString("NoArticulosEspeciales"));
                    }
                });
            }
        });
    }

    @Override
    protected void layout()
    {
        layoutController.lay(mainMenu);
        layoutController.lay(artEspecialesLines);
    }

    @Override
    public void onCommand(Object arg0, int command)
    {
        // Command ids come from ArtEspecialesMainMenu: 1 is the close button and 2 is refresh. Any
        // other id is ignored.
        switch (command)
        {
            case 1:
                // The exit animation is set after finish so that it applies to this activity's
                // closing.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;
            case 2:
                loadArticulosEspeciales();
                break;
        }
    }

    /**
     * The matching dismiss happens in one of the three listeners registered in registerEvents.
     */
    private void loadArticulosEspeciales()
    {
        Progress.showMessage("Cargando");
        controller.loadArticulosEspeciales();
    }
}

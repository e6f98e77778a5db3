/*
 * Shows the tickets handed over through the static tickets field and returns the one the user
 * picks to the caller. navigateForResult must set tickets before the activity starts, because
 * onCreate reads it to fill the list. Picking a ticket finishes with RESULT_CANCELED and the
 * ticket header id under "TICKETID". The toolbar close, the back key and the back-press listener
 * all finish with RESULT_OK and no data.
 */
package icg.telecomanda.pantallas.ticketselection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.ticketselection.layout.ITicketSelectionLayoutController;
import icg.telecomanda1.R;

public class TicketSelectionActivity extends TelecomandaActivity implements OnCommandListener, OnTicketSelectionClicked {

    @Inject
    private ITicketSelectionLayoutController layoutcontroller;
    private TicketSelectionMainMenu menu;
    private TicketSelectionList lista;
    /**
     * Static, so the caller passes the collection without putting it in the Intent. Nothing here
     * clears it, so it keeps the last collection until the next navigateForResult.
     */
    public static TicketsCollection tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_in, R.anim.stay);
        setContentView(R.layout.tickets_selection);
        CreateContent();
        RegisterEvents();
        // Layout runs last because it positions the views that CreateContent looks up.
        layout();
    }

    private void CreateContent() {
        menu = (TicketSelectionMainMenu) findViewById(R.id.ticketSelectionMainMenu);
        lista = (TicketSelectionList) findViewById(R.id.listaTicketSelection);
        lista.setContext(this);
        lista.setOnTicketSelectionClickedListener(this);
        if (tickets != null) {
            lista.update(tickets.getAsLista());
        }
    }

    private void RegisterEvents() {
        menu.setOnCommandListener(this);
        setOnBackPressedListener(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so finish and the exit animation run there whatever
                // thread calls the listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                    }
                });
            }
        });
    }

    @Override
    protected void layout() {
        layoutcontroller.lay(menu);
        layoutcontroller.lay(lista);
    }

    @Override
    public void onCommand(Object sender, int command) {
        // 1: close option of the toolbar
        if (command == 1) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        }
    }

    public static <T> void navigateForResult(Activity context, int requesCode, TicketsCollection tickets) {
        Intent ticketsSelection = new Intent(context, TicketSelectionActivity.class);
        TicketSelectionActivity.tickets = tickets;
        context.startActivityForResult(ticketsSelection, requesCode);
    }

    @Override
    public void onTicketSelectionClicked(Ticket ticket) {
        Intent intent = new Intent();
        intent.putExtra("TICKETID", ticket.getHeader().getId());
        // RESULT_CANCELED is the code that carries a selection here; the close paths send
        // RESULT_OK without the extra.
        setResult(RESULT_CANCELED, intent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key reuses toolbar command 1. Returning true keeps the default back
            // handling from also running.
            onCommand(null, 1);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

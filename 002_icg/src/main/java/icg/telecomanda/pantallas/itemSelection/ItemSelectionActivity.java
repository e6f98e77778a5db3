/*
 * Screen where the user picks one item for a ticket, built from a toolbar and an item selector
 * that it lays out and listens to. A picked line is returned with RESULT_CANCELED and carries the
 * TicketLine in the ITEM extra. A cancel from the toolbar, the back key or the selector returns
 * RESULT_OK with no data, so callers tell the two cases apart by the extra, not by the result
 * code.
 */
package icg.telecomanda.pantallas.itemSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.controls.itemSelector.OnItemSelectorListener;
import icg.telecomanda.controls.itemSelector.itemSelector;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.itemSelection.Layout.IItemSelectionLayoutController;
import icg.telecomanda1.R;

public class ItemSelectionActivity extends TelecomandaActivity implements OnCommandListener, OnItemSelectorListener {

    @Inject
    private IItemSelectionLayoutController layout;

    private MainMenuItemSelection menu;
    private itemSelector itemSelector;
    private boolean showMenus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.lock, R.anim.stay);

        Progress.showMessage("Cargando");

        // This requires the SHOWMENUS extra that navigate always puts in; an intent with no extras
        // would make getExtras return null here.
        showMenus = getIntent().getExtras().getBoolean("SHOWMENUS");

        // Both views must exist before layout and registerEvents, because those two steps use menu
        // and itemSelector.
        createContent();
        layout();
        registerEvents();

        Progress.dismiss();
    }

    @Override
    protected void onResume() {

        super.onResume();

        overridePendingTransition(R.anim.lock, R.anim.stay);
    }

    private void createContent() {
        addView(menu = new MainMenuItemSelection(this, null));
        addView(itemSelector = new itemSelector(this, null, showMenus));
    }

    private void registerEvents() {

        menu.setOnCommandListener(this);
        itemSelector.setOnItemSelectorListener(this);
        itemSelector.setHasToAskForPriceInc(true);
    }

    @Override
    protected void layout() {
        layout.lay(menu);
        layout.lay(itemSelector);
    }

    @Override
    public void onCommand(Object sender, int commandId) {

        switch (commandId) {
            // cancel option of the toolbar
            case 1:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;
        }
    }

    public static void navigate(int requestCode, boolean showMenus) {
        // The launching activity is taken from the Guice injector, so navigate works only while
        // the injector can supply an Activity; its result comes back to that activity's
        // onActivityResult.
        Activity context = InjectorAccess.getInjector().getInstance(Activity.class);
        Intent intent = new Intent(context, ItemSelectionActivity.class);
        intent.putExtra("SHOWMENUS", showMenus);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemSelected(TicketLine ticketLine) {

        Intent returnIntent = new Intent();
        Bundle mBundle = new Bundle();

        mBundle.putSerializable("ITEM", ticketLine);

        returnIntent.putExtras(mBundle);

        setResult(RESULT_CANCELED, returnIntent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.unlock);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes down the same path as the toolbar's cancel command (id 1) and is
            // consumed, so the system does not finish the activity a second time.
            onCommand(null, 1);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCancel() {
        // Unlike command 1, this path finishes without the unlock transition.
        setResult(RESULT_OK);
        finish();
    }
}

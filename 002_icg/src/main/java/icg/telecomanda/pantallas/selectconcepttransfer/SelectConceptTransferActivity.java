/*
 * Screen where the user picks a hotel transfer concept and, optionally, a print design, and
 * returns both to the caller. onCreate builds the views, wires the listeners and lays them out,
 * then asks the injected IConceptTransferSellection controller to load designs and concepts.
 * Results come back through the listener callbacks, which post to the UI thread and dismiss the
 * loading message. Tapping a design finishes with PRINT true, while command 2 finishes with PRINT
 * false and no design; both need a selected concept. Cancel and back return RESULT_OK with no
 * data, while a completed choice returns RESULT_CANCELED carrying the data.
 */
package icg.telecomanda.pantallas.selectconcepttransfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.concepttransfersellection.IConceptTransferSellection;
import icg.telecomanda.bussiness.controllers.concepttransfersellection.OnConceptTransferSellectionListener;
import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.types.TDocType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.dissenys.DissenysGrid;
import icg.telecomanda.controls.dissenys.OnDissenysClicked;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.controls.transferconcepts.TransferConceptsGrid;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.selectconcepttransfer.layout.ISelectTransferConceptLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class SelectConceptTransferActivity extends TelecomandaActivity implements OnCommandListener, OnConceptTransferSellectionListener {


    /*
        controls
     */
    @Inject
    private ISelectTransferConceptLayoutController layout;
    private MainMenuConceptTransfer menu;
    private TitlePanel tituloDiseny;
    private DissenysGrid dissenys;
    private TitlePanel tituloConcepto;
    private TransferConceptsGrid conceptos;

    @Inject
    private IConceptTransferSellection controller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_in, R.anim.stay);

        // Each load callback and OnMessage dismisses this message, so the first callback to arrive
        // removes it.
        Progress.showMessage("Cargando");

        boolean includetax;
        TDocType tipodoc;

        // RegisterEvents sets the controller listener, so it must run before the loads below or
        // their results would have no receiver.
        this.CreateContent();
        this.RegisterEvents();
        this.layout();

        // navigate always puts TAXINCLUDED, so getExtras() has a value when the screen is opened
        // through it.
        includetax = getIntent().getExtras().getBoolean("TAXINCLUDED");
        tipodoc = TDocType.values()[getIntent().getExtras().getInt("TIPODOC", TDocType.tdAlbaran.ordinal())];
        controller.loadPrintDesigns(includetax, tipodoc);
        controller.loadConceptTransfer();

    }


    private void CreateContent() {

        menu = new MainMenuConceptTransfer();
        addView(menu);
        tituloDiseny = new TitlePanel(Messages.messages.getString("SelectDisseny"));
        addView(tituloDiseny);
        dissenys = new DissenysGrid(this, null);
        addView(dissenys);
        // The grids start with empty lists so they render before the controller delivers data.
        dissenys.update(new ArrayList<PrintDesign>());

        tituloConcepto = new TitlePanel(Messages.messages.getString("SelectConceptTransfer"));
        addView(tituloConcepto);
        conceptos = new TransferConceptsGrid(this, null);
        addView(conceptos);
        conceptos.update(new ArrayList<HotelTransferConcept>());


    }

    private void RegisterEvents() {


        menu.setOnCommandListener(this);
        controller.setConceptTransferSellectionListener(this);
        // A design click is the print path: it passes that design with PRINT true.
        dissenys.setOnDissenysClickedListener(new OnDissenysClicked() {

            @Override
            public void onDissenysClicked(PrintDesign design) {
                FinalizarPantalla(design, true);
            }
        });
    }

    @Override
    protected void layout() {
        layout.lay(menu);
        layout.layTitleDissenys(tituloDiseny);
        layout.layDissenys(dissenys);
        layout.layTitleConcepts(tituloConcepto);
        layout.layConceptos(conceptos);
    }


    @Override
    public void onCommand(Object sender, int commandId) {
        switch (commandId) {
            case 1:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                break;
            case 2:
                FinalizarPantalla(null, false);
                break;
        }
    }


    /**
     * With no concept selected, nothing is returned and an error dialog leaves the screen open.
     * Otherwise the concept's cod, the design (null on command 2) and the print flag go back.
     */
    private void FinalizarPantalla(PrintDesign design, boolean Print) {
        HotelTransferConcept hotelTransferConcept = conceptos.getSelectedConcept();

        if (hotelTransferConcept != null) {
            Intent data = new Intent();
            data.putExtra("PRINT", Print);
            data.putExtra("DESIGN", design);
            data.putExtra("TRANSFERCONCEPT", hotelTransferConcept.getCod());
            setResult(RESULT_CANCELED, data);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        } else {
            // Clears any listener left on ShowError, so closing this dialog triggers nothing else.
            ShowError.setOnShowErrorListener(null);
            ShowError.ShowMsgError(SelectConceptTransferActivity.this, Messages.messages.getString("DebeSeleccionarConceptoTraspaso"));
        }
    }


    /*
        statics
     */
    public static void navigate(Activity activity, int requestCode, boolean includeTax, TDocType printType) {
        Intent intent = new Intent(activity, SelectConceptTransferActivity.class);
        intent.putExtra("TAXINCLUDED", includeTax);
        // The document type travels as its ordinal.
        intent.putExtra("TIPODOC", printType.ordinal());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void OnMessage(final String msg, final TMessage revision) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                showPopupMessage(msg);
            }
        });
    }

    @Override
    public void OnConceptTransferLoaded(final List<HotelTransferConcept> concepts) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (concepts.size() > 0) {
                    // Preselecting the first concept lets command 2 work without a tap; an empty
                    // list leaves nothing selected, so FinalizarPantalla shows the error.
                    concepts.get(0).setSelected(true); //marcamos el primero
                }
                conceptos.setLista(concepts);
                Progress.dismiss();
            }
        });
    }

    @Override
    public void OnPrintDesignsLoaded(final List<PrintDesign> disenys) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dissenys.setLista(disenys);
                Progress.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to cancel, returning RESULT_OK with no data plus the zoom-out transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

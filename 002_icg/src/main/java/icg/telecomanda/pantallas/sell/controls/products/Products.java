/*
 * Hosts a favorites strip and a TicketLineWizard product selector in one layout and wires them to
 * the sell controller. onCreate must run first: it builds both children, connects favorites
 * loading to the controller and subscribes to the wizard's events, turning each outcome (product
 * chosen, selection cancelled, message shown, stock or unit check) into controller calls. The end
 * of any selection flow is announced through onFinish, a product tap through onStart, and any
 * touch on either child through onAction. applyLayout positions both children through the injected
 * layout controller, and the public methods forward reloads, stock-check results and the tax
 * warning to the wizard.
 */
package icg.telecomanda.pantallas.sell.controls.products;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.inject.Inject;

import icg.common.android.controls.core.GManagedLayout;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.ProductAddLinea;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.favorites.components.FavoritesAdapter;
import icg.telecomanda.controls.favorites.components.FavoritesController;
import icg.telecomanda.controls.favorites.components.OnFavoriteClicked;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.sell.controls.products.adapter.ProductSelectorAdapter;
import icg.telecomanda.pantallas.sell.controls.products.layout.IItemSelectorLayoutController;

import java.util.List;

public class Products extends GManagedLayout {
    @Inject
    private IItemSelectorLayoutController layoutController;
    @Inject
    private ISellController controller;
    @Inject
    private FavoritesController favoritesController;
    /**
     * Fired with null after a favorite is chosen, a product line is added, a selection is
     * cancelled or a warning dialog is closed.
     */
    @Inject
    private ValueEvent<Products> onFinish;
    @Inject
    private ValueEvent<Products> onStart;
    @Inject
    private ValueEvent<Void> onAction;

    /**
     * Both children are created in onCreate; the methods that use them without a null check depend
     * on onCreate having run.
     */
    private TicketLineWizard ticketLineWizard;
    private Favorites favorites;

    public void addOnFinish(IOnValueEventListener<Products> listener) {
        onFinish.addListener(listener);
    }

    public void removeOnFinish(IOnValueEventListener<Products> listener) {
        onFinish.removeListener(listener);
    }

    public void addOnStart(IOnValueEventListener<Products> listener) {
        onStart.addListener(listener);
    }

    public void removeOnStart(IOnValueEventListener<Products> listener) {
        onStart.removeListener(listener);
    }

    public void addOnAction(IOnValueEventListener<Void> listener) {
        onAction.addListener(listener);
    }

    public void removeOnAction(IOnValueEventListener<Void> listener) {
        onAction.removeListener(listener);
    }

    @Override
    public void onCreate() {
        favorites = new Favorites(getContext(), null);
        this.addView(favorites);

        //configure favorites controller
        favoritesController.setOnFavoritesLoadedEventListener(favorites.getOnFavoritesLoadedListener());
        favorites.setController(favoritesController);

        // The adapter reads favorites straight from the sell controller; update asks the
        // controller to load them and passes endCallBack on to it.
        favorites.configure(new FavoritesAdapter() {
            @Override
            public void update(Runnable endCallBack) {
                controller.loadFavorites(endCallBack);
            }

            @Override
            public int getFavoritesCount() {
                return controller.getFavorites().size();
            }

            @Override
            public List<Favorite> getFavorites() {
                return controller.getFavorites();
            }
        }, null);
        // A click is only forwarded to favorites.selectFavorite; the controller work happens in
        // the favorite-selected listener below.
        favorites.setOnFavoriteClickedListener(new OnFavoriteClicked() {
            @Override
            public void OnClicked(Favorite favorite) {
                favorites.selectFavorite(favorite);
            }
        });

        favorites.addOnFavoriteSelectedEventListener(new IOnValueEventListener<Favorite>() {
            @Override
            public void onEvent(Favorite favorite) {
                // Order matters: the controller records the favorite, the wizard then reloads with
                // an empty family code, and only then are listeners told the flow is finished.
                controller.selectFavorite(favorite);
                ticketLineWizard.reloadProducts("");

                onFinish.fireEvent(null);
            }
        });

        ProductSelectorAdapter productSelectorAdapter = new ProductSelectorAdapter(controller);

        ticketLineWizard = new TicketLineWizard(productSelectorAdapter);
        this.addView(ticketLineWizard);
        ticketLineWizard.setBackgroundColor(0xffefefef);

        ticketLineWizard.addOnProductSelectedListener(new IOnValueEventListener<TicketLine>() {
            @Override
            public void onEvent(TicketLine ticketLine) {
                Log.i("PRODUCT", "1------------");
                // A line with zero units is given a default of one unit before it is added to the
                // ticket.
                if (ticketLine.getUnits() == 0)
                    ticketLine.setUnits(1, 1, 1);

                // When the selected favorite is not a section, its favorite code is copied onto
                // the product of the line.
                if(controller.getSelectedFavorite().isSection() == false) {
                    ticketLine.getProduct().setCodFavorito(controller.getSelectedFavorite().getFavoriteCode());
                }

                // The second argument is true only for products that are not complex; the other
                // flags are fixed for this path.
                controller.addTicketLine(ticketLine, !ticketLine.getProduct().isComplex(), true, false, true, false, true);
                Log.i("PRODUCT", "2------------");
                onFinish.fireEvent(null);
            }
        });

        ticketLineWizard.addOnSelectionShowMessageListener(new IOnValueEventListener<String>() {
            @Override
            public void onEvent(String message) {
                // The close listener is set before the warning is shown, so onFinish fires once
                // the user dismisses it.
                ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                    @Override
                    public void OnShowErrorClosed() {
                        onFinish.fireEvent(null);
                    }
                });

                ShowError.ShowMsgWarning(robot.getActivity(), Messages.messages.getString("Atencion"), message);
            }
        });

        ticketLineWizard.addOnSelectionCanceledListener(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void value) {
                // Cancelling resets the pending units and refreshes the ticket brief before
                // finishing.
                controller.resetUnits();
                controller.updateTicketBrief(true);
                onFinish.fireEvent(null);
            }
        });

        ticketLineWizard.addOnStockComprobadoListener(new IOnValueEventListener<ProductAddLinea>() {
            @Override
            public void onEvent(ProductAddLinea arg) {
                // Stock-check requests from the wizard are passed on to the controller's
                // stock-check event.
                controller.GetComprobarStockArticuloEvent().fireEvent(arg);
            }
        });

        ticketLineWizard.addOnControlUnidadesListener(new IOnValueEventListener<ProductAddLinea>() {
            @Override
            public void onEvent(ProductAddLinea ProductAdd) {
                // The progress indicator is dismissed first; if the unit check produced a message,
                // the controller cancels the line with it, otherwise the wizard goes on to ask for
                // the price.
                Progress.dismiss();
                if (ProductAdd.isMostrarMensaje()) {
                    controller.cancelControlUnidades(ProductAdd.getLinea(), ProductAdd.getMensaje());
                } else {
                    ticketLineWizard.selectProductAskingPrice(ProductAdd.getProduct(), ProductAdd.getLinea());
                }
            }
        });

        ticketLineWizard.addOnProductClicked(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void arg) {
                onStart.fireEvent(null);
            }
        });

        ticketLineWizard.addOnVenderSinImpuestos(new IOnValueEventListener<Product>() {
                                                     @Override
                                                     public void onEvent(Product Product) {
                                                         VenderSinImpuestos(Product);
                                                     }
                                                 }
        );

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning false leaves the touch to the child itself; onAction fires for every
                // touch event, not only for presses.
                view.performClick();
                onAction.fireEvent(null);
                return false;
            }
        };

        favorites.setOnTouchListener(touchListener);
        ticketLineWizard.setOnTouchListener(touchListener);

        // Layout runs last, once both children exist.
        applyLayout();
    }

    @Override
    protected void applyLayout() {
        // The container size is set before the children are laid, and favorites is laid before the
        // wizard.
        layoutController.setDiContainerSize(getLayoutWidth(), getLayoutHeight());

        layoutController.lay(favorites);
        layoutController.lay(ticketLineWizard);
    }

    public void reloadPagesProducts() {
        ticketLineWizard.clearPages();
    }

    public void reloadProducts(String familyCode) {
        // Reload the products once; an error is logged. A missing wizard reloads nothing.
        try {
            // Line breaks are stripped from the family code before it reaches the wizard.
            familyCode = familyCode.replace("\n", "");

            if (ticketLineWizard != null)
                ticketLineWizard.reloadProducts(familyCode);
        } catch (Exception e) {
            Log.e("PRODUCT", "reloadProducts failed", e);
        }
    }

    public void showComprobrarArticulo(final ProductAddLinea pro) {
        // With a message, the product is selected only after the dialog is confirmed or cancelled;
        // without one it is selected at once.
        if (pro.isMostrarMensaje()) {

            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext(), 2);
            dlgAlert.setTitle(Messages.messages.getString("Atencion"));
            dlgAlert.setMessage(pro.getMensaje());

            dlgAlert.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    selectedProduct(pro);

                }
            });
            dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectedProduct(pro);
                }
            });
            dlgAlert.show();
        } else {
            selectedProduct(pro);
        }

    }

    /**
     * Hands product, line and units to the wizard, then dismisses the progress indicator.
     */
    private void selectedProduct(ProductAddLinea pro) {
        ticketLineWizard.selectedProduct(pro.getProduct(), pro.getLinea(), pro.getUds());
        Progress.dismiss();
    }

    public void setArticuloConAviso(Boolean valor) {
        ticketLineWizard.setArticuloConAviso(valor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled state is passed to both children so that neither of them takes input while
        // the layout is disabled.
        ticketLineWizard.setEnabled(enabled);
        favorites.setEnabled(enabled);
    }

    public void VenderSinImpuestos(final Product Articulo) {
        // Wraps the product with the fixed arguments null, 1, false and an empty string, then
        // delegates with saveUnits false.
        ProductAddLinea pro = new ProductAddLinea(Articulo, null, 1, false, "");
        VenderSinImpuestos(pro, false);
    }

    /**
     * Shows a tax warning; confirming and cancelling both reset the wizard's sell-without-taxes
     * state.
     */
    public void VenderSinImpuestos(final ProductAddLinea pro, boolean saveUnits) {

        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext(), 2);
        dlgAlert.setTitle(Messages.messages.getString("Aviso"));
        dlgAlert.setMessage(Messages.messages.getString("ImpuestoArtNoExiste"));

        dlgAlert.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ticketLineWizard.ResetVenderSinImpuestos();

            }
        });
        dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ticketLineWizard.ResetVenderSinImpuestos();
            }
        });
        dlgAlert.show();

    }
}

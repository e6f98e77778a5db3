/*
 * Drives the modifiers step of ticket line entry: it shows the options of one product or menu as a
 * stack of selection pages and routes toolbar, keyboard and navigation input to the injected
 * ModifiersScreenController. The controller holds the selection state; this view listens to its
 * events to redraw pages, update the counter and finish the step. In onCreate the controller is
 * initialised with a callback to onLoaded, and the views are built and laid out; the FCargando
 * flag blocks toolbar actions until onLoaded clears it. Lines of the main ticket passed in can be
 * pulled into a menu (selectLines) and given back unit by unit when deleted. Nested modifier
 * editing opens another TicketStepActivity, with the current line pushed on the shared
 * TicketLineStack while it runs.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.common.ImageButton;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.ComprobarStockArticulo;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLinePath;
import icg.telecomanda.bussiness.entities.tools.MPointProduct;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.types.EControlUnidadesType;
import icg.telecomanda.bussiness.types.ESlice;
import icg.telecomanda.bussiness.types.ETicketLineStep;
import icg.telecomanda.bussiness.types.TModifierType;
import icg.telecomanda.bussiness.types.TicketLineStack;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.controls.NaturalKeyboard;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.artespeciales.ArtEspecialesActivity;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.itemSelection.ItemSelectionActivity;
import icg.telecomanda.pantallas.linesticket.LinesTicketActivity;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.ticketstep.TicketStepActivity;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.MiniPopup;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.PointView;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.dishes.Dishes;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.slices.Slices;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.controller.ModifiersScreenController;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.layout.IModifiersStepLayoutController;
import icg.telecomanda.pantallas.ticketstep.stepview.TicketStepView;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class ModifiersStep extends TicketStepView
{
    /**
     * Toolbar option ids: each is registered with the ICGToolBar in initMainMenuOptions and
     * dispatched in onMainMenuSelection, and several also serve as request codes for the
     * activities opened from there.
     */
    public static final int ADD_EXIST_MENU = 10;
    public static final int PREDET_MENU_OPTION = 9;
    public static final int COMENTARIOLIBRE_MENU_OPTION = 8;
    public static final int MODIFIERS_MENU_OPTION1 = 7;
    public static final int EXIT_MENU_OPTION = 6;
    public static final int MODIFIERS_MENU_OPTION = 5;
    private static final int SLICES_MENU_OPTION = 4;
    private static final int NO_MENU_OPTION = 3;
    public static final int ARTICLES_MENU_OPTION = 2;
    private static final int DISHES_MENU_OPTION = 1;
    private static final int CANCEL_MENU_OPTION = 100;
    public static final int FIJAR_ORDEN = 11;
    public static final int ART_ESPECIALES = 12;
    /**
     * Pixel limit that setTitle compares against TextPaint.measureText when shortening the
     * modifier title.
     */
    private static final int MAX_TITLE_WITH = 350;

    //<editor-fold desc="Dependency Injection">
    @Inject
    private TicketLineStack stack;
    /**
     * Holds the current modifier position, slice, counts and selections; nearly every call in this
     * class goes through it.
     */
    @Inject
    private ModifiersScreenController controller;
    @Inject
    private IModifiersStepLayoutController layoutController;
    /**
     * Handed only to each PointView in genPointView; all other calls here use controller.
     */
    @Inject
    private ModifiersScreenController modifierScreenController;
    /**
     * Gives the active seller, whose config and menu access decide which toolbar options appear
     * and whether menu orders must be completed before advancing.
     */
    @Inject
    private ISelectedSellerModel selectedSeller;
    //</editor-fold>

    //<editor-fold desc="UI Components">
    private ViewFlipper pager;
    private LinearLayout titlebar;
    private LinearLayout navigationButtons;
    private NaturalKeyboard keyboard;
    private MiniPopup miniPopup;
    private Dishes dishes;
    private Slices slices;
    private TextView modifierTitle;
    private TextView counter;
    private TextView productToModif;
    private TextView tvFixedOrder;
    private LinearLayout llFixedOrder;
    private ImageButton prevButton, nextButton;
    private ICGToolBar menu;
    //</editor-fold>

    private boolean FCargando = false;
    /**
     * Asks onLoaded to complete the menu's orders once; it is reset there so later onLoaded calls
     * from loadModifier do not repeat it.
     */
    private boolean addMenu = false;
    /**
     * Lines of the main ticket; selectLines takes units from them and the deleted-line listener
     * gives the units back.
     */
    private ArrayList<TicketLine> mainTicketLines = new ArrayList<>();


    /**
     * Stores the fixed order on the controller before onCreate runs, so configureFixedOrder can
     * show it when the views are built.
     */
    public ModifiersStep(Context context, TicketLine ticketLine, int ticketId, boolean addMenu, ArrayList<TicketLine> lines, int fixedOrden){
        super(context, ticketLine, ticketId);
        this.addMenu = addMenu;
        this.mainTicketLines = lines;
        this.controller.setFixedOrder(fixedOrden);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        try
        {
            FCargando = true;
            // The line's own units seed the controller; onLoaded only runs when the controller
            // calls this UiRunnable back.
            controller.init(getLine(), getLine().getUnits(), new UiRunnable()
            {
                @Override
                public void uiRun() {
                    onLoaded();
                }
            }, getModifierId());
        } catch (Exception e) {
            // Clears the loading flag so the toolbar is not left blocked after a failed init; the
            // views are still created below.
            FCargando = false;
            ShowError.ShowMsgError(getContext(), e.getMessage());
        }

        createContent();
        initEvents();
        applyLayout();
    }

    @Override
    protected void onMainMenuSelection(int optionId)
    {
        if(FCargando) return; //evitar la seleccion de opciones de menú durante la carga
        switch(optionId)
        {
            case DISHES_MENU_OPTION:
                dishes.switchVisibility();
                break;
            case ARTICLES_MENU_OPTION:
                // Opening article selection is refused when the current point already holds its
                // maximum of products.
                if(!controller.isPointFull())
                {
                        ItemSelectionActivity.navigate(ARTICLES_MENU_OPTION, false);
                }
                else
                {
                    ShowError.ShowMsgWarning(getActivity(), Messages.messages.getString("Atencion"), Messages.messages.getString("FullArticles"));
                }
                break;
            case NO_MENU_OPTION:
                switchNoMode();
                break;
            case SLICES_MENU_OPTION:
                slices.switchVisibility();
                break;
            case MODIFIERS_MENU_OPTION:
                GenericSelectionActivity.navigateForResult(getActivity(),MODIFIERS_MENU_OPTION, (ArrayList)controller.getAllModifiers(getLine().getProduct().getProductId()));
                break;
            case ADD_EXIST_MENU:
                // Two checks: the main ticket must have lines, and the current order must have
                // room; only lines the controller accepts for that order are offered.
                if(mainTicketLines != null && mainTicketLines.size()>0)
                {
                    if(controller.getCurrentOrder().isFull() == false)
                    {
                        ArrayList<TicketLine> lines = controller.getLinesFromTicketInOrder(mainTicketLines);
                        if(lines == null || (lines != null && lines.size() == 0))
                        {
                            ShowError.ShowMsgError(getContext(), Messages.messages.getString("NoArticulosTicket"));
                            return;
                        }
                        // The order's current units and maximum go along so the lines screen can
                        // limit how many units may be picked.
                        LinesTicketActivity.navigate(getActivity(), ADD_EXIST_MENU, lines, controller.getCurrentOrder().getUnitsOrder(), controller.getCurrentOrder().getMaximum());
                    }
                    else
                    {
                        ShowError.ShowMsgError(getContext(), Messages.messages.getString("FullArticles"));
                    }
                }
                else
                {
                    ShowError.ShowMsgError(getContext(), Messages.messages.getString("NoArticulosTicket"));
                }
                break;
            case PREDET_MENU_OPTION:
                // Default fill: units come from the line, cut to an int with a floor of 1, e.g.
                // 2.5 gives 2 and 0.5 gives 1; then the default index and previous selections are
                // reset and navigation restarts at position 0 going forward.
                TicketLine line = getLine();
                int units;
                if(line.getUnits()>=1)
                {
                    units = (int)line.getUnits();
                }
                else
                {
                    units = 1;
                }
                controller.setAskedUnitsValue(units);
                controller.setIndexDefault(0);
                controller.setDoingDefault(true);
                controller.resetSelectedProducts();
                controller.navigate(0,true);
                break;
            case MODIFIERS_MENU_OPTION1:
                // Edits the modifiers of the product last picked inside the menu: with several
                // modifiers a picker opens, with exactly one it is loaded directly, and with none
                // nothing happens.
                TicketLine currentLine = controller.getCurrentTicketLine();
                if(currentLine!= null)
                {
                    List<Modifier> modifiers = controller.getAllModifiers(currentLine.getProduct().getProductId());
                    if(modifiers.size()>1)
                    {
                        GenericSelectionActivity.navigateForResult(getActivity(),MODIFIERS_MENU_OPTION1, (ArrayList)modifiers);
                    }
                    else if(modifiers.size() == 1)
                    {
                        goToCurrentModifier(modifiers.get(0).getModifierId());
                    }
                }
                break;
            case COMENTARIOLIBRE_MENU_OPTION:
                // The controller returns the line that may take a free comment, or null when the
                // operation does not apply.
                TicketLine puedoComentario = controller.getPuedoIntroducirComentarioLibreEnArticulo();
                if(puedoComentario != null)
                {
                    introducirComentarioLibre(puedoComentario);
                }
                else
                {
                    ShowError.ShowMsgError(getActivity(),Messages.messages.getString("OperacionNoAplicable"));
                }
                break;
            case EXIT_MENU_OPTION:
                // The step ends only when fillLine returns true; the seller setting decides
                // whether incomplete menu orders block it.
                if(controller.fillLine(selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu()))
                {
                    fireOnStepCompleted(true);
                }
                break;
            case FIJAR_ORDEN:
                // A fixed order of -1 means none: the button sets a value when none exists and
                // clears it otherwise.
                if(controller.getFixedOrder() == -1)
                {
                    NaturalPrompt.ask(Messages.messages.getString("EstablecerNumOrden"),0,new NaturalPrompt.INaturalPromptResult()
                    {
                        @Override
                        public void onResult(int enteredValue)
                        {
                            // Only a positive number fixes the order; 0 or less from the prompt
                            // clears it again, e.g. entering 3 shows the label with 3, entering 0
                            // hides it.
                            if (enteredValue > 0)
                            {
                                controller.setFixedOrder(enteredValue);
                                tvFixedOrder.setVisibility(View.VISIBLE);
                                tvFixedOrder.setText(Messages.messages.getString("OrdenFijado") + ": " + controller.getFixedOrder());
                            }
                            else
                            {
                                controller.setFixedOrder(-1);
                                tvFixedOrder.setText("");
                                tvFixedOrder.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
                else
                {
                    controller.setFixedOrder(-1);
                    tvFixedOrder.setText("");
                    tvFixedOrder.setVisibility(View.INVISIBLE);
                }
                break;
            case ART_ESPECIALES:
                ArtEspecialesActivity.navigate(getActivity(),ART_ESPECIALES);
                break;
            case 999:
                // Opción "más opciones": muestra las opciones que no caben en la barra
                OptionsPrompt.ask("", new OptionsPrompt.IOptionsPromptResult() {
                    @Override
                    public void onResult(int optionIndex)
                    {
                        // The picked index is mapped back to its option id and handled through
                        // this same method, so the loading guard applies again.
                        onMainMenuSelection(menu.getIdOptionByIndex(optionIndex));
                    }
                }, menu.getMasOpciones());
                break;
            default:
                break;

        }
    }

    @Override
    protected void initMainMenuOptions(ICGToolBar menu)
    {
        this.menu = menu;
        // The modifier count decides both the total of slots and whether a modifiers button is
        // added.
        int nModifiers = this.controller.getAllModifiers(getLine().getProduct().getProductId()).size();

        // Slot total for the toolbar, built up in the same cases as the options added below; e.g.
        // a non-menu product with 2 modifiers and no auto modifiers gives 3 + 2 + 1 = 6, a menu
        // gives 3 + 3 + 1 + 1 = 8.
        menu.iNumOpcionesTotal = 3;

        if(!getLine().getProduct().isMenu())
            menu.iNumOpcionesTotal += 2;
        else
            menu.iNumOpcionesTotal += 3;

        if(getLine().getProduct().isMenu() || nModifiers>1)
            menu.iNumOpcionesTotal++;

        if(getLine().getProduct().isMenu() || getLine().getProduct().hasAutoModifiers())
            menu.iNumOpcionesTotal++;

        // The OK button exists only when there is something to confirm: a menu or a product with
        // auto or non-auto modifiers.
        if(getLine().getProduct().isMenu() || getLine().getProduct().hasAutoModifiers() || getLine().getProduct().hasModifiersNoAuto())
            menu.addOpcion(EXIT_MENU_OPTION, R.drawable.botaceptar, Messages.messages.getString("OK"), HorizontalAlignment.RIGHT);

        menu.addOpcion(DISHES_MENU_OPTION, R.drawable.botborrarlinea, Messages.messages.getString("Borrar"), HorizontalAlignment.LEFT);

        if(!getLine().getProduct().isMenu())
        {
            menu.addOpcion(NO_MENU_OPTION, R.drawable.no, Messages.messages.getString("No"), HorizontalAlignment.LEFT);
            menu.addOpcion(SLICES_MENU_OPTION, R.drawable.pizza, Messages.messages.getString("slices"), HorizontalAlignment.LEFT);

            if(nModifiers>1)
                menu.addOpcion(MODIFIERS_MENU_OPTION, R.drawable.bot_modificador, Messages.messages.getString("Modificadores"), HorizontalAlignment.LEFT);

            // The slices button starts hidden; onLoaded and navigateView show it when the
            // controller reports the current point as splittable.
            menu.setButtonsVisible(SLICES_MENU_OPTION, false);
        } else {
            menu.addOpcion(COMENTARIOLIBRE_MENU_OPTION,R.drawable.comentario_libre,Messages.messages.getString("Comentario"),HorizontalAlignment.LEFT);
            menu.addOpcion(MODIFIERS_MENU_OPTION1, R.drawable.bot_modificador, Messages.messages.getString("Modificadores"), HorizontalAlignment.LEFT);
            // Hidden until a product has been chosen in the menu, since this option acts on the
            // last chosen line.
            menu.setButtonsVisible(MODIFIERS_MENU_OPTION1, false);
            menu.addOpcion(PREDET_MENU_OPTION, R.drawable.bot_predeterminado, Messages.messages.getString("Predeterminado"),HorizontalAlignment.LEFT);
            menu.addOpcion(ADD_EXIST_MENU, R.drawable.bot_addamenu, Messages.messages.getString("AddAMenu"), HorizontalAlignment.LEFT);
            menu.addOpcion(FIJAR_ORDEN, R.drawable.bot_establecer_orden_active, Messages.messages.getString("FijarOrden"),HorizontalAlignment.LEFT);
            // Special articles appear only when the seller has access to that option.
            if(selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(Seller.TOpcionesVendedor.OpcArtEspeciales))
            {
                menu.addOpcion(ART_ESPECIALES,R.drawable.bot_art_especiales,Messages.messages.getString("ArticulosEspeciales"),HorizontalAlignment.LEFT);
            }
        }

        // Adding more articles is allowed only by seller configuration.
        if(selectedSeller.getSelectedSeller().getConfig().getAddArticulosMenu())
            menu.addOpcion(ARTICLES_MENU_OPTION, R.drawable.botarticle, Messages.messages.getString("MoreArticles"), HorizontalAlignment.LEFT);

    }

    private void createContent()
    {
        //Order is important here
        addView(pager = new ViewFlipper(getContext()));
        addView(keyboard = new NaturalKeyboard());
        addView(titlebar = new LinearLayout(getContext()));
        addView(navigationButtons = new LinearLayout(getContext()));
        addView(miniPopup = new MiniPopup());
        addView(dishes = new Dishes());
        addView(slices = new Slices());
        addView(llFixedOrder = new LinearLayout(getContext()));

        titlebar.addView(modifierTitle = new TextView(getContext()));
        titlebar.addView(counter = new TextView(getContext()));
        titlebar.addView(productToModif = new TextView(getContext()));

        navigationButtons.addView(prevButton = new ImageButton(R.drawable.bot_anterior, R.drawable.bot_anterior_select, Messages.messages.getString("Previous"), true));
        navigationButtons.addView(nextButton = new ImageButton(R.drawable.bot_siguiente, R.drawable.bot_siguiente_select, Messages.messages.getString("Next"), true));

        // navigateView indexes the pager by modifier position and adds pages on demand, so page 0
        // is created up front for onLoaded to find.
        pager.addView(genModifierPager(0)); //There must be at least one screen available.

        llFixedOrder.addView(tvFixedOrder = new TextView(getContext()));

        // These run after all views exist, since they style children created above.
        configureNavigationBar();
        configureTitlebar();
        configureKeyboard();
        configureFixedOrder();
    }

    @Override
    protected void applyLayout()
    {
        super.applyLayout();
        // Screen height and container size are passed before any lay call below.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        layoutController.setScreenHeightMetric(displayMetrics.heightPixels);
        layoutController.setDiContainerSize(this.getLayoutWidth(), this.getLayoutHeight());

        layoutController.layTitle(this.titlebar);
        layoutController.lay(this.pager, true);
        layoutController.lay(this.navigationButtons);
        layoutController.lay(this.keyboard);
        layoutController.lay(this.miniPopup);
        layoutController.layFixedOrder(this.llFixedOrder);
        layoutController.layMaximized(dishes);
        layoutController.layMaximized(slices);
    }

    protected void onLoaded()
    {
        // Runs when the controller has loaded, and again from loadModifier; it syncs title,
        // product name, current page, buttons and counter with the controller.
        setTitle(controller.getCurrentModifierTitle());

        if (getLine() != null)
            productToModif.setText(getLine().getProduct().getDescription());

        ((PointView)((ViewFlipper)pager.getCurrentView()).getCurrentView()).update();
        this.navigateView(controller.getCurrentModifierPosition(),controller.getCurrentSlice(), false);
        fixNavigationButtons();
        this.nextButton.setEnabled(true);
        fixNavigationButtons();
        fixCounterValue();

        // Non-menu products show slices only when splittable; menus show the modifiers option once
        // a product has been chosen.
        if(!getLine().getProduct().isMenu())
            getMainMenu().setButtonsVisible(SLICES_MENU_OPTION, controller.isSplitable());
        else if(getLine().getProduct().isMenu() && controller.getLastTicketLine()!= null)
            menu.setButtonsVisible(MODIFIERS_MENU_OPTION1, true);

        controller.setAddMenu(addMenu);
        // Completing orders happens only once and only for menus; the flag is consumed here.
        if(addMenu && getLine().getProduct().isMenu())
        {
            controller.ordersComplets();
            addMenu = false;
        }
        // After setup the controller moves to the first order still incomplete, and only then is
        // the toolbar unblocked.
        controller.goToIncompletedOrder();
        FCargando = false;
    }

    public void addProductEvent(Product product)
    {
        controller.addProduct(product);
    }

    private void switchNoMode()
    {
        // Toggles the controller's no mode through fixNoMode so the toolbar changes happen too.
        fixNoMode(!controller.isNoMode());
    }

    private void fixNoMode(boolean value)
    {
        // Returns early when the mode is already set, so the toolbar is not re-styled for nothing.
        if(value==controller.isNoMode())
            return;

        controller.setNoMode(value);
        // The current page is redrawn so the PointView reflects the new mode.
        this.pager.getCurrentView().invalidate();

        // Delete and article options are disabled while no mode is on, and the No button turns
        // into a Cancel button that leaves it.
        getMainMenu().setButtonsEnabled(CANCEL_MENU_OPTION, !value);
        getMainMenu().setButtonsEnabled(DISHES_MENU_OPTION, !value);
        getMainMenu().setButtonsEnabled(ARTICLES_MENU_OPTION, !value);

        if(value)
        {
            getMainMenu().setButtonIcon(NO_MENU_OPTION, R.drawable.botcancelar);
            getMainMenu().setButtonLabel(NO_MENU_OPTION, Messages.messages.getString("Cancel"));
        }
        else
        {
            getMainMenu().setButtonIcon(NO_MENU_OPTION, R.drawable.no);
            getMainMenu().setButtonLabel(NO_MENU_OPTION, Messages.messages.getString("No"));
        }
    }

    private void initEvents()
    {
        controller.addOnLineSelectedEventListener(new IOnValueEventListener<TicketLine>()
        {
            @Override
            public void onEvent(TicketLine modifiedTicketLine)
            {
                // Any selection ends no mode and clears the typed quantity so it is not reused for
                // the next product.
                fixNoMode(false);
                keyboard.clear();
                // Advances when the controller asks for it, using shouldGoNext for a real line and
                // shouldGoNextDefault when the event carries null.
                if((modifiedTicketLine!=null && controller.shouldGoNext()) || (modifiedTicketLine == null && controller.shouldGoNextDefault()))
                {
                    next(false);
                }
                else if (getLine().getProduct().isMenu() && controller.isDoingDefault() == true && controller.shouldGoNext()==false && controller.shouldGoNextMenu()==false)
                {
                    controller.defaultMenuOptions();
                }
                if (getLine().getProduct().isMenu() && controller.getLastTicketLine()!= null)
                    menu.setButtonsVisible(MODIFIERS_MENU_OPTION1, true);
            }
        });

        controller.addOnNavigationEventListener(new IOnValueEventListener<Boolean>()
        {
            @Override
            public void onEvent(Boolean forceComplete)
            {
                // Navigation events carry the force flag, which navigateView passes on as forward
                // to trigger default filling.
                navigateView(controller.getCurrentModifierPosition(),controller.getCurrentSlice(), forceComplete);
                fixNavigationButtons();
            }
        });

        controller.addOnSelectionChangeEventListener(new IOnValueEventListener<Void>()
        {
            @Override
            public void onEvent(Void value)
            {
                // Redraws the page and clears the typed quantity after any selection change.
                pager.invalidate();
                keyboard.clear();
            }
        });

        controller.addOnComprobarStockArticuloEvent(new IOnValueEventListener<ComprobarStockArticulo>()
        {
            @Override
            public void onEvent(ComprobarStockArticulo comprobarStockArticulo)
            {
                fireOnComprobarStockArticuloEvent(comprobarStockArticulo);
            }
        });

        controller.addOnControlUnidadesEvent(new IOnValueEventListener<LineControlUnidades>()
        {
            @Override
            public void onEvent(LineControlUnidades lineControlUnidades)
            {
                fireOnControlarUnidadesEvent(lineControlUnidades);
            }
        });

        controller.addOnCountingChangeEventListener(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void value)
            {
                fixCounterValue();
            }
        });

        controller.addOnStepCompletedEventListener(new IOnValueEventListener<Void>()
        {
            @Override
            public void onEvent(Void aVoid)
            {
                fireOnStepCompleted(true);
            }
        });

        controller.addOnDeletedLine(new IOnValueEventListener<TicketLine>()
        {
            @Override
            public void onEvent(TicketLine ticketLine)
            {
                // Gives back one unit per event to each main ticket line with the same guid,
                // compared ignoring case, that selectLines marked for deletion, and lowers its
                // pending delete count while positive; e.g. units 2, to delete 1 become 3 and 0.
                for(TicketLine line: mainTicketLines)
                {
                    if(ticketLine.getGuidLinea().equalsIgnoreCase(line.getGuidLinea()) && line.isToDelete() == true)
                    {
                        line.setUnits(line.getUnits() +1,1,0);
                        if(line.getUnitsToDelete()>0)
                            line.setUnitsToDelete(line.getUnitsToDelete()-1);
                    }
                }
            }
        });
        this.keyboard.addOnValueChangeEventListener(new IOnValueEventListener<Integer>()
        {
            @Override
            public void onEvent(Integer newValue)
            {
                // The typed number is shown in the mini popup and becomes the unit count for the
                // next product chosen.
                miniPopup.setValue(newValue);
                controller.setAskedUnitsValue(newValue);
            }
        });

        this.nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // While the controller is locked, taps on the next button are ignored.
                if(controller.isLocked())
                    return;

                // Advancing is refused when the point lacks its minimum, for products always and
                // for menus only when the seller forces complete orders; e.g. a minimum of 3 shows
                // the selectNItems message with 3.
                if((!controller.isPointReady() && !getLine().getProduct().isMenu()) || (!controller.isPointReady() && getLine().getProduct().isMenu() && selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu()))
                {
                    String message;
                    if(controller.getCurrentMinimum() == 1)
                    {
                        message = Messages.messages.getString("select1Item");
                    }
                    else
                    {
                        message = String.format(Messages.messages.getString("selectNItems"), controller.getCurrentMinimum());
                    }
                    showMessages(message);
                }
                else
                {
                    // next(true) skips next's menu-type branch and goes straight to
                    // finish-or-advance.
                    next(true);
                }
            }
        });

        this.prevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                controller.prev();
            }
        });

        this.dishes.addOnDishesClosedListener(new IOnValueEventListener<Integer>()
        {
            @Override
            public void onEvent(Integer numTicketLines)
            {
                // When the dishes panel closes, the modifiers option follows whether a last chosen
                // line is still present.
                if(getLine().getProduct().isMenu())
                {
                    if(controller.getLastTicketLine()== null)
                    {
                        menu.setButtonsVisible(MODIFIERS_MENU_OPTION1, false);
                    }
                    else
                    {
                        menu.setButtonsVisible(MODIFIERS_MENU_OPTION1, true);
                    }
                }
            }
        });
    }

    private void showMessages(String message)
    {
        // Popup messages go through the hosting activity.
        getActivity().showPopupMessage(message);
    }

    private void configureNavigationBar()
    {
        navigationButtons.setOrientation(LinearLayout.HORIZONTAL);
        navigationButtons.setGravity(Gravity.END);

        prevButton.setTextSize(18);
        nextButton.setTextSize(18);

        // Width is sized for the longest of Next, Previous and OK because the next button's label
        // switches to OK on the last modifier.
        String sNext = Messages.messages.getString("Next").toUpperCase();
        String sPrev = Messages.messages.getString("Previous").toUpperCase();
        String sOK   = Messages.messages.getString("OK").toUpperCase();

        int iWidth;

        TextPaint tp = prevButton.getPaint();
        if(tp==null)
        {
            // Without a TextPaint, width is estimated from character count; with one, it is
            // measured.
            iWidth = Math.max(sNext.length(), sPrev.length())  * 8;
            iWidth = Math.max(iWidth, sOK.length()  * 8);
        }
        else
        {
            iWidth = Math.max((int)tp.measureText(sNext), (int)tp.measureText(sPrev));
            iWidth = Math.max(iWidth, (int)tp.measureText(sOK));  //Ancho de "OK"
        }

        //ancho mínimo 60 pixeles
        if (iWidth < 60)
            iWidth = 60;

        //agregemos el ancho de las imagenes
        iWidth += 60;

        prevButton.setFixPadding(30, 0, 10, 0);
        prevButton.setTextColor(Color.argb(255, 238, 205, 125));
        prevButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Both buttons get the same width, e.g. texts measuring 45 pixels rise to 60 and then 120
        // with the image allowance.
        prevButton.setWidth(iWidth);
        prevButton.setSelectedColor(0xFF6BC249);

        nextButton.setFixPadding(10, 0, 30, 0);
        nextButton.setTextColor(Color.argb(255, 34, 177, 76));
        nextButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        nextButton.setWidth(iWidth);
        nextButton.setSelectedColor(0xFF6BC249);

        // Both start disabled; onLoaded enables next and fixNavigationButtons sets prev from the
        // position.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    private void configureTitlebar()
    {
        titlebar.setOrientation(LinearLayout.HORIZONTAL);

        modifierTitle.setTextColor(-10855846);
        modifierTitle.setTextSize(20);

        counter.setTextColor(-5263441);
        counter.setTextSize(15);
        counter.setPadding(ScreenHelper.getdpix(10), 0, 0, ScreenHelper.getdpiy(3));
        counter.setGravity(Gravity.BOTTOM);
        counter.setHeight(ScreenHelper.getdpiy(25));

        productToModif.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        productToModif.setGravity(Gravity.END);
        productToModif.setTextColor(Color.rgb(142,135,129));
        productToModif.setTextSize(20);
    }

    private void configureKeyboard()
    {
        // Four characters limit typed quantities to at most 9999.
        keyboard.setMaxCharacters(4);
    }

    private void configureFixedOrder()
    {
        tvFixedOrder.setTextColor(-10855846);
        tvFixedOrder.setTextSize(15);
        tvFixedOrder.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Shows the fixed order label only when the controller holds a value above -1, such as one
        // passed to the constructor.
        tvFixedOrder.setVisibility(controller.getFixedOrder()> -1?View.VISIBLE:View.INVISIBLE);
        tvFixedOrder.setText(controller.getFixedOrder()> -1?Messages.messages.getString("OrdenFijado")+": "+controller.getFixedOrder():"");

    }

    private ViewFlipper genModifierPager(int modifierPosition)
    {
        // One child per ESlice value in declaration order, so a slice's ordinal is its child
        // index; only FULL gets a real PointView and the rest are placeholders that navigateView
        // replaces when that slice is first shown.
        ViewFlipper screen = new ViewFlipper(getContext());
        for(final ESlice slice : ESlice.values())
        {
            if(slice == ESlice.FULL)
                screen.addView(genPointView(modifierPosition, ESlice.FULL));
            else
                screen.addView(new TextView(getContext()));
        }
        screen.setDisplayedChild(ESlice.FULL.ordinal());
        layoutController.lay(screen, false);

        return screen;
    }

    private PointView genPointView(final int modifierPosition, final ESlice slice)
    {
        PointView pw = new PointView(getContext());
        // The provider queries the controller each time the view updates, so the view always shows
        // the controller's current products for this position and slice.
        pw.configure(new PointView.IPointViewProvider() {

            @Override
            public List<MPointProduct> query()
            {
                return controller.getPoint(modifierPosition, slice);
            }
        }, modifierScreenController);

        layoutController.lay(pw);
        return pw;
    }

    private void fixCounterValue()
    {
        // Counter text: maximum 1 shows nothing, maximum 0 or Integer.MAX_VALUE shows only the
        // count, and otherwise count over maximum, e.g. count 2 and maximum 3 give (2/3).
        int maximum = this.controller.getCurrentMaximum();
        if(maximum == 1)
        {
            this.counter.setText("");
        }
        else
        {
            int count = this.controller.getCount();

            if(maximum == Integer.MAX_VALUE || maximum == 0)
                this.counter.setText("" + count);
            else
                this.counter.setText("(" + count + "/" + maximum + ")");
        }
    }

    private void setTitle(String title)
    {
        // A null title becomes a non-null string before measuring.
        title = Nulls.notNull(title);

        TextPaint tp = this.modifierTitle.getPaint();
        if(tp!=null)
        {
            float length = tp.measureText(title);
            // Too wide titles lose the last character, then one more at a time until the text plus
            // an ellipsis fits; e.g. a title too wide by four characters' width ends about four or
            // five characters shorter, followed by the ellipsis.
            if(length > MAX_TITLE_WITH)
            {
                int end = title.length() - 1;
                title = title.substring(0, end);
                while(tp.measureText(title + "...") > MAX_TITLE_WITH)
                    title = title.substring(0, end-=1);

                title = title + "...";
            }
        }

        this.modifierTitle.setText(title);
    }

    private void fixNavigationButtons()
    {
        // On the last modifier the next button reads OK because next then finishes the line
        // instead of advancing.
        this.nextButton.setText(controller.isLastModifier()?Messages.messages.getString("OK").toUpperCase():Messages.messages.getString("Next").toUpperCase());

        // Prev stays disabled on the first modifier.
        this.prevButton.setEnabled(!controller.isFirstModifier());
    }

    private void next(boolean forceComplete)
    {
        // Menus under the forced-complete setting cannot leave an incomplete point.
        if(getLine().getProduct().isMenu() && selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu() && controller.isPointReady() == false)
        {
            showMessages(Messages.messages.getString("EsNecesarioCompletarPlatosMenu"));
            return;
        }
        // For a menu with a chosen product, moving on depends on that product's modifier type, and
        // the lock is released first.
        if(getLine().getProduct().isMenu() && controller.getLastTicketLine() != null && forceComplete == false)
        {
            controller.setLocked(false);
            TModifierType mt = controller.getModifierType(controller.getLastTicketLine().getProduct().getProductId());
            switch(mt)
            {
                case ModifiersAuto:
                    if (controller.isLastModifier() == true)
                    {
                        // On the last modifier, an incomplete fill sends the user to the first
                        // incomplete order instead of ending the step.
                        if(controller.fillLine(selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu())==true)
                        {
                            fireOnStepCompleted(true);
                        }
                        else
                        {
                            controller.goToIncompletedOrder();
                        }
                    }
                    else
                    {
                        controller.next(true);
                    }
                    break;
                case ModifiersNoAuto:
                    if (controller.isLastModifier() == true)
                    {
                        if(controller.fillLine(selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu())==true)
                        {
                            fireOnStepCompleted(true);
                        }
                        else
                        {
                            controller.goToIncompletedOrder();
                        }
                    }
                    else
                    {
                        // With non-auto modifiers the step advances only when the controller wants
                        // to move on or a default fill runs, and not on the last auto modifier;
                        // otherwise it stays so the product's modifiers can be edited.
                        if((controller.shouldGoNextMenu() || controller.isDoingDefault() || controller.shouldGoNext()) && controller.isLastAutoModifier() == false)
                        {
                            controller.setLocked(false);
                            controller.next(true);
                        }
                    }
                    break;
                case NoModifiers:
                    if (controller.isLastModifier() == true)
                    {
                        if(controller.fillLine(selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu())==true)
                        {
                            fireOnStepCompleted(true);
                        }
                        else
                        {
                            controller.goToIncompletedOrder();
                        }
                    }
                    else
                    {
                        controller.next(true);
                    }
                    break;
            }
        }
        else if (controller.isLastModifier())
        {
            if(controller.fillLine(selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu())==true)
            {
                fireOnStepCompleted(true);
            }
        }
        else
        {
            // Plain advance, passing the seller's force setting as the controller's completion
            // flag.
            controller.next(selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu());
        }

    }

    private void navigateView(final int modifierPosition, final ESlice slice, boolean forward)
    {
        // Pages are created up to the requested position, e.g. position 3 with one page adds pages
        // 1, 2 and 3.
        while(this.pager.getChildCount()<=modifierPosition)
            this.pager.addView(genModifierPager(this.pager.getChildCount()));

        this.pager.setDisplayedChild(modifierPosition);

        ViewFlipper modifierScreen = (ViewFlipper) this.pager.getChildAt(modifierPosition);
        int sliceOrdinal = slice.ordinal();
        // A placeholder in this slice's slot is swapped for a real PointView before it is shown.
        if (!(modifierScreen.getChildAt(sliceOrdinal) instanceof PointView))
            changeView(modifierScreen, sliceOrdinal, genPointView(modifierPosition, slice));

        modifierScreen.setDisplayedChild(sliceOrdinal);
        ((PointView) ((ViewFlipper) this.pager.getChildAt(modifierPosition)).getChildAt(sliceOrdinal)).update();


        this.setTitle(controller.getCurrentModifierTitle());
        // The slices button follows the current modifier, and its icon shows the slice now shown.
        this.getMainMenu().setButtonsVisible(SLICES_MENU_OPTION, controller.isSplitable());
        if(controller.isSplitable()) getMainMenu().setButtonIcon(SLICES_MENU_OPTION, getSliceIcon(slice));

        // Only forward moves during a default fill apply default products and menu options, so
        // refreshes with forward false leave selections alone.
        if(controller.isDoingDefault() && forward)
        {
            controller.setDefaultProducts();
            controller.defaultMenuOptions();
        }
   }

    //<editor-fold desc="Helpers">
    private static int getSliceIcon(ESlice slice)
    {
        Nulls.check(slice);
        switch (slice)
        {
            case FULL:         return R.drawable.pizza;
            case TOP:          return R.drawable.sup;
            case BOTTOM:       return R.drawable.inf;
            case TOP_LEFT:     return R.drawable.sup_izq;
            case TOP_RIGHT:    return R.drawable.sup_der;
            case BOTTOM_LEFT:  return R.drawable.inf_izq;
            case BOTTOM_RIGHT: return R.drawable.inf_der;
        }
        // Every ESlice value is handled above; the throw satisfies the compiler, which does not
        // treat an enum switch as exhaustive.
        throw new RuntimeException("Código inalcanzable");
    }

    private static void changeView(ViewFlipper parent, int index, View view)
    {
        Nulls.check(parent, "ModifiersStep.changeView, parent");
        Nulls.check(view, "ModifiersStep.changeView, view");

        // Replacing needs an existing child at the index; removal then insertion at the same index
        // keeps slice ordinals aligned with children.
        if(index < 0 || index >= parent.getChildCount())
            throw new IndexOutOfBoundsException("ModifiersStep.changeView, index");

        parent.removeViewAt(index);
        parent.addView(view, index);
    }
    //</editor-fold>

    //<editor-fold desc="Communication" >
    public void addSelectedProduct(TicketLine tl)
    {
        // After the base class records the line, the controller finishes the selection and the
        // page is refreshed without triggering default filling.
        super.addSelectedProduct(tl);
        controller.finishTicketSelection(tl, true, true);
        navigateView(controller.getCurrentModifierPosition(), controller.getCurrentSlice(), false);
    }

    public void loadModifier(int modifierId)
    {
        try
        {
            super.loadModifier(modifierId);
            // The controller returns the position of the loaded modifier, which is shown after
            // onLoaded resyncs the screen.
            int modifierPosition = this.controller.loadModifier(modifierId);
            this.onLoaded();
            this.navigateView(modifierPosition, controller.getCurrentSlice(), false);
        }
        catch (Exception ex){
            // Failures are rethrown unchecked carrying only the original message.
            throw new RuntimeException(ex.getMessage());
        }
    }

    public void goToCurrentModifier(int modifierId) {
        // Opens a nested modifiers step for the controller's current line; the line is pushed on
        // the shared stack for the nested activity and popped when it returns OK or cancelled.
        TicketLine tl = controller.getCurrentTicketLine();
        if (tl != null) {
            stack.push(tl);

            Bundle bundle = new Bundle();
            bundle.putSerializable("TicketStep", ETicketLineStep.MODIFIERS);
            List<ETicketLineStep> rti = new ArrayList<>();
            rti.add(ETicketLineStep.MODIFIERS);
            bundle.putSerializable("TicketPath", new TicketLinePath(rti));
            bundle.putInt("ModifierId", modifierId);
            bundle.putBoolean("LoadFromLine", true);
            // The fixed order is passed on so the nested step keeps the same order setting.
            bundle.putInt("FixedOrder", controller.getFixedOrder());

            robot.request(TicketStepActivity.class, bundle, new IOnActivityResponseListener()
            {
                @Override
                public void onActivityResponse(int resultCode, Intent data)
                {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            stack.pop();
                            break;
                        case Activity.RESULT_CANCELED:
                            stack.pop();
                            break;
                    }
                }
            });
        }
    }

    private void introducirComentarioLibre(TicketLine ticketLine)
    {
        AlertDialog.Builder builder;
        // The comment is read from the EditText when OK is pressed; the ticket line is only used
        // for the dialog's message.
        builder = new AlertDialog.Builder(getContext(), 2);
        builder.setTitle(Messages.messages.getString("Comentario"));
        builder.setMessage(Messages.messages.getString("Articulo") + ": " + ticketLine.getProduct().getDescription());

        final EditText input = new EditText(getContext(), null);
        input.setTextColor(Color.WHITE);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        builder.setView(input);

        builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String comment = input.getText().toString();
                // An empty comment is ignored; otherwise the controller adds it as a free comment.
                if(!comment.equals("")) {
                    controller.addFreeComment(comment);
                }
            }
        });

        builder.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Canceled.
            }
        });

        builder.show();
    }


    public void goToModifierLastProduct(int modifierId) {
        // Same nested modifiers step as goToCurrentModifier, but for the controller's last chosen
        // line.
        TicketLine tl = controller.getLastTicketLine();
        if (tl != null) {
            stack.push(tl);

            Bundle bundle = new Bundle();
            bundle.putSerializable("TicketStep", ETicketLineStep.MODIFIERS);

            List<ETicketLineStep> rti = new ArrayList<>();
            rti.add(ETicketLineStep.MODIFIERS);
            bundle.putSerializable("TicketPath", new TicketLinePath(rti));

            bundle.putInt("ModifierId", modifierId);
            bundle.putBoolean("LoadFromLine", true);
            bundle.putInt("FixedOrder", controller.getFixedOrder());

            robot.request(TicketStepActivity.class, bundle, new IOnActivityResponseListener() {
                @Override
                public void onActivityResponse(int resultCode, Intent data) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            stack.pop();
                            break;
                        case Activity.RESULT_CANCELED:
                            stack.pop();
                            break;
                    }
                }
            });
        }
    }


    public void selectLines(ArrayList<TicketLine> lines)
    {
        // For each picked line matching a main ticket line by guid, ignoring case, units move into
        // the menu: e.g. a main line of 3 units with 1 picked keeps 2, and its units to delete
        // rise by 1.
        if(lines!=null)
        {
            for(TicketLine lineaActual : lines)
            {
                for(TicketLine tl: mainTicketLines)
                {
                    if(lineaActual.getGuidLinea().equalsIgnoreCase(tl.getGuidLinea()))
                    {
                        tl.setUnits(tl.getUnits() - lineaActual.getUnits(),1,0);
                        tl.setUnitsToDelete(tl.getUnitsToDelete()+lineaActual.getUnits());
                        tl.setToDelete(true);

                        // Lines already sent are flagged to be added to the menu rather than
                        // moved.
                        if(tl.getEnviada())
                            lineaActual.setAddToMenu(true);

                        lineaActual.setUnitsToDelete(lineaActual.getUnits());
                        lineaActual.setToDelete(true);
                        // Each matching line goes through the same selection finish as a chosen
                        // product, with the flags of an added line.
                        controller.finishTicketSelection(lineaActual, true, false);
                    }
                }

            }

        }
    }
    //</editor-fold>

    //<editor-fold desc="Communication with other views" >
    @Override
    public void afterControlUnidades(LineControlUnidades result)
    {
        // The controller records which unit check was run; this applies its result.
        EControlUnidadesType typeControlUnidades = controller.getAfterControlUnidades();
        switch(typeControlUnidades)
        {
            case ADDUNIDADES:
                controller.doAddProduct(result.getProduct());
                break;
            case BORRARUNIDADES:
                dishes.removeLine(false);
                break;
            case ADDUNIDADESDIF:
                if(result.getLineaTicket() != null)
                {
                    controller.finishTicketSelection(result.getLineaTicket(), false, false);
                }
                break;
            // Any other result dismisses the progress indicator and cancels the pending selection.
            default:
                Progress.dismiss();
                controller.cancelSelectProduct();
                break;
        }

    }

    @Override
    public void onCancel() {
        // Cancelling a dependent screen cancels the controller's pending product selection.
        controller.cancelSelectProduct();
    }
    //</editor-fold>


}

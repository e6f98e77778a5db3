/*
 * Runs the modifier and menu-choice screen for one ticket line. An MOrder is built from the
 * starting line and its units on a worker thread, and product presses become TicketLines placed
 * into the current order point while the screen moves between modifiers and slices. A press goes
 * through unit and maximum checks. A menu press then fires a stock-check event. Any other press
 * goes through addProduct, an optional weight prompt, any steps of a complex product in
 * TicketStepActivity, and finally finishTicketSelection. The locked flag is the shared gate
 * between presses, and doingDefault, productsDefault, productsAdded and indexDefault drive
 * automatic filling of default menu choices across defaultMenuOptions, onProductPressed and next.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import icg.common.android.events.UiRunnable;
import icg.common.android.guice.activity.ActivityScope;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.INotifier;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.ComprobarStockArticulo;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLinePath;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.entities.tools.MOrder;
import icg.telecomanda.bussiness.entities.tools.MOrderPoint;
import icg.telecomanda.bussiness.entities.tools.MPointProduct;
import icg.telecomanda.bussiness.entities.tools.exceptions.MOrderIncopletedException;
import icg.telecomanda.bussiness.entities.tools.exceptions.MOrderPointFullException;
import icg.telecomanda.bussiness.model.interfaces.IFormatsModel;
import icg.telecomanda.bussiness.model.interfaces.IModifiersModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.types.EControlUnidadesType;
import icg.telecomanda.bussiness.types.ESlice;
import icg.telecomanda.bussiness.types.TModifierType;
import icg.telecomanda.bussiness.types.TicketLineStack;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.ticketstep.TicketStepActivity;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.MPointProductRenderer;
import icg.tpv.entities.utilities.DoubleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static icg.telecomanda.messages.Messages.messages;

/**
 * Annotated with ActivityScope, so the fields below hold state across calls made from the UI side
 * and from the worker threads that init, prev and both navigate overloads start; results only
 * reach listeners through the injected ValueEvents.
 */
@ActivityScope
public class ModifiersScreenController
{
    @Inject
    private IModifiersModel modifiers;
    @Inject
    private MPointProductRenderer pointProductRenderer;
    @Inject
    private INotifier notifier;

    /**
     * Null until the thread started by init builds it; most methods dereference it without a
     * check, so they must only be called after the onInitialized callback has run. Only
     * getCurrentMinimum, getCurrentMaximum, getCount and fixNavigation tolerate null.
     */
    private MOrder order;
    /**
     * Copied onto every new line through setNo and pushed to the renderer by setNoMode; when true,
     * finishTicketSelection also skips the unit-control event for menus.
     */
    private boolean noMode = false;
    /**
     * Number of copies of the next pressed product to order. It is reset to 1 after most
     * additions, except while doingDefault. It is overwritten with the point maximum in
     * single-modifier menus and with the starting line's units when defaulting or moving through
     * menus.
     */
    private int askedUnits = 1;
    /**
     * Starts true so presses arriving before init finishes are ignored; onProductPressed sets it
     * and the end of every press path (finish, cancel, error) clears it again.
     */
    private boolean locked = true;
    @Inject
    private ValueEvent<TicketLine> onLineSelectedEvent;
    @Inject
    private ValueEvent<TicketLine> onLineDeleted;
    @Inject
    private Robot robot;
    @Inject
    private TicketLineStack stack;
    @Inject
    private ValueEvent<Boolean> onNavigationEvent;
    @Inject
    private ValueEvent<Void> onCountingChangeEvent;
    @Inject
    private ValueEvent<LineControlUnidades> onControlUnidadesEvent;
    @Inject
    private ISelectedSellerModel selectedSeller;
    @Inject
    private ValueEvent<Void> onSelectionChangeEvent;
    @Inject
    private ValueEvent<ComprobarStockArticulo> onComprobarStockArticuloEvent;
    @Inject
    private TelecomandaConfig configTelecomanda;
    @Inject
    ISourceCurrency currency;
    @Inject
    private IFormatsModel formatModel;

    
    /**
     * Both flags true means the complex-product path has finished after at least one step was
     * launched, so checkForNextStep asks for a price increment before finishing the line.
     */
    private boolean addMenu = false;
    private boolean addLinea = false;

    
    //para controlar si se ha de poner por defecto
    private boolean doingDefault = false;
    private List<Product> productsDefault;//los productos que hay en la lista para el menu
    /**
     * Only products chosen by defaultMenuOptions go here; it stops the same default being pressed
     * twice, and entries are removed when a line is deleted or a step activity is canceled.
     */
    private List<Product> productsAdded = new ArrayList<Product>(); //los productos ya añadidos por defecto
    //para controlar el orden de la linea
    private int fixedOrder = -1; 

    @Inject
    private ValueEvent<Void> onStepCompleted;
    
    /**
     * Position in productsDefault of the next candidate default product; next and fillLine reset
     * it to 0.
     */
    private int indexDefault;
    /**
     * Records which unit-control action the last onControlUnidadesEvent was fired for:
     * BORRARUNIDADES from removeLine, ADDUNIDADESDIF from finishTicketSelection. Listeners read it
     * back through getAfterControlUnidades.
     */
    private EControlUnidadesType afterControlUnidades = EControlUnidadesType.NINGUNA;
    
    /**
     * Locks first, then builds the order on a worker thread, so onInitialized runs off the UI
     * thread before locked is cleared. If a check or the MOrder constructor fails, locked stays
     * true and only default filling can still press products.
     */
    public void init(final TicketLine line, final double units, final Runnable onInitialized, final int modifierId)
    {
    	locked = true;
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Nulls.check(line, "ModifiersScreenController.init, line");
                    Nulls.check(onInitialized, "ModifiersScreenController.init, onInitialized");
                    order = new MOrder(line, units, modifierId);
                    onInitialized.run();
                    locked=false;
                }
                catch (NullPointerException ex)
                {
                    notifier.alarm(ex);
                }
                catch (IllegalArgumentException ex)
                {
                    notifier.alarm(ex);
                }
                catch (Exception ex)
                {
                    notifier.err(ex, "NoData");
                }
            }
        }.start();      
    }

    /**
     * Describes the modifier the order is currently on; throws if init has not completed.
     */
    public String getCurrentModifierTitle()
    {
        return order.getCurrentModifier().getDescription();
    }

    /**
     * On any failure the error is reported and an empty list is returned, so the caller can render
     * the point without a null check.
     */
    public List<MPointProduct> getPoint(int row, ESlice slice)
    {
        try
        {
            return order.getOrderPoint(row, slice).getPointContent();
        }
        catch (NullPointerException ex)
        {
            notifier.alarm(ex);
        }
        catch (IllegalArgumentException ex)
        {
            notifier.alarm(ex);
        }
        catch (Exception ex)
        {
            notifier.err(ex, "NoData");
        }

        return new ArrayList<MPointProduct>();
    }

    
    /**
     * Entry point for every product press, including automatic presses from selectFirstProduct and
     * defaultMenuOptions. While doingDefault, the lock is ignored because those presses happen
     * inside a chain that already holds it.
     */
    public void onProductPressed(final MPointProduct pressedProduct)
    {
        if (locked && !doingDefault)
        {
            return;
        }

        // Held from here until a finish, cancel or error path clears it; the stock-check branch
        // below leaves it set.
        locked = true;

        // Rejects presses that would overflow the point. Example: maximum 3, count 2 and
        // askedUnits 2 gives 4 > 3, which is rejected when the point already has a line.
        // askedUnits 4 against maximum 3 is rejected even on an empty point.
        if ((order.getCurrentOrderPoint().getLastTicketLine() != null &&
        		(askedUnits + order.getCurrentOrderPoint().getCount()  > order.getCurrentOrderPoint().getMaximum()))
        		|| (askedUnits > order.getCurrentOrderPoint().getMaximum()))
        {
          // On a normal point, the user sees the full message and the selection refresh, and units
          // go back to 1. During default filling or in a single-modifier menu, the press instead
          // moves on to the next modifier.
          if(!doingDefault && !shouldGoNextMenu())
            {
                askedUnits = 1;
                notifier.showMessage(messages.getString("Atencion"), messages.getString("FullArticles"));
               
                // actualiza la vista del modificador.
                locked=false;
                if (this.onSelectionChangeEvent != null)
                {
                    this.onSelectionChangeEvent.fireEvent(null);
                }
            }
            else
            {
                //si estamos en un menú y queremos añadir más productos del máximo soportado debemos ir a la siguiente página
                next(false);
            }

            return;
        }

        // A single-choice point that is already full is emptied so the new press replaces the
        // previous choice instead of failing as full below.
        if (order.getCurrentOrderPoint().getMaximum() == 1 && order.getCurrentOrderPoint().isFull())
        {
            order.getCurrentOrderPoint().clean();
        }
        try
        {
        	// An unavailable product raises a plain Exception, which the last catch reports before
        	// releasing the lock.
        	if (pressedProduct.getProduct()!=null && pressedProduct.getProduct().isNoDisponible())
        	{
        		throw new java.lang.Exception(messages.getString("ArticuloNoDisponible"));
        	}
        	
        	// A UdsMaxDoc of 0 means no limit. Example: limit 10 with askedUnits 12 resets units
        	// to 1, refreshes the selection and reports the message.
        	if (configTelecomanda.getUdsMaxDoc()!=0 && askedUnits>configTelecomanda.getUdsMaxDoc())
        	{

        		askedUnits = 1;
        		if (this.onSelectionChangeEvent != null)
        		{
        			this.onSelectionChangeEvent.fireEvent(null);
        		}
 
        		throw new java.lang.Exception(messages.getString("UnidadesDemasiadoGrandes"));
        	}
        	
            Nulls.check(pressedProduct, "ModifiersScreenController.onProductPressed, pressedProduct");
            // Still full after the single-choice clean means a multi-choice point with no room
            // left.
            if (order.getCurrentOrderPoint().isFull())
            {
            	locked=false;
                throw new MOrderPointFullException();
            }
            // pedir stock productos del menu
            if ( order.isMenu())
            {
            	// Units follow the starting line, truncated to int with a floor of 1: 2.5 gives 2,
            	// while 0.5 and -3 both give 1.
            	if(shouldGoNextMenu() || doingDefault)
            		askedUnits=(int)order.getLineaInicial().getUnits() >= 1  ? (int) order.getLineaInicial().getUnits() : 1;
                ComprobarStockArticulo receptor = new ComprobarStockArticulo(pressedProduct.getProduct(), askedUnits, true);
                this.onComprobarStockArticuloEvent.fireEvent(receptor);
            }
            else
            {
                //no es menu... llamada a linea normal
                addProduct(pressedProduct.getProduct());
            }
        }
        catch (NullPointerException ex)
        {
            notifier.alarm(ex);
            locked = false;
        }
        catch (IllegalArgumentException ex)
        {
            notifier.alarm(ex);
            locked = false;
        }
        catch (MOrderPointFullException ex)
        {
            notifier.err(ex, "Atencion", "FullArticles");
            locked = false;
        }
        catch (Exception ex)
        {
            notifier.alarm(ex);
            locked = false;
        }
    }

    /**
     * The line is built from a new Product filled by Clone, so the price halving or quartering in
     * finishTicketSelection acts on that instance rather than on the argument.
     */
    public void addProduct(final Product addProduct)
    {
        //... Clon del producto
        final Product pressedProduct = new Product();
        pressedProduct.Clone(addProduct);

        TicketLine line;

        //... 1 o -1 según el signo de la línea inicial
        if (order.getLineaInicial().getUnits() > 0)
        {
            line = new TicketLine(1, pressedProduct);
        }
        else
        {
            line = new TicketLine(-1, pressedProduct);
        }
        line.setNo(noMode);
 
        //añadir formato a la isntancia del producto si se le seña sacado del DB
        try
        {
        	// A format is only looked up for positive codes; a failed lookup leaves the line
        	// without one.
        	if (addProduct.getCodFormato()>0)
        		line.setFormat(this.formatModel.getFormat(addProduct.getCodFormato()));
        }
        catch (Exception F)
        {
        	//si no se puede obtener el formato la linea queda sin formato
        }

        //...Control del peso..
        if (pressedProduct.isByWeight())
        {
            final TicketLine tl = line;

            // The weight prompt answers asynchronously: the entered value becomes the line's
            // units, and canceling only releases the lock. The original addProduct, not the clone,
            // goes on to the complexity check.
            DoublePrompt.ask(messages.getString("Peso"), 0, new DoublePrompt.IDoublePromptResult()
           	{
                @Override
                public void onResult(double value)
                {
                    tl.setUnits(value, 1, 1);
                    tl.setIsCalcIncPrecioUds(configTelecomanda.getTerminalTypeSettings().isCalcIncPrecioUds());
                    checkProductComplex(tl, addProduct);
                }

                @Override
                public void onCanceled()
                {
                    locked = false;
                }
            });
        }
        else //... si no es por peso se continua con el flujo
        {
            checkProductComplex(line, addProduct);
        }
    }


    /**
     * Complex products carry a TicketLinePath of further steps, which checkForNextStep walks.
     * Simple products are placed straight away with no unit control, but still allow the
     * order-point stock path.
     */
    private void checkProductComplex(TicketLine line, Product pressedProduct)
    {
        //... comprobar si producto es complejo. si es así seguir (si es necesario) con el camino que tiene especificado
       if (pressedProduct.isComplex())
        {
        	//Si es un producto complejo cogemos la linea de ticketpath que viene con el producto para poder saber cuales serán los próximos pasos.
            TicketLinePath path = pressedProduct.getTicketLinePath();

            Nulls.check(path, "ModifiersScreenController.thread de onProductPressed, path");
            //... comprobamos si hay siguiente paso o no
            checkForNextStep(path, line);
        }
        else
        {
        	finishTicketSelection(line, false, true);
        }

    }

    public boolean isNoMode()
    {
        return noMode;
    }

    /**
     * The renderer gets the same flag so the product grid can reflect the mode.
     */
    public void setNoMode(boolean value)
    {
        noMode = value;
        pointProductRenderer.setNoMode(noMode);
    }

    public void addOnLineSelectedEventListener(IOnValueEventListener<TicketLine> listener)
    {
        onLineSelectedEvent.addListener(listener);
    }

    /**
     * Negative values throw, and zero is ignored so units never drop below 1. The value is also
     * ignored in single-modifier menus, where askedUnits comes from the point maximum or the
     * starting line instead.
     */
    public void setAskedUnitsValue(int value)
    {
        if (value < 0)
        {
            throw new IllegalArgumentException("Negative units not allowed");
        }
        if(!shouldGoNextMenu() && !DoubleUtils.isZero(value))
        	askedUnits = value;
    }

    public boolean isPointReady()
    {
        return order.getCurrentOrderPoint().isReady();
    }

    public boolean isPointFull()
    {
        return order.getCurrentOrderPoint().isFull();
    }

    /**
     * Returns 0 before init finishes or when there is no current point, so the view can show
     * counters early.
     */
    public int getCurrentMinimum()
    {
        if(order != null && order.getCurrentOrderPoint() != null )
            return order.getCurrentOrderPoint().getMinimum();
        return 0;
    }
    
    public int getCurrentMaximum()
    {
        if(order != null && order.getCurrentOrderPoint() != null )
            return order.getCurrentOrderPoint().getMaximum();
        return 0;
    }
    

    /**
     * Any failure while reading the count is swallowed and reported as 0.
     */
    public int getCount()
    {
        int count = 0;
        try
        {
            if (order != null && order.getCurrentOrderPoint() != null)
            {
                count = order.getCurrentOrderPoint().getCount();
            }
        }
        catch (Exception ex)
        {
            //... allow swallow
        }
        return count;
    }

    public boolean isLastModifier()
    {
    	return order.isLast();
    }

    public boolean isFirstModifier()
    {
    	return order.isFirst();
    }

    /**
     * During default filling nothing is completed: if an incomplete modifier exists, the screen
     * navigates to it, default mode ends, and false is returned. Otherwise the order fills the
     * line, and an incomplete menu raises an alarm and jumps to the incomplete point.
     */
    public boolean fillLine(boolean forceFill)
    {
        try
        {
            if (doingDefault)
            {
                //... cuando estamos rellenando por defecto no hay que completar los menús
                //... si tenemos pedientes de completar tenemos que navegar hasta ellos
                if(order.getOrderIncompleted() != null)
                {
                    navigate(order.getCurrentModifierPosition(), false);
                }

                doingDefault = false;
                return false;
            }
            else
                indexDefault=0;

            order.fillLine(forceFill);
            return true;
        }
        catch(MOrderIncopletedException ex)
        {
            notifier.alarm(messages.getString("Atencion"), messages.getString("EsNecesarioCompletarPlatosMenu"));
            goToIncompletedOrder();
            return false;
        }
        catch (Exception ex)
        {
            notifier.alarm(messages.getString("Atencion"), ex.getMessage());
            return false;
        }
    }

    public MOrder getOrder()
    {
    	return order;
    }

    public void addOnNavigationEventListener(IOnValueEventListener<Boolean> listener)
    {
        this.onNavigationEvent.addListener(listener);
    }

    public void addOnSelectionChangeEventListener(IOnValueEventListener<Void> onSelectionChangeEventListener)
    {
    	this.onSelectionChangeEvent.addListener(onSelectionChangeEventListener);
    }

    public void addOnStepCompletedEventListener(IOnValueEventListener<Void> onStepCompletedEventListener)
    {
        this.onStepCompleted.addListener(onStepCompletedEventListener);
    }

    public void addOnComprobarStockArticuloEvent (IOnValueEventListener<ComprobarStockArticulo> listener)
    {
    	this.onComprobarStockArticuloEvent.addListener(listener);
    }
    
    public void addOnControlUnidadesEvent(IOnValueEventListener<LineControlUnidades> listener)
    {
    	this.onControlUnidadesEvent.addListener(listener);
    }

    public void addOnDeletedLine(IOnValueEventListener<TicketLine> listener)
    {
    	this.onLineDeleted.addListener(listener);
    }

    public int getCurrentModifierPosition()
    {
        return order.getCurrentModifierPosition();
    }

    /**
     * For a menu whose current point offers exactly one modifier, the first product is pressed
     * automatically with askedUnits set to the point maximum, or 1 when the maximum is 0. The
     * press still obeys the lock rules of onProductPressed.
     */
    public void selectFirstProduct()
    {
        //... el menu en casos especiales pide que se seleccione automaticamente el primer producto del punto
        if (order.isMenu() && order.getCurrentModifierCount() == 1)
        {
        		if(getCurrentMaximum() > 0)
        			askedUnits = getCurrentMaximum();
        		else
        			askedUnits = 1;
            	
        	 onProductPressed(order.getCurrentFirstOrderPoint());
        }
    }

    public ESlice getCurrentSlice()
    {
        return order.getCurrentSlice();
    }

    /**
     * Moves to the next modifier after validating the current one, and during default filling
     * chains into defaultMenuOptions for the new point.
     */
    public void next(final boolean forceNext)
    {
        boolean forced = forceNext;

        try
        {
        	//en menús con mínimo obligatorio que se han de completar se fuerza la comprobación del punto
        	if ((order.isMenu() && order.getCurrentOrderPoint().getMinimum()>0
                    && !order.getCurrentOrderPoint().isOptional() && order.getLineaInicial().getProduct().getCompletarPlatosMenu())
        			? true:forced )
            {
                forced = true;
            }

            // A forced move from an unready point is refused with the selectNItems message showing
            // the minimum, except during default filling.
            if (forced && !order.isCurrentModifierReady() && !this.doingDefault)
            {
                throw new Exception(String.format(messages.getString("selectNItems"), order.getCurrentModifier().getMinimum()));
            }
            
            try
            {
                // On the last automatic single-modifier menu point that is already full there is
                // nowhere to go, so the lock is released and nothing else happens.
                if(this.order.isLast() && this.order.getCurrentOrderPoint().isFull() && this.order.getCurrentModifierCount() == 1 && this.order.isMenu())
                {
                	locked = false;
                	return;
                }

                // Default filling ends on the last modifier in three cases: the point is full and
                // not splitable, the modifier has no defaults, or every default product has been
                // tried. The line is then filled using the seller's force-complete setting.
                if ((doingDefault && order.isLast() && shouldGoNext()) || 
                		(doingDefault && order.isLast() && !shouldGoNext() && !(hasDefaultModifs(order.getCurrentModifier().getModifierId())))||
                			(doingDefault && order.isLast() && productsDefault.size()==indexDefault))
                {
                    setAskedUnitsValue(1);
                    fillLine(selectedSeller.getSelectedSeller().getConfig().isForceCompleteOrdersMenu());
                    doingDefault = false;
                    return;
                }

                // Counters and navigation are refreshed right after advancing, and the default
                // index restarts for the new point's product list.
                order.next();
                onCountingChangeEvent.fireEvent(null);
                onNavigationEvent.fireEvent(false);
                setIndexDefault(0);

                // Default filling continues on the new point with its own products. Otherwise the
                // screen unlocks and may auto-press the first product of a single-modifier menu
                // point.
                if (doingDefault && !shouldGoNextMenu())
                {
                    setDefaultProducts();
                    setIndexDefault(0);
                    defaultMenuOptions();
                }
                else
                {
                    locked = false;
                    selectFirstProduct();
                }
            }
            catch (Exception e)
            {
                notifier.err(e, "NoData");
            }

        }
        catch (Exception ex)
        {
            notifier.alarm(ex);
        }

    }

    /**
     * Runs on a worker thread: the lock is released before listeners hear about the navigation and
     * count change.
     */
    public void prev()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    order.prev();
                    locked = false;
                    onNavigationEvent.fireEvent(false);
                    onCountingChangeEvent.fireEvent(null);
                }
                catch(Exception e)
                {
                    notifier.err(e, "NoData");
                }
            }
        }.start();
    }

    public void navigate(int index, boolean isDoingDefault)
    {
        navigate(index, isDoingDefault, null);
    }

    /**
     * The flag passed in is sent as the navigation event value; the local copy shadows the
     * doingDefault field and does not change it. A given then runs after the events.
     */
    private void navigate(int index, boolean isDoingDefault, final UiRunnable then)
    {
        final boolean doingDefault = isDoingDefault;
        final int modIndex = index;

        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                	order.navigate(modIndex);
                    onNavigationEvent.fireEvent(doingDefault);
                    onCountingChangeEvent.fireEvent(null);
                    if (then != null)
                        then.run();
                }
                catch(Exception e)
                {
                    notifier.err(e, "NoData");
                }
            }
        }.start();

    }

    /**
     * Same worker-thread pattern as prev, moving to a slice instead of a position and always
     * signaling false.
     */
    public void navigate(final ESlice slice)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    order.navigate(slice);
                    onNavigationEvent.fireEvent(false);
                    onCountingChangeEvent.fireEvent(null);
                }
                catch(Exception e)
                {
                    notifier.err(e, "NoData");
                }
            }
        }.start();
    }

    public void addOnCountingChangeEventListener(IOnValueEventListener<Void> listener)
    {
        this.onCountingChangeEvent.addListener(listener);
    }

    public List<Map<ESlice, List<TicketLine>>> generateDishesList()
    {
        return order.generateList();
    }

    public List<Modifier> getModifiers()
    {
    	return order.getModifiers();
    }

    /**
     * With unit control requested for a controlled product, nothing is removed here: an event is
     * fired with the units to return and false is returned.
     */
    public boolean removeLine(int position, ESlice slice, TicketLine line, boolean checkControlUnidades)
    {
        try
        {
        	if (checkControlUnidades && line.getProduct().isControlarUnidades())
            {
            	this.afterControlUnidades = EControlUnidadesType.BORRARUNIDADES;
                final String keyTaskUnidades = UUID.randomUUID().toString();
                double units = 1;
                	// Example: a starting line of 2 units gives -1, a negative starting line gives
                	// 1, and a by-weight line of 0.75 gives -0.75.
                	units *= order.getLineaInicial().getUnits() > 0 ? -1 : 1;
                double unidades =  line.getProduct().isByWeight() ?  -line.getUnits() : units; 

                LineControlUnidades receptor = new LineControlUnidades (line.getProduct(), unidades, keyTaskUnidades);
                receptor.setLineaTicket(line);
                onControlUnidadesEvent.fireEvent(receptor);
                
                return false;
            }
        	else
        	{
	            //... Eliminamos la linea
	            order.getOrderPoint(position, slice).removeLine(line);
	            // Forgetting the product lets default filling add it again later.
	            deleteDefaultProduct(line.getProduct());
	            //... lanzamos el evento
	            if(!order.isMenu())
	            {
	                // Outside menus, prices are recalculated only when the modifier at that
	                // position has free products; menus notify deletion listeners instead.
	                if(order.getModifiers().get(position).getFreeProducts().size() > 0)
	                    order.getOrderPoint(position, slice).recalculatePrices();
	            }
	            else
	                onLineDeleted.fireEvent(line);
	
	            onNavigationEvent.fireEvent(false);
	
	            //... lanzamos el evento de nuevo para los contadores
	            this.onCountingChangeEvent.fireEvent(null);
	            return true;
        	}
        }
        catch (Exception ex)
        {
            notifier.alarm(ex);
        }
        return false;
    }

    /**
     * Matches by product id and removes only the first matching entry; nothing happens when the
     * product was not added by default filling.
     */
    public void deleteDefaultProduct (Product product)
    {
    	boolean isOnDefault = false;
    	int i = 0;
    	for(i=0; i< productsAdded.size(); i++)
    	{
    		if(productsAdded.get(i).getId() == product.getId())
    		{
    			isOnDefault =true;
    			break;
    		}
    	}
    	
    	if(isOnDefault)
    	   this.productsAdded.remove(i);
    }
    
    /**
     * Only moves backwards: with the first invalid modifier at 1 and the current position at 3, it
     * navigates to 1; an invalid index at or after the current position changes nothing.
     */
    public void fixNavigation()
    {
        if (order == null)
        {
            return;
        }
        int invalidModifier = order.getFirstInvalidModifier();

        if (invalidModifier >= order.getCurrentModifierPosition())
        {
            return;
        }
        navigate(invalidModifier, false);
    }

    public boolean isSplitable()
    {
        return order.isSplitable();
    }

    /**
     * True when the current point has no room left and the order cannot be split.
     */
    public boolean shouldGoNext()
    {
        return isPointFull() && !isSplitable();
    }

    public TicketLine getCurrentTicketLine()
    {
        return order.getCurrentOrderPoint().getLastTicketLine();
    }
    
    public TicketLine getLastTicketLine()
    {
        return order.getLastTicketLine();
    }

    /**
     * Any failure in the model is answered with NoModifiers.
     */
    public TModifierType getModifierType(int modifierId)
    {
        try
        {
            return modifiers.getTypeModifier(modifierId);
        }
        catch (Exception ex)
        {
            return TModifierType.NoModifiers;
        }
    }

    /**
     * Places a built line into the current point, or hands it off to the unit-control event, and
     * then releases the press.
     */
    public void finishTicketSelection(TicketLine line, boolean controlUnits, boolean allowAddOrderPoint)
    {
        try
        {
            // Single-modifier menu points take their maximum as the unit count, like
            // selectFirstProduct.
            if(order.isMenu() && order.getCurrentModifierCount() == 1)
            {
            	if(getCurrentMaximum() > 0)
            		askedUnits = getCurrentMaximum();
            	else
            		askedUnits = 1;
            }

            // Without controlUnits, each copy is 1 or -1 by the line's own sign. With
            // controlUnits, the line units take the starting line's sign. By-weight lines always
            // use their weight with that sign: 0.75 kg against a starting line of -2 gives -0.75.
            final double lineaInicialUnits = order.getLineaInicial().getUnits() > 0 ? 1 : -1;
            double unidades = controlUnits ? line.getUnits() * lineaInicialUnits :
                    (line.getUnits() >= 0 ? 1 : -1);

            unidades = line.getProduct().isByWeight() ? (line.getUnits() * lineaInicialUnits) : unidades;
            
            // A menu product under unit control, outside no-mode, fires the event with unidades
            // times askedUnits (for example 1 × 3 = 3) and returns. The lock and askedUnits stay
            // untouched, and no selection events fire.
            if (allowAddOrderPoint && line.getProduct().isControlarUnidades() && order.isMenu() && !isNoMode())
            {
                this.afterControlUnidades = EControlUnidadesType.ADDUNIDADESDIF;
                //... comprobar stock
                final String keyTaskUnidades = UUID.randomUUID().toString();
                int unidadesABajar = askedUnits;
                
                LineControlUnidades receptor = new LineControlUnidades (line.getProduct(), unidades* unidadesABajar,keyTaskUnidades);
                receptor.setLineaTicket(line);
                onControlUnidadesEvent.fireEvent(receptor);

                return;
            }
            else
            {
                // The full price is kept as the initial price before any slice split below.
                line.getProduct().setInitialPrice(line.getProduct().getPrice().doubleValue());

        		// Half slices halve the price and quarter slices quarter it; for example, 8.00 on
        		// TOP_LEFT becomes 2.00. Any other slice keeps the full price.
        		switch (order.getCurrentSlice()) 
        		{
    			case TOP:
    			case BOTTOM:
    				if (line.getProduct()!=null)
    					line.getProduct().setPrice(new Amount(line.getProduct().getPrice().doubleValue()/2,line.getProduct().getPrice().getCurrency()));
    				break;
    			case BOTTOM_LEFT:
    			case BOTTOM_RIGHT:
    			case TOP_LEFT:
    			case TOP_RIGHT:
    				if (line.getProduct()!=null)
    					line.getProduct().setPrice(new Amount(line.getProduct().getPrice().doubleValue()/4,line.getProduct().getPrice().getCurrency()));
    				break;
    			default:
    				break;
    			}
                // Menu lines take fixedOrder when one was set, otherwise the modifier's own order;
                // other lines use the 1-based modifier position.
                if(order.isMenu())
                {
                    if(fixedOrder != -1)
                        line.setOrden(fixedOrder);
                    else
                        line.setOrden(order.getCurrentModifier().getOrder());
                }
                else
                    line.setOrden(order.getCurrentModifierPosition() +1);

                // Orders the same line once per asked unit. For example, askedUnits 3 makes three
                // orderLine calls with the same unidades.
                if (askedUnits < 2)
                {
                    order.getCurrentOrderPoint().orderLine(line, unidades, true, true);
                }
                else
                {
                    for (int i = 1; i <= askedUnits; i++)
                    {
                        order.getCurrentOrderPoint().orderLine(line, unidades, true, true);
                    }

                }
            }
        }
        catch (MOrderPointFullException ex)
        {
            notifier.err(ex, "Atencion", "FullArticles");
        }

        // Reached after a normal placement and after a full-point error alike, so listeners always
        // refresh and the lock is released.
        this.onLineSelectedEvent.fireEvent(line);
        this.onCountingChangeEvent.fireEvent(null);
        this.onSelectionChangeEvent.fireEvent(null);
        locked = false;
        // While defaulting, askedUnits keeps the starting-line units for the next automatic press.
        if(!this.doingDefault)
            askedUnits = 1;
    }

    /**
     * Walks a complex product's steps recursively. Each step opens TicketStepActivity, and its
     * result either resumes with the returned path or abandons the line.
     */
    private void checkForNextStep(final TicketLinePath path, final TicketLine line)
    {
        if (path.next())
        {
            // The line is pushed before the activity opens and popped in both result branches, so
            // the stack stays balanced per step.
            stack.push(line);

           Bundle bundle = new Bundle();
           bundle.putSerializable("TicketStep", path.getCurrentStep());
           bundle.putSerializable("TicketPath", path);
           bundle.putInt("ModifierId", -1);
           bundle.putBoolean("LoadFromLine", false);
           bundle.putInt("FixedOrder", getFixedOrder());

           addLinea = true;
           robot.request(TicketStepActivity.class, bundle, new IOnActivityResponseListener()
            {
                @Override
                public void onActivityResponse(int resultCode, Intent intent)
                {
                    switch (resultCode)
                    {
                        // The activity returns the advanced path, and the walk continues with the
                        // line popped from the stack.
                        case Activity.RESULT_OK:
                        	Bundle bundle = intent.getExtras();
                        	TicketLinePath newPath = (TicketLinePath)bundle.getSerializable("TicketPath");

                        	TicketLine pripLine = stack.pop();

							checkForNextStep(newPath, pripLine);
                            break;

                        // Canceling drops the pending line. In default filling, the last
                        // auto-added product is also forgotten and the index moves past it so it
                        // is not tried again.
                        case Activity.RESULT_CANCELED:
                        	stack.pop();

                           //...caso menu, hemos anyadido una linea al menu, pero ahora no podemos pasar al siguiente paso por hacer
                            //..hemos quitado la linea
                        	if (order.isMenu() && doingDefault)
                        	{
                        		productsAdded.remove(productsAdded.size()-1);
                        		indexDefault++;
                        	}

                            onLineSelectedEvent.fireEvent(null);
                            locked = false;
                            break;
                    }
                }


            });
        }
        else
        {
            // Reached when the path has no more steps; with both flags set, the combo price
            // difference is asked once before finishing.
            if(this.addMenu && this.addLinea) //se tiene que pedir la diferencia de precio de combo
            {
                this.addLinea = false;
                askForPriceInc(path, line, line.getProduct());            
            }
            else
                finishTicketSelection(line, false, true);
        }
    }

    /**
     * Only lines whose format reports isFormat get the prompt. The entered value becomes the price
     * in the main currency, and a product with formats goes back to checkForNextStep with the same
     * path.
     */
    private void askForPriceInc(final TicketLinePath path, final TicketLine l, final Product product)
    {
        if(l.getFormat() != null && l.getFormat().isFormat())
        {
            DoublePrompt.ask(messages.getString("IncrementoPrecio"), new DoublePrompt.IDoublePromptResult()
            { 
                @Override
                public void onResult(double value)
                {
                    l.changePrice(new Amount(value, currency.getMainCurrency()));
                    
                    if(product.hasFormats())
                        checkForNextStep(path, l);
                    else
                        finishTicketSelection(l, false, true);
                }
    
                @Override
                public void onCanceled()
                {
                    cancelSelectProduct();
                }
            });
        }
        else
            finishTicketSelection(l, false, true);
    }

    /**
     * Pops the line pushed by checkForNextStep, so it must only follow a push; it also clears the
     * selection and the lock.
     */
    public void onCancel()
    {
        stack.pop();
        onLineSelectedEvent.fireEvent(null);
        locked = false;
    }

    /**
     * Connection or other failures are shown as an alarm and answered with an empty list.
     */
    public List<Modifier> getAllModifiers(int productId)
    {
        try
        {
            return modifiers.getModifiers(productId);
        }
        catch (ConnectionException ex)
        {
            this.notifier.alarm(ex.getMessage());
            return new ArrayList<Modifier>();
        }
        catch (Exception e)
        {
            this.notifier.alarm(e.getMessage());
            return new ArrayList<Modifier>();
        }
    }
    
    public int loadModifier(int modifierPosition) throws Exception 
    {
        return this.order.loadModifier(modifierPosition);
    }
    
    public boolean productHasModifiers(int productID)
    {
        return modifiers.productHasModifiers(productID);
    }

    /**
     * Prefers the last line of the current point and falls back to the order's last line; the
     * result can be null.
     */
    public TicketLine getPuedoIntroducirComentarioLibreEnArticulo() {
    	// se ha de mirar por la iltimoa linea seleccionada (current)...
    	// sino hay current, se ha de mirar por la ultima.
    	TicketLine l=this.getCurrentTicketLine();
    	if (l==null) l=getLastTicketLine();

    	return l;
    }

	/**
	 * The comment is stored with code 0 and a '#' prefix, and only when a line exists that has not
	 * been sent; otherwise the call does nothing.
	 */
	public void addFreeComment(String comment)
	{
		TicketLine l = this.getPuedoIntroducirComentarioLibreEnArticulo();
		// proceso:
		// - si la linea esta marcada enviada, no se puede:
		// - añadir el texto como todo comnetario (SIEMPRE CON '#':
		if ((l!=null) && (l!=null))
		{
    		// linea no enviada, se puede poner el coemntario
			if (!l.getEnviada())
			{
	        	Comment fc = new Comment();
		        	fc.setCodComment(0);
		        	fc.setDescription("# "+comment);
		        	fc.setSelected(true);
	        	l.getComentarios().add(fc);
			}
		}
	}

	/**
	 * Skips forward over full, non-splitable points, with each advance failure swallowed. If that
	 * ends on a full last point, it rewinds to the first modifier. It then navigates to the
	 * current slice on a worker thread.
	 */
	public void ordersComplets()
	{
	    //... nos colocamos en el primer pedible continuo despue de current
	    while(shouldGoNext() && !order.isLast())
            try
            {
                order.next();
            }
            catch (Exception e)
            {
                //allow swallow
            }

        boolean isCurrentCompleted = order.isLast() && isPointFull();

	    //... si lo que tenemos seleccionado esta completo nos vamos al primer modificador
	    if(isCurrentCompleted)
	    {
	        while(!order.isFirst())
	            try
                {
                    order.prev();
                }
                catch (Exception e)
                {
                    //allow swallow
                }
	    }

	    ESlice slice = order.getCurrentSlice();
	    navigate(slice);
	}

	public void setAddMenu(boolean addMenu)
    {
        this.addMenu = addMenu;
    }

    /**
     * True for a menu whose current point has a single modifier; this single-choice case changes
     * how units and navigation behave across the class.
     */
    public boolean shouldGoNextMenu()
    {
        return order.isMenu() && order.getCurrentModifierCount() == 1;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    /**
     * Connection failures are printed and read as not default.
     */
    public boolean isDefaultModif(int idModifier, int numModif)//para mirar el numero de modificador que tiene el producto
    {
        boolean isDefault = false;

        try
        {
        	isDefault =   this.modifiers.isDefaultModifier(idModifier, numModif);
        		
        }
        catch (ConnectionException e)
        {
            e.printStackTrace();
        }
		return isDefault;
    }

    /**
     * Presses the next default product of the current point. It skips products that are not
     * defaults for this modifier and those already added. When nothing is left, it calls
     * next(true), which chains into the following point while doingDefault holds.
     */
    public void defaultMenuOptions()
    {
    	Modifier modifiers = order.getCurrentModifier();
    	
    	if (!hasDefaultModifs(modifiers.getModifierId()) && !shouldGoNext())
    	{
	        next(true);
	        return;
    	}
    	
    	// Advances past products that the current modifier does not mark as default; each test is
    	// a model query.
    	while (indexDefault<productsDefault.size() && !isDefaultModif(order.getCurrentModifier().getModifierId(),productsDefault.get(indexDefault).getId()))
    	{
    		indexDefault++;
    	}
    	boolean	isAdded = false;
    	
    	// Membership here uses the list's contains on Product, while deleteDefaultProduct matches
    	// by id.
    	if (indexDefault<productsDefault.size())
    		isAdded = productsAdded.contains(productsDefault.get(indexDefault));
    	
    	if ((indexDefault<productsDefault.size()) && !isAdded)
    	{
	        MPointProduct pp = new MPointProduct(productsDefault.get(indexDefault));
	        productsAdded.add(productsDefault.get(indexDefault));
	        onProductPressed(pp);
    	}
    	else
    	{
    		// A default that was already added is skipped with a recursive call while the point
    		// still has room or can be split.
    		if (isAdded && !shouldGoNext())
    		{
    			indexDefault++;
    			defaultMenuOptions();
    			return;
    		}    		
    		next(true);
    	}
    }

    /**
     * Snapshot of the current point's products; it must be refreshed after every move, as next
     * does.
     */
    public void setDefaultProducts()//Todos los productos del punto con sus modificadores por defecto
    {
    	productsDefault = order.getCurrentOrderPoint().getProducts();
    }

    public void setIndexDefault(int value)
    {
    	indexDefault = value;
    }

    public void setDoingDefault(boolean value)//para poner que se esta en por defecto
    {
    	doingDefault = value;
    }

    public boolean isDoingDefault()
    {
    	return doingDefault;
    }

    /**
     * Example: maximum 4, indexDefault 2 and askedUnits 2 give true when the point is not already
     * blocked by shouldGoNext.
     */
    public boolean shouldGoNextDefault()
    {
        return !shouldGoNext() && order.getCurrentOrderPoint().getMaximum() == indexDefault *askedUnits;
    }

    /**
     * Connection failures are printed and read as no defaults.
     */
    private boolean hasDefaultModifs(int modifierId)
    {
    	boolean data = false;
    	try
		{
			data= modifiers.hasDefaultModifiers(modifierId);
		}
		catch (ConnectionException e)
		{
			e.printStackTrace();
		}
		return data;
    }

    /**
     * Same condition next uses to stop on the last automatic single-modifier point.
     */
    public boolean isLastAutoModifier()
    {
        return this.order.isLast() && this.order.getCurrentOrderPoint().isFull()
                    && this.order.getCurrentModifierCount() == 1 && this.order.isMenu();
    }

    /**
     * Resets the order, then empties every point while walking forward, so the order ends on its
     * last modifier. Any failure is printed and leaves the reset partly done.
     */
    public void resetSelectedProducts()
    {
    	try
    	{
	        order.reset();
	        order.getCurrentOrderPoint().clean();
	
	        while (order.isLast() == false)
	        {
	            order.next();
	            order.getCurrentOrderPoint().clean();
	        }
	
	        this.productsAdded.clear();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }


    /**
     * Navigation runs on a worker thread, and once the move completes selectFirstProduct follows
     * on the UI thread, after the navigation events. With no incomplete order, the order is reset
     * at the current position instead.
     */
    public void goToIncompletedOrder()
    {
        try
        {
            doingDefault = false;

            int lastPosition = this.order.getCurrentModifierPosition();
            MOrder incompleted = order.getOrderIncompleted();

            if (incompleted != null)
            {
                navigate(incompleted.getCurrentModifierPosition(), false, new UiRunnable()
                {
                    @Override
                    public void uiRun()
                    {
                        selectFirstProduct();
                    }
                });
            }
            else
            {
                this.order.reset(lastPosition);
                selectFirstProduct();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public boolean needToSelectFirstProduct()
    {
        return this.order.isMenu() && this.order.getCurrentModifierCount() == 1;
    }

   /**
    * Expands each matching ticket line into one-unit clones, one per unit not yet credited, priced
    * from the matching point product. Units 3 with 1 credited gives 2 clones. Units 1.5 gives 2,
    * because the loop counts while i < 1.5.
    */
   public ArrayList<TicketLine> getLinesFromTicketInOrder(ArrayList<TicketLine> lines)
    {
        int index;
        ArrayList<TicketLine> toOrder = new ArrayList<TicketLine>();
        List<Product> listProdOrder = order.getCurrentOrderPoint().getProducts();//todos los productos que hay en el punto
        Product product;
        TicketLine tl;

        for(TicketLine line : lines)
        {
            for(index = 0 ; index < listProdOrder.size() ; index++)
            {
                product = listProdOrder.get(index);

                if (line.getProduct().getId() == product.getId())
                {
                	//Las uds ya abonadas no se vuelven a cocinar.
                	double unidadesACocinar=line.getUnits()-line.getUdsAbonadas();
                  if (unidadesACocinar>0)
                  {
	                  for (int i = 0; i < unidadesACocinar; i++)
	                  {
	                	  	tl = line.clone();
	                	  	tl.setUnits(1, 1, 0);
							tl.setGuidLinea(line.getGuidLinea());
	
	                	  // la linea toma el precio del producto del punto, también en su formato
	                	  tl.getProduct().setPrice(product.getPrice());
	                	  if (tl.getFormat()!=null)
	                		  tl.getFormat().setPrice(product.getPrice());
	
	                	  toOrder.add(tl);
	                  }
                  }
                }
           }
        }

        return toOrder;
    }


	public MOrderPoint getCurrentOrder()
    {
		return order.getCurrentOrderPoint();
    }

    public int getFixedOrder()
    {
        return fixedOrder;
    }

    public void setFixedOrder(int fixedOrder)
    {
        this.fixedOrder = fixedOrder;
    }

   /**
    * Same menu and non-menu split as the end of onProductPressed, but with none of its lock,
    * capacity or availability checks.
    */
   public void doAddProduct(Product product)
   {
	  if ( order.isMenu())
        {
      	  if(shouldGoNextMenu() || doingDefault)
      	  {
      		  //assignar unidades a producto segun unidades de linea de ticket.
      		  askedUnits=(int)order.getLineaInicial().getUnits() >= 1  ? (int) order.getLineaInicial().getUnits() : 1;
      	  }
              ComprobarStockArticulo receptor = new ComprobarStockArticulo(product, askedUnits, true);
      	  
      	  	this.onComprobarStockArticuloEvent.fireEvent(receptor);
        }
       else
        {
              //no es menu... llamada a linea normal
       		addProduct(product);
        }
	  
	  
   }

	/**
	 * Ends a selection without adding anything, telling listeners with a null line and releasing
	 * the lock.
	 */
	public void cancelSelectProduct() {
        onLineSelectedEvent.fireEvent(null);
        locked = false;
		
	}

	public EControlUnidadesType getAfterControlUnidades() {
		return afterControlUnidades;
	}
	
}

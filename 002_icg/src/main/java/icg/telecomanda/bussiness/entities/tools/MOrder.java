/*
 * Builds and edits the modifier choices of one ticket line, walking through the line's modifiers
 * one position at a time. For each position it keeps a map from slice to MOrderPoint that holds
 * the chosen products. The constructor loads the modifier list from ModifiersModel. It then either
 * replays the line's stored modifiers into those points or prepares an empty first point.
 * Navigation methods move current and currentSlice and end by preparing the point, so
 * currentOrderPoint follows the cursor. fillLine writes the points back into the ticket line and
 * recalculates its prices.
 */
package icg.telecomanda.bussiness.entities.tools;

import com.google.inject.Inject;

import icg.common.guice.InjectorAccess;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.bussiness.entities.tools.exceptions.MOrderIncopletedException;
import icg.telecomanda.bussiness.model.implementations.ModifiersModel;
import icg.telecomanda.bussiness.types.ESlice;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MOrder {

	/**
	 * Negative units are flipped to positive. For menus, units later scales each point's maximum
	 * in prepareSlice.
	 */
	public MOrder(TicketLine filledTicketLine, double units, boolean forceMenus, int initialModifierId) throws Exception {
        Nulls.check(filledTicketLine, "MOrder constructor, filledInTicketLine");
        Nulls.check(filledTicketLine.getProduct(), "MOrder constructor, filledInTicketLine.getProduct()");

        if (units < 0)
        	units *= -1;
        
        // Fills the injected modifiersModel field, which is set nowhere else; every modifiersModel
        // call below depends on this running first.
        InjectorAccess.inject(this);
        
        this.filledTicketLine = filledTicketLine;
        this.units = units;
        this.forceMenus = forceMenus;

        // Any id other than -1 and -2 loads just that modifier. A menu product or -2 loads all
        // product modifiers. Otherwise the ids already on the line are used, falling back to the
        // product's auto modifiers when the line has none.
        if (initialModifierId != -1 && initialModifierId != -2) //comes from a specify modifier
		    modifiers = modifiersModel.getModifier(initialModifierId, filledTicketLine.getProduct());
        else if (filledTicketLine.getProduct().isMenu() || initialModifierId == -2) //all modifiers
		    modifiers = modifiersModel.getAllProductModifiers(filledTicketLine.getProduct());
        else  //automatic modifiers or configured
        {
        	if (filledTicketLine.getModifiers().size() > 0)
        		modifiers = modifiersModel.getModifiers(filledTicketLine.getIdsModifiers(), filledTicketLine.getProduct());
        	else
        		modifiers = modifiersModel.getProductAutoModifiers(filledTicketLine.getProduct());
        }
        
		//check for product without modifiers
        if (modifiers.size() <= 0)
            throw new Exception("The product has modifiers but they could not be recovered");

		//at start we don't have any modifier's group in the order and we point on the first one
		current = 0;
		// fillOrderPointWithModifiersLine may later move current away from 0, to the first unready
		// or first replayed modifier.
		currentSlice = ESlice.FULL;

		if (initialModifierId != -1 && initialModifierId != -2)
		{
			// With a specific id, the line is replayed only if it already holds that modifier;
			// otherwise position 0 gets a fresh point.
			if (filledTicketLine.hasModifier(initialModifierId))
				//get modifiers from line
				fillOrderPointWithModifiersLine();
			else
				//we create an empty order point
				prepareOrderPoint();
		}
		else
		{
			if (filledTicketLine.getModifiers().size() > 0)
				//get modifiers from line
				fillOrderPointWithModifiersLine();
			else 
				//we create an empty order point
				prepareOrderPoint();
			
			// For -2 the cursor is sent back to position 0, undoing the jump the replay made;
			// currentSlice is kept.
			if (initialModifierId == -2)
				reset();
		}
	}

	public MOrder(TicketLine filledInTicketLine, double units, int initialModifierId) throws Exception {
		// forceMenus follows the product's menu flag, so menu points get a minimum equal to their
		// maximum.
		this (filledInTicketLine, units, filledInTicketLine.getProduct().isMenu(), initialModifierId);
	}

	public MOrderPoint getCurrentOrderPoint() {
		return currentOrderPoint;
	}

	public boolean isMenu() {
		return filledTicketLine.getProduct().isMenu();
	}

	/**
	 * Menus never split; otherwise only the current modifier's flag counts.
	 */
	public boolean isSplitable(){
		return isMenu() ? false : getCurrentModifier().isSplitable();
	}

	public Modifier getCurrentModifier() {
		return modifiers.get(current);
	}
	
	public int getCurrentModifierCount(){
		return getCurrentOrderPoint().getPointContent().size();
	}

	/**
	 * Gives a placeholder around an empty Product when the current point holds nothing, so callers
	 * always get an object.
	 */
	public MPointProduct getCurrentFirstOrderPoint(){
		if (getCurrentOrderPoint().getPointContent().size() > 0)
			return getCurrentOrderPoint().getPointContent().get(0);
		else
			return new MPointProduct(new Product());
	}

	/**
	 * This method will return the Point object which corresponds to the introduced coordinates,
	 * but it is specially designed for menus, the return object will be supported by a slice automatically prepared when needed.
	 * So this object can be used without calling to any prepare method, the MOrderPoint constructor should already be called in this method.
	 */
	public MOrderPoint getOrderPoint(int modifierPosition, ESlice slice) throws Exception 
	{
		// Rejects a position outside modifiers and any non-FULL slice for menus or unsplittable
		// modifiers, before any point is created.
		validatePointCoordinate(modifierPosition, slice);
		
		// Adds missing positions up to modifierPosition and the requested slice, so the get below
		// finds a point.
		prepareOrderPoint(modifierPosition, slice);
		
		return order.get(modifierPosition).get(slice);
	}

	public boolean isLast(){
		// Compares against modifiers, not order, so it holds for the last modifier even if that
		// position was never prepared.
		return current >= modifiers.size() - 1;
	}
	
    /**
     * Throws MOrderIncopletedException only when checkComplete is set and the product is a menu
     * that isMenuCompleted rejects. Per-modifier minimum failures throw a plain Exception.
     */
    public void fillLine(boolean checkComplete) throws MOrderIncopletedException, Exception {
        if (checkComplete && isMenu() && !isMenuCompleted())
            throw new MOrderIncopletedException();

        // The line's modifiers are rebuilt from scratch. If a minimum check throws midway, the
        // line keeps only the modifiers written before the failing one, and prices are not
        // recalculated.
        filledTicketLine.getModifiers().clear();

        TicketLineModifier ticketModifier;
        List<TicketModifierSlice> slices;

        //////////////////////////////////////////////////////
        //we verify any possible order error and load modifiers to ticketLine
        ////////////////////////////////////////////////////
        for (int i = 0; i < modifiers.size(); i++)
        {
            Modifier modifier = modifiers.get(i);
            ticketModifier = new TicketLineModifier();

            slices = getModifierSlices(i, modifier);

            // getModifierSlices always returns a list; an empty one means nothing was chosen, and
            // the modifier is left off the line.
            if (slices != null && !slices.isEmpty()) //maybe null...
            {
                ticketModifier.withModifierId(modifier.getModifierId())
                            .withDescription(modifier.getDescription())
                            .withHasSlices(modifier.isSplitable())
                            .withOrder(modifier.getOrder())
                            .withSlices(slices);

                //we first remove the modifier to avoid having several copies of it
                //later when we invoke fillLine(line) in external levels
                filledTicketLine.deleteModifier(modifier.getModifierId());
                filledTicketLine.getModifiers().add(ticketModifier);
            }

            //check the minimum of each modifier
            if (isModifierIncomplete(modifier, slices))
                throw new Exception(String.format(Messages.messages.getString("selectNItemsName"), modifier.getMinimum(), modifier.getDescription()));
        }

        //we fill prices
        filledTicketLine.calcFormatPricesNO();

        
    }
    
    /**
     * Valida la opcion con slice FULL y con 0 articulos si es posible o no
     */
    private boolean isModifierIncomplete(Modifier modifier, List<TicketModifierSlice> slices)
    {
    	// Only the first non-empty slice is measured. For example, minimum 2 with one line in that
    	// slice counts as incomplete before the relaxations below.
    	boolean incomplete = modifier.getMinimum() > 0 && (slices.isEmpty() || slices.get(0).getLines().size() < modifier.getMinimum());
    	
    	if (incomplete)
    	{
    		if (isMenu())
    		{
	    		// Inside a menu the first test is always false, so the flag is cleared only for
	    		// optional modifiers or when the initial line's product has getCompletarPlatosMenu
	    		// off.
	    		if (!isMenu() || modifier.isOptionalOrder() || !getLineaInicial().getProduct().getCompletarPlatosMenu())
	    			incomplete = false; //no tener que seleccionar un producto válido
    		}
    	}

    	if (incomplete)
		{
	    	// Outside menus, a non-automatic modifier other than the current one is not reported.
	    	if (!isMenu())//Para pedidos A LA CARTA se ignoran en la opcion que se quiere seleccionar
	    	{
				if (modifier.getModifierId() != modifiers.get(current).getModifierId() &&
					!modifier.isAutomatic())
				{
					incomplete = false;
				}
	    	}
		}

    	
    	// Combined with the block above, outside menus only automatic modifiers can ever be
    	// reported incomplete.
    	if (!isMenu()) //outside menus only automatic modifiers are validated
    		if (!modifier.isAutomatic())
    			incomplete = false;
    	
    	return incomplete;
    }

	public int getCurrentModifierPosition() {
		return current;
	}

	public ESlice getCurrentSlice() {
		return currentSlice;
	}

	public boolean isCurrentModifierReady() {
		return isModifierReady(current);
	}

	/**
	 * check if it can go further, if not it remains in the same place
	 * when it moves, full slice is assigned
	 * preparation of the new modifier is done if necessary
	 */
	public void next() throws Exception {
		// At the last modifier the cursor stays and the slice is left as it was; moving always
		// resets to FULL.
		if (current >= modifiers.size() - 1)
			return;
		
		current++;
		currentSlice = ESlice.FULL;

		prepareOrderPoint();
	}

	/**
	 * check if it can go back, if not it remains in the same place
	 * the full slice is assigned when it moves
	 * preparation of the new modifier is done if necessary
	 * @throws Exception 
	 */
	public void prev() throws Exception {
		// At position 0 nothing changes, including the slice.
		if (current == 0)
			return;
		current--;
		currentSlice = ESlice.FULL;
		
		prepareOrderPoint();
	}

	/**
	 * is possible that the current will be changed to maximum order.lenght - 1
	 * preparation of the new modifier is done if necessary
	 * the full slice is assigned when it moves
	 * @throws Exception 
	 */
	public void navigate(int toModifierPosition) throws Exception {
		// Returning early also keeps the current slice instead of resetting it to FULL.
		if (toModifierPosition == this.current)
			return;

		if (toModifierPosition < 0 || toModifierPosition >= modifiers.size())
			throw new IndexOutOfBoundsException();

		currentSlice = ESlice.FULL;

		// Positions that already have a map are jumped to directly. Otherwise the cursor starts at
		// the last existing position and steps with next so every skipped position gets its FULL
		// point; for example, with order size 2 and target 4, current goes 1, 2, 3, 4.
		if (toModifierPosition < order.size())
		{
			this.current = toModifierPosition;
			prepareOrderPoint();
		} else
		{
			this.current = order.size() - 1;

			while (this.current < toModifierPosition)
				next();

			prepareOrderPoint();
		}
	}
	
	/**
	 * preparation of the new slice pointer is done if necessary
	 * @throws Exception 
	 */
	public void navigate(ESlice slice) throws Exception {
		// Switching slice keeps the position; prepareOrderPoint creates that slice's point if it
		// is absent.
		if (slice == this.currentSlice)
			return;

		Nulls.check(slice);

		currentSlice = slice;

		prepareOrderPoint();
	}

	public boolean isFirst() {
		return current == 0;
	}

	/**
	 * List<Map<ESlice, List<TicketLine>>> this is not the same as 
	 * List<Point> map - the following slices are joined in one
	 */
	public List<Map<ESlice, List<TicketLine>>> generateList() {
		// The result has one map per prepared position, so it can be shorter than modifiers. Each
		// map holds only the slices that have points.
		List<Map<ESlice, List<TicketLine>>> result = new ArrayList<Map<ESlice, List<TicketLine>>>();

		for (int i = 0; i < order.size(); i++)
		{
			Map<ESlice, List<TicketLine>> map = new HashMap<ESlice, List<TicketLine>>();
			result.add(map);

			for (Map.Entry<ESlice, MOrderPoint> pointEntry : order.get(i).entrySet())
				map.put(pointEntry.getKey(), pointEntry.getValue().generateList());
		}

		return result;
	}

	public List<Modifier> getModifiers() {
		return modifiers;
	}

	/**
	 * Returns modifiers.size() when every modifier is ready; for example, three ready modifiers
	 * give 3.
	 */
	public int getFirstInvalidModifier(){
		for (int i = 0; i < modifiers.size(); i++)
			if (!isModifierReady(i))
				return i;

		return modifiers.size();
	}
	
	/**
	 * Finds the modifier's position by id. If it is absent, the modifiers fetched for that id are
	 * appended and the last one becomes the target.
	 */
	public int loadModifier(int modifierId) throws Exception
	{
		Modifier modifier = null;
		int position = 0;
				
		for (Modifier mod : modifiers)
		{
			if (mod.getModifierId() == modifierId)
			{
				modifier = mod;
				break;
			}
			
			position++;
		}
		
		if (modifier == null)
		{
			modifiers.addAll(modifiersModel.getModifier(modifierId, filledTicketLine.getProduct()));
			modifier = modifiers.get(modifiers.size() - 1);
			position = modifiers.size() - 1;
		}
		
		// A position without a map gets one new map. The line's stored slices for this id are
		// replayed with units 1 each; when nothing is stored, the new map gets an empty FULL
		// point.
		if (position >= this.order.size())
		{
			while (position > this.order.size())
				prepareOrderPoint(this.order.size(), ESlice.FULL);

			order.add(new HashMap<ESlice, MOrderPoint>());
			
			TicketLineModifier ticketLineModifier = filledTicketLine.getTicketLineModifier(modifierId);
			
			if (ticketLineModifier != null)
			{
				for (TicketModifierSlice slice : ticketLineModifier.getUsedSlices())
				{
					prepareOrderPoint(position, slice.getSlice());
					for (TicketLine line : slice.getLines())
						order.get(position).get(slice.getSlice()).orderLine(line, 1, false, true);
				}
			} else
				prepareSlice(this.order.size() - 1, ESlice.FULL);
		}

		currentSlice = ESlice.FULL;
		// Takes the first slice, in ESlice.values() order, that has a point at this position; FULL
		// is only the fallback.
		for (ESlice slice : ESlice.values()) //puede possar que el sliceFull no exista y probamos con los demas
		{
			if (order.get(position).containsKey(slice))
			{
				currentSlice = slice;
				break;
			}
		}

		current = position;
		currentOrderPoint = order.get(position).get(currentSlice);
				
		return position;
	}
	
	public TicketLine getLineaInicial() {
		return filledTicketLine;
	}

    /**
     * Scans positions from the last modifier backward and slices in enum order, returning the
     * first non-null line; unprepared positions are skipped, and null means nothing was ordered.
     */
    public TicketLine getLastTicketLine()
    {
    	TicketLine line = null;
    	int positionModifier = modifiers.size() - 1;
    	
    	while (line == null && positionModifier >= 0)
    	{
    		for (ESlice slice : ESlice.values())
    		{
    			if (positionModifier <= this.order.size() - 1)
    			{
					MOrderPoint orderPoint = order.get(positionModifier).get(slice);
					line = orderPoint != null ? orderPoint.getLastTicketLine() : null; //lastTicketLine puede ser null si se han quitado las lineas

					if (line != null) break;
    			}
    		}
    		
    		positionModifier--;
    	}
    	
		return line;
    }
    
    /**
     * get the slice of the ordered modifier and put it to the list of ticketModifierSlice
     */
	private List<TicketModifierSlice> getModifierSlices(int modifierPosition, Modifier modifier) {
		// Builds one TicketModifierSlice per non-empty point, in enum order. An unprepared or
		// out-of-range position yields an empty list.
		List<TicketModifierSlice> slices = new ArrayList<TicketModifierSlice>();

		if (modifierPosition < 0 || modifierPosition >= order.size())
			return slices;

		Map<ESlice, MOrderPoint> pointsMap = order.get(modifierPosition);

		if (pointsMap == null)
			return slices;

		for (ESlice slice : ESlice.values())
		{
			MOrderPoint point = pointsMap.get(slice);

			if (point == null || point.isEmpty())
				continue;

			slices.add(new TicketModifierSlice(slice).withLines(point.generatePointOrder()));
		}

		return slices;
	}

	/**
	 * is possible that could be open a new modifier
	 * @throws Exception 
	 */
	private void prepareOrderPoint() throws Exception {
		// Every navigation method ends here, so currentOrderPoint always matches current and
		// currentSlice afterwards.
		prepareOrderPoint(current, currentSlice);
		currentOrderPoint = this.order.get(current).get(currentSlice);
	}

	/**
	 * maxModifier >= 0
	 * @param maxModifier - it is the max element in the list, when modifier exceeds the max an empty MEvenPoint is inserted
	 * @throws Exception 
	 */
	private void prepareOrderPoint(int maxModifier, ESlice slice) throws Exception {
		// Grows order one position at a time, each new position getting a FULL point. For example,
		// with order size 1 and maxModifier 3, positions 1 to 3 are added before the requested
		// slice is prepared at 3.
		while (maxModifier >= this.order.size())
		{
			order.add(new HashMap<ESlice, MOrderPoint>());
			prepareSlice(order.size() - 1, ESlice.FULL); //main point always suported by multipoint orderLine method
		}

		prepareSlice(maxModifier, slice);
	}

	/**
	 * Creates a map with a FULL point for every modifier, so after this loop order.size() equals
	 * modifiers.size().
	 */
	private void fillOrderPointWithModifiersLine() throws Exception {
		int position = 0;
		for (Modifier modifier : modifiers)
		{
			order.add(new HashMap<ESlice, MOrderPoint>());
			/**
			 * we always add a MEventPoint for the FULL slice for each modifier, it helps
			 * in some algorithms
			 */
			prepareSlice(position, ESlice.FULL);
			position++;
		}

		MOrderPoint firstPoint = null;
		int firstPosition = -1;
		
		// Each stored ticket modifier is matched by id to its position, and its slices' lines are
		// replayed with their own units.
		for (TicketLineModifier ticketModifier : filledTicketLine.getModifiers())
		{
			int positionForModifierId = 0;
			for (Modifier modifierItem : modifiers)
			{
				if (modifierItem.getModifierId() == ticketModifier.getModifierId())
				{
					//we have found the modifier's position
					for (TicketModifierSlice slice : ticketModifier.getUsedSlices())
					{
						//we use order the order(prepareSlice) to put the correct slice type

						prepareSlice(positionForModifierId, slice.getSlice());
						
						// Remembers the first point that received replayed lines, used below when
						// nothing is left unready.
						if (firstPosition == -1)
						{
							firstPoint = order.get(positionForModifierId).get(slice.getSlice());
							firstPosition = positionForModifierId;
						}

						//we order products for different slices
						for (TicketLine line : slice.getLines())
							order.get(positionForModifierId).get(slice.getSlice()).orderLine(line, line.getUnits(), false, false);
					}

					continue;

				} else
					positionForModifierId++;
			}
		}
		
		boolean completed = false;
		// Moves current to the first unready modifier. The slice loop does not stop at a match, so
		// the last matching slice in enum order becomes currentOrderPoint.
		for (int i = 0; i < modifiers.size() && !completed; i++)
		{
			if (!isModifierReady(i))
			{
				current = i;

				for (ESlice slice : ESlice.values())
				{
					MOrderPoint point = order.get(i).get(slice);
					
					if (point != null &&
						(point.isEmpty() || !point.isReady()))
					{
						currentOrderPoint = point;
						completed = true;
					}
				}
			}
		}
		
		// When every modifier is ready, the cursor goes to the first replayed point. If nothing
		// matched either, current and currentOrderPoint keep their earlier values.
		if (!completed && firstPosition != -1 && firstPoint != null)
		{
			//cogemos el primer modificador que se haya introducido
			current = firstPosition;
			currentOrderPoint = firstPoint;
		}
	}

	/**
	 * core method called only when MEventPoint is null
	 * @throws Exception 
	 */
	private void prepareSlice(int position, ESlice eventSlice) throws Exception {
		// An existing point is never replaced, which keeps lines already replayed or chosen.
		if (order.get(position).get(eventSlice) != null)
			return;

		Modifier modifier = modifiers.get(position);

		int minimum = 0;
		int maximum = 0;
		boolean optional = false;

		// For menus, maximum is units times max(modifier maximum, 1); for example, units 2 and
		// maximum 0 give 2. Minimum equals maximum only when forceMenus is set.
		if (isMenu())
		{
			int modifierMaximum = modifier.getMaximum();

			if (modifierMaximum < 1)
				modifierMaximum = 1;

			maximum = (int) (units * modifierMaximum);

			minimum = forceMenus ? maximum : 0;
			
			//solo los platos no opcionales fijan su minimo
			optional = modifier.isOptionalOrder();
			// This writes the minimum onto the shared Modifier object, which later changes what
			// isModifierReady and isModifierIncomplete read.
			if (!optional)
				modifier.setMinimum(minimum);
			
		} else
		{
			// Single-selection modifiers get 0 and 0. Multiselection with maximum 0 and a positive
			// minimum becomes 0 to minimum; for example, minimum 3 and maximum 0 give 0 and 3.
			if (!modifier.isMultiselection())
			{
				minimum = 0;
				maximum = 0;
			} else
			{
				minimum = modifier.getMinimum();
				maximum = modifier.getMaximum();

				if (maximum == 0 && minimum > maximum)
				{
					maximum = minimum;
					minimum = 0;
				}
			}
		}

		// The point is given all the modifier's products together with the limits, the
		// multiselection and menu flags, the free products and the optional flag.
		MOrderPoint point = new MOrderPoint(modifiersModel.getAllProductsFromAModifier(modifier),
            minimum,
            maximum,
            modifier.isMultiselection(),
            isMenu(),
            modifier.getFreeProducts(),
            optional);
        
		//the most important object in this algorithm:
        order.get(position).put(eventSlice, point);
	}

	/**
	 * Only the getOrderPoint entry point runs this check. Splittable modifiers accept any non-null
	 * slice.
	 */
	private void validatePointCoordinate(int modifierPosition, ESlice slice) {
		Nulls.check(slice, "MOrder.prepareOrderPoint(int, ESlice), slice");

		if (modifierPosition < 0 || modifierPosition >= modifiers.size())
			throw new IllegalArgumentException("Invalid modifier position");

		if (filledTicketLine.getProduct().isMenu())
		{
			if (slice != ESlice.FULL)
				throw new IllegalArgumentException(slice.name() + " is an invalid slice for a menu");
			return;
		}

		if (!modifiers.get(modifierPosition).isSplitable())
		{
			if (slice != ESlice.FULL)
				throw new IllegalArgumentException(slice.name() + " is an invalid slice for an unsplitable modifier");
			return;
		}
	}

	/**
	 * check if the order is completed in each modifier
	 */
	private boolean isOrderCompleted() {
		for (int i = 0; i < modifiers.size(); i++)
			if(!isModifierReady(i))
				return false;

		return true;
	}

	/**
	 * check if a modifier is ready
	 * modifierPosition >= 0
	 */
	private boolean isModifierReady(int modifierPosition) {
		// For an unprepared position, the minimum is derived the same way prepareSlice would. For
		// example, a menu with units 2, maximum 0 and forceMenus gives minimum 2, so the modifier
		// is not ready.
		if (modifierPosition < 0 || modifierPosition >= modifiers.size())
			throw new IndexOutOfBoundsException();

		if (modifierPosition >= order.size())
		{
			//we can not ask for a minimum until the modifierPosition has a Point order
			Modifier modifier = modifiers.get(modifierPosition);
			int minimum = 0;

			if (isMenu())
			{
				int modifierMaximum = modifier.getMaximum();
				
				if (modifierMaximum < 1)
					modifierMaximum = 1;

				minimum = (int) (units * modifierMaximum);

				if (!forceMenus)
					minimum = 0;

			} else if (modifier.isMultiselection())
				minimum = modifier.getMinimum();

			return minimum > 0 ? false : true;
		} else if (modifiers.get(modifierPosition).getMinimum() <= 0)
			return true;

		// The split test uses the modifier at modifierPosition.
		if (isMenu() || !modifiers.get(modifierPosition).isSplitable()) {
			
			MOrderPoint point = order.get(modifierPosition).get(ESlice.FULL);

			if (point == null)
				return false;
			else
					//we have no slices it is either empty or it isn't - check the minimum
					return point.isReady();
		} else {
			// Every non-empty slice must be ready and at least one must exist; all-empty slices
			// mean not ready.
			int slices = 0;
			for (ESlice slice : ESlice.values())
			{
				MOrderPoint point = order.get(modifierPosition).get(slice);

				if (point == null || point.isEmpty())
					continue;

				if (point.isReady())
					slices++;
				else
					return false;
			}

			if (slices > 0)
				return true;
			else
				return false;
		}
	}

	/**
	 * check if the menu order is completed
	 */
	private boolean isMenuCompleted() {
		// Each menu modifier needs its first non-empty slice to hold at least getMaximum lines;
		// this uses the unscaled maximum, not the units-scaled one.
		for (int i = 0; i < modifiers.size(); i++)
		{
			if (getModifierSlices(i, modifiers.get(i)).isEmpty())
				return false;

			if (modifiers.get(i).getMaximum() > getModifierSlices(i, modifiers.get(i)).get(0).getLines().size())
				return false;
		}

		return true;
	}

	/**
	 * Exceptions are printed and swallowed. currentSlice is left unchanged.
	 */
	public void reset(){
		try {
			current = 0; //no como el constructor. No usamos ninguna de las otras opciones
			prepareOrderPoint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void reset(int current){
		try {
			this.current = current;
			prepareOrderPoint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the first point order incompleted
	 * ATTENTION - it won't return a menu that has partialOrders
	 */
	public MOrder getOrderIncompleted(){
		// Walks forward from position 0 and returns this at the first menu point that is not full,
		// leaving the cursor there. For non-menus, or when every point is full, it returns null
		// with the cursor on the last modifier.
		try
		{
			reset();
			//no lanzar (inicial )si no es menu o está completado
			if (isMenu() && !getCurrentOrderPoint().isFull())
				return this;

			while (!isLast())
			{
				next();

				//esto no lanza si no es menu o está completado el menu
				if (isMenu() && !getCurrentOrderPoint().isFull())
					return this;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Collects ordered lines whose product has isControlarUnidades set, skipping any whose
	 * getGuidLinea matches, case-insensitively, a line in newLstTicketLines. A null list skips
	 * nothing.
	 */
	public List<TicketLine> getLinesControlUnidades(List<TicketLine> newLstTicketLines) {
		List<TicketLine> lineasModuloPide = new ArrayList<TicketLine>();
		
		for (int i=0; i<modifiers.size(); i++)
		{
			for (TicketModifierSlice modSlice : getModifierSlices(i, modifiers.get(i)))
			{
				for (TicketLine line : modSlice.getLines())
				{
					if (line.getProduct().isControlarUnidades())
					{
						boolean lineaRepetida = false;
						if (newLstTicketLines != null)
						{
							for (TicketLine lineRep : newLstTicketLines)
							{
								if (line.getGuidLinea().equalsIgnoreCase(lineRep.getGuidLinea()))
								{
									lineaRepetida = true;
									break;
								}
							}
						}
						if (!lineaRepetida)
							lineasModuloPide.add(line);
					}
				}
			}
		}
		return lineasModuloPide;
	}
	
	private final TicketLine filledTicketLine;
	private final boolean forceMenus;
	private final double units;
	/**
	 * Index shared by modifiers and order.
	 */
	private int current;
	
	/**
	 * Refreshed by prepareOrderPoint, loadModifier and the constructor's replay; navigation relies
	 * on it matching current and currentSlice.
	 */
	private MOrderPoint currentOrderPoint;
	/**
	 * Not final because the constructor assigns it from the model; loadModifier can also append to
	 * it.
	 */
	private List<Modifier> modifiers;
	/**
	 * Parallel to modifiers but grown lazily, so it can be shorter. Each prepared position holds a
	 * FULL point plus any other slices used.
	 */
	private final List<Map<ESlice, MOrderPoint>> order = new ArrayList<Map<ESlice, MOrderPoint>>();
	
	private ESlice currentSlice;
	
	@Inject
	private ModifiersModel modifiersModel;
}

/*
 * Tracks the lines ordered for one selection point of a menu: which catalog products may be
 * chosen, how many units must and may be chosen, and which positions are free. orderLine and
 * orderLines append TicketLine objects to an OrderLines list and bump per-product counters in
 * MPointProduct; removeLine and clean undo both. isFull and isReady compare the unit total against
 * max and min. generateList and recalculatePrices read the same order list to build a grouped view
 * and to reset prices.
 */
package icg.telecomanda.bussiness.entities.tools;

import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.exceptions.MOrderPointFullException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MOrderPoint{

	/**
	 * One MPointProduct per product id. The list keeps insertion order for getPointContent, the
	 * map gives lookup by id, and every add or remove updates both.
	 */
	private final List<MPointProduct> 		pointProducts=new ArrayList<MPointProduct>();
	private final Map<Integer, MPointProduct> pointProductsIndex=new HashMap<Integer, MPointProduct>();

	/**
	 * OrderLines matches lines by isSameLine instead of equals, which contains, indexOf and
	 * removeLine all depend on.
	 */
	private final List<TicketLine> 			order=new OrderLines();
	private final boolean 					unlimited;

	private final List<Product> 			products;
	/**
	 * 1-based positions in order whose line is priced at zero; e.g. [2] makes the second ordered
	 * unit free.
	 */
	private final List<Integer>				gratuidades;

	private final int 						min;
	private final int 						max;

	private final boolean					optional;


	public MOrderPoint (List<Product> products, int min, int max, boolean multiunit, boolean multiple, List<Integer> gratuidadesLista, boolean optional){

		Nulls.check(products         , "MOrderPoint constructor, products");
		this.gratuidades		 = new ArrayList<Integer>();

		if (min<0)
			throw new IllegalArgumentException("min could not be negative");

		if (max<0)
			throw new IllegalArgumentException("max could not be negative");

		if (max<min)
			throw new IllegalArgumentException("max could not be smaller than min");

		for (Integer i : gratuidadesLista){

			gratuidades.add(i);

		}

		// Both limits 0 means unlimited.
		this.unlimited=(min==0) && (max==0);

		this.products=products;
		this.min=min;
		this.optional=optional;

		// An unlimited point stores max as Integer.MAX_VALUE when multiple or multiunit is set;
		// with neither flag max is 1 regardless.
		if (multiple)
			this.max=unlimited?Integer.MAX_VALUE:max;
		else
		{
			if (multiunit)
				this.max=unlimited?Integer.MAX_VALUE:max;
			else
				this.max=1;
		}

		for (Product product:products){

			MPointProduct pointProduct=new MPointProduct(product);
			pointProducts .add(pointProduct);
			pointProductsIndex.put(product.getProductId(), pointProduct);

		}
	}

	public void orderLine(TicketLine orderedLine, double units, boolean singleUnitPerLine, boolean useMax) throws MOrderPointFullException{

		Nulls.check(orderedLine, "MOrderPoint.orderLine, orderedLine");
		// useMax false lets callers add past the maximum; orderLines always passes true.
		if ((useMax) && (isFull() || (!orderedLine.getProduct().isByWeight() && getUnitsOrder() + Math.ceil(Math.abs(units)) > max)))
			throw new MOrderPointFullException();

		int productId=orderedLine.getProduct().getProductId();

		// A product outside the catalog list gets a counter on first order; removeLine drops it
		// again once its counters reach zero.
		if (!pointProductsIndex.containsKey(productId)){
			MPointProduct newProduct=new MPointProduct(orderedLine.getProduct());
			pointProducts  .add(newProduct);
			pointProductsIndex.put(productId, newProduct);
		}

		if (orderedLine.getProduct().isByWeight()){
			pointProductsIndex.get(productId).selectProduct();
		}
		else{

			// Runs once per started unit, so 2.5 units count three times; by-weight lines count
			// once whatever their weight.
			for (double cont=Math.abs(units); cont > 0; cont--) {
				if (orderedLine.isNo())
					pointProductsIndex.get(productId).noProduct();
				else
					pointProductsIndex.get(productId).selectProduct();
			}
		}

		orderedLine.setUnits(units, 1.0, 1);

		if (!orderedLine.getProduct().isByWeight()){
			// The same line object is appended once per unit, each append checking whether its
			// position (order.size()+1) is free; a free position takes its own copy, so only that
			// unit is priced at zero. With singleUnitPerLine its units are reset to 1 first.
			for (double cont=Math.abs(units); cont > 0; cont--) {
				TicketLine unitLine = this.isProductoGratis() ? orderedLine.clone() : orderedLine;
				if (orderedLine.isNo() || this.isProductoGratis()) {
					unitLine.getProduct().setPrice(new Amount(0));
				}

				if (singleUnitPerLine){
					unitLine.setUnits(1, 1.0, 1);
				} else {
					unitLine.setUnits(Math.signum(units), 1.0, 1);
				}
				order.add(unitLine);			
			}
		}else{
			order.add(orderedLine);
		}
	}

	/**
	 * Checks the position the next appended line will take: with two lines already ordered and
	 * gratuidades [3], it returns true.
	 */
	private boolean isProductoGratis() {
		boolean esGratis = true;
		int i = order.size()+1;

		for (Integer gratis : gratuidades) {
			if (gratis == i){
				return esGratis;
			}
		}

		esGratis = false;

		return esGratis;
	}

	/**
	 * Rejects counts below 1 and a full point, then delegates with singleUnitPerLine false and
	 * useMax true.
	 */
	public void orderLines(TicketLine orderedLine, int units) throws MOrderPointFullException{

		Nulls.check(orderedLine, "MOrderPoint.orderLine, orderedLine");
		if (units<1)
			throw new IllegalArgumentException("Can not order zero or less products");

		if (isFull())
			throw new MOrderPointFullException();


		orderLine(orderedLine, units, false, true);
	}

	public void removeLine(TicketLine removedLine){

		Nulls.check(removedLine, "MOrderPoint.removeLine, removedLine");

		// contains uses isSameLine, so an equivalent line, not only the same object, is accepted.
		if (!order.contains(removedLine))
			throw new IllegalArgumentException("Can not remove a line not previously selected");

		int productId=removedLine.getProduct().getProductId();

		MPointProduct pointProduct=pointProductsIndex.get(productId);

		if (removedLine.isNo())
			pointProduct.unNoProduct();
		else
			pointProduct.unSelectProduct();

		// Only a product that was not among the constructor's catalog products loses its entry
		// here.
		if (pointProduct.getUnitsCount()==0 && pointProduct.getNosCount()==0)
			if (!products.contains(removedLine.getProduct())){
				pointProducts .remove(pointProduct);
				pointProductsIndex.remove(productId);
			}


		// Removes by index from the overridden indexOf, so the first matching line is the one
		// removed.
		order.remove(order.indexOf(removedLine));
	}

	public boolean isFull(){

		int count=0;
		// Counting loop steps rounds the unit total up: 2.5 units gives 3, which is compared
		// against max.
		for(double cont = this.getUnitsOrder(); cont > 0; cont--)
			count++;

		return count >= max;
	}

	public double getUnitsOrder() {
		double acum = 0.0;
		// By-weight lines count as one unit each; others add the absolute value of their units, so
		// negative lines still count.
		for (TicketLine linea: order){
			if(linea.getProduct().isByWeight())
				acum++;
			else
				acum = acum + Math.abs(linea.getUnits());
		}

		return acum;
	}

	public boolean isReady(){

		int count=0;
		// Same rounding up as isFull, compared against min; with min 0 an empty point is ready.
		for(double cont = this.getUnitsOrder(); cont > 0; cont--)
			count++;

		return count >= min;
	}

	public List<TicketLine> generateList(){		//Genera lista de platos o Productos a pedir visibles

		boolean encontrado;
		List<TicketLine> result=new ArrayList<TicketLine>();

		// A non-weight line that matches an existing entry adds one unit to it; by-weight lines
		// never merge and each keeps its own units.
		for (TicketLine linea: order){

			encontrado = false;

			for (TicketLine resultado : result){

				if(linea.isSameLine(resultado)){
					if(!linea.getProduct().isByWeight()){					//Si no es por peso
						resultado.setUnits(resultado.getUnits() + 1, 1.0, 1);
						encontrado = true;
						break; //Para que deje de comprobar
					}
				}else	//Si no es la misma la comprobare con el array
					encontrado = false;

			}

			if(encontrado == false){	//Si no se ha agrupado con una linea ya existente
				if(linea.getProduct().isByWeight()){
					result.add(linea.clone().withUnits(linea.getUnits()));	//Muestro las unidades que tenga en este caso si es por peso
				}else{
					result.add(linea.clone().withUnits(1.0));
				}
			}
		}


		return result;

	}

	public List<TicketLine> generatePointOrder(){	//Como se ha pedido ese conjunto de plato

		// The list is new but holds the same TicketLine objects as order.
		List<TicketLine> result=new ArrayList<TicketLine>();

		for (TicketLine linea: order){

			result.add(linea);
		}
		return result;

	}

	public List<MPointProduct> getPointContent(){
		// Returns the live list, so callers see later changes.
		return pointProducts;
	}

	public int getMinimum(){
		return min;
	}

	public boolean isEmpty(){
		return order.isEmpty();
	}

	public int getMaximum(){
		return max;
	}

	public TicketLine getLastTicketLine(){
		if (order!=null && order.size()>0){
			return order.get(order.size()-1);
		}
		return null;
	}

	public int getCount(){
		if (order != null){
			double count = 0.0;
			for(TicketLine linea: order){
				if (linea.getProduct().isByWeight()){
					count +=1;
				}else{
					count +=Math.abs(linea.getUnits());
				}
			}
			// Truncates toward zero, unlike isFull which rounds up: 2.5 units gives 2.
			return (int)count;
		}else{
			return 0;
		}
	}

	public void clean(){

		// Goes through removeLine so product counters are decremented along with the lines.
		while (!this.isEmpty())
			removeLine(order.get(0));
	}

	public void recalculatePrices() {

		// Positions are 1-based. Free or No lines get zero; others get the catalog price looked up
		// by product id, and lines whose product is absent from products keep their price.
		for (int i = 0; i < order.size(); i++){

			if (isPlatoFree(i+1) || order.get(i).isNo()){
				order.get(i).getProduct().setPrice(new Amount(0));
				continue;
			}

			Product product = getProduct (order.get(i).getProduct().getProductId());

			if (product!= null)
				order.get(i).getProduct().setPrice(new Amount(product.getPrice().toBigDecimal(), product.getPrice().getCurrency()));
		}
	}

	private boolean isPlatoFree(int i) {		//Devuelve si es gratuito o no

		for (int j = 0; j<gratuidades.size(); j++){
			if (gratuidades.get(j) == i)
				return true;
		}

		return false;
	}

	/**
	 * Matches on product id despite the parameter name; returns null when the id is not in
	 * products.
	 */
	private Product getProduct(int positionIndex){

		for (Product product : products)
			if (product.getProductId() == positionIndex)
				return product;

		return null;
	}

	public List<Product> getProducts() {
		return products;
	}

	public boolean isOptional() {
		return optional;
	}
}

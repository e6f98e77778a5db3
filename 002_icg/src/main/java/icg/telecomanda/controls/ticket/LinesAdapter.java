/*
 * Turns a shared list of TicketLine objects into ListView rows, reusing recycled rows through a
 * view holder kept in each row's tag. Each row shows the print position, order, sent mark,
 * description, units times price, minutes since the line's time, total and nested modifier and
 * comment rows. The minutes are coloured against the thresholds held in times. A touch listener
 * swaps pressed and normal backgrounds and sends the line to OnLineClicked when the finger lifts
 * inside the row.
 */
package icg.telecomanda.controls.ticket;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LinesAdapter extends ArrayAdapter<TicketLine> {

	private ArrayList<TicketLine> lines;
	private OnLineClicked listener;
	/**
	 * Read by getColorDiff as four minute thresholds, indexes 0 to 3.
	 */
	private double[] times;
	/**
	 * Used only for non-integer amounts: 2.5 gives "2.5" and 0.333 gives "0.33", with the default
	 * locale's decimal separator.
	 */
	private static final DecimalFormat format = new DecimalFormat("0.0#");
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	private class LineaViewHolder {
		private TextView posImpresion;
		private TextView orden;
		private ImageView enviado;
		private SingleLineTextView descripcion;
		private TextView unidades;
		private TextView tiempo;
		private TextView total;
		private LinearLayout modifierList;
		private LinearLayout content;
		private ColorStateList unidadesColors;
		private ColorStateList descripcionColors;
	}

	public LinesAdapter(Activity context, int resource, ArrayList<TicketLine> items, double[] times) {
		super(context, resource, items);
		this.lines = items;
		this.times = times;
	}
	
	public void setOnLineClickedListener(OnLineClicked listener){
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return lines.size();
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineaViewHolder holder;// crear o reusar el view holder
		View linea = convertView;

		// Inflamos y asignamos cada componente a su variable.
		if (linea == null) {
			linea = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.line_ticket, null);		
			
			holder = new LineaViewHolder();			
			holder.posImpresion = (TextView) linea.findViewById(R.id.pos_impresion);
			holder.orden = (TextView) linea.findViewById(R.id.orden);
			holder.enviado = (ImageView) linea.findViewById(R.id.sent);
			holder.descripcion = (SingleLineTextView) linea.findViewById(R.id.desc_articulo);
			holder.unidades = (TextView) linea.findViewById(R.id.unidad_precio);
			holder.tiempo = (TextView) linea.findViewById(R.id.tiempo);
			holder.total = (TextView) linea.findViewById(R.id.precio_total);
			holder.modifierList = (LinearLayout) linea.findViewById(R.id.modifierList);		
			holder.content = (LinearLayout) linea.findViewById(R.id.content);
			holder.unidadesColors = holder.unidades.getTextColors();
			holder.descripcionColors = holder.descripcion.getTextColors();
			
			// The tag lets the reuse branch below find this holder again.
			linea.setTag(holder);
		} else {
			holder = (LineaViewHolder) linea.getTag();
		}

		// Si tenemos la lista vacia, no configuramos la celda.
		if (lines.size() == 0) {
			return linea;
		}

		final TicketLine line = lines.get(position);				
		
		// A recycled row still holds the listener bound to its old line, so it is cleared before
		// one is bound to this position.
		linea.setOnTouchListener(null);	
		
		final LineaViewHolder listenerHolder = holder;

		linea.setOnTouchListener(new View.OnTouchListener() {						
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				view.performClick();

				// DOWN shows the pressed background. UP restores the normal one and fires the
				// click only if the release point, relative to the row, lies inside it. Any other
				// action, such as MOVE or CANCEL, restores the normal background without a click.
				switch (event.getAction()) {                    
				case MotionEvent.ACTION_DOWN:
					if (line.getSelected())
						listenerHolder.content.setBackgroundResource(R.drawable.list_item_pressed_selected);
					else
						listenerHolder.content.setBackgroundResource(R.drawable.list_item_pressed);
					break;
				case MotionEvent.ACTION_UP:
					if (line.getServido())
						listenerHolder.content.setBackgroundResource(R.drawable.list_item_collection_selected);
					else if (line.getSelected())
						listenerHolder.content.setBackgroundResource(R.drawable.list_item_selected);
					else
						listenerHolder.content.setBackgroundResource(R.drawable.list_item);

					float x = event.getX();
					float y = event.getY();

					if (y <= view.getHeight() && y >= 0 && x <= view.getWidth() && x >= 0){
						if (listener!=null)										
							listener.OnClicked(line);									
					}												
					break;
				default:
					if (line.getServido())
						listenerHolder.content.setBackgroundResource(R.drawable.list_item_collection_selected);
					else if (line.getSelected())
						listenerHolder.content.setBackgroundResource(R.drawable.list_item_selected);
					else
						listenerHolder.content.setBackgroundResource(R.drawable.list_item);
					break;
				}                    

				// Consuming every event keeps the row's own onTouchEvent from running, so callers
				// learn of clicks only through listener.
				return true;
			}
		});
		
	
		// The background is reset on every bind because recycled rows keep whatever state their
		// previous line left.
		if (line.getSelected()){			
			holder.content.setBackgroundResource(R.drawable.list_item_selected);			
		}else{
			holder.content.setBackgroundResource(R.drawable.list_item);
		}

		// A served line overrides the selection background chosen just above.
		if (line.getServido()){			
			holder.content.setBackgroundResource(R.drawable.list_item_collection_selected);			
			holder.unidades.setTextColor(Color.WHITE);		
		} else {
			holder.unidades.setTextColor(holder.unidadesColors);
		}
		
		// Zero means no print position; INVISIBLE keeps the column's space so rows stay aligned.
		if (line.getPosicionImpresion() != 0) {
			holder.posImpresion.setVisibility(View.VISIBLE);
			holder.posImpresion.setText("("
					+ String.valueOf(line.getPosicionImpresion()) + ")");
		} else {
			holder.posImpresion.setVisibility(View.INVISIBLE);
		}

		// The order is hidden for 0, for 777 and for menu products.
		if (line.getOrden() == 0 || line.getOrden() == 777 || line.getProduct().isMenu()) {
			holder.orden.setVisibility(View.INVISIBLE);
		} else {
			holder.orden.setVisibility(View.VISIBLE);
			holder.orden.setText("[" + line.getOrden() + "]");
		}

		if (line.getEnviada()) {
			holder.enviado.setVisibility(View.VISIBLE);
		} else {
			holder.enviado.setVisibility(View.INVISIBLE);
		}

		String desc = line.getDescription();

		// An asterisk marks lines whose units equal their udsAbonadas.
		if (line.getUnits() == line.getUdsAbonadas())
			desc += " *";

		holder.descripcion.setText(desc);
		holder.descripcion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
		
		if (line.getProduct()!=null && line.getProduct().isEsOferta())
			holder.descripcion.setTextColor(Color.parseColor("#EE3D21"));
		else
			holder.descripcion.setTextColor(holder.descripcionColors);
		      
		holder.unidades.setText(genUnitsString(line));

		// Whole minutes since the line's time; values below 1, including negative ones, hide the
		// time field.
		long diff = getDateDiff(line.getHora());

		if (diff >= 1) {
			holder.tiempo.setVisibility(View.VISIBLE);
			holder.tiempo.setTextColor(getColorDiff(diff));
			holder.tiempo.setText(getDiffString(diff));
		} else {
			holder.tiempo.setVisibility(View.INVISIBLE);
		}

		holder.total.setText(line.getFormatedTotalLinePrice());

		// Rows added by addModifier pile up in a recycled holder unless they are cleared first.
		holder.modifierList.removeAllViews();
		
		if (line.getModifiers().isEmpty() && line.getComentarios().isEmpty())
			holder.modifierList.setVisibility(View.GONE);
		else
			holder.modifierList.setVisibility(View.VISIBLE);		
		
		//dibujamos los modificadores y comentarios de la línea
		renderModifiers(line, holder, 2, 1);		
		renderComments(line, holder);
		
		return linea;
	}

	/**
	 * For each modifier and each of its used slices, adds a bold header, with the slice
	 * description appended when the modifier has slices. It then adds one italic row for each
	 * subline that is not void. A subline's comments follow it, and a subline with modifiers
	 * recurses with left+20 and level+1. Example for a non-menu line: header at 2 dp, sublines at
	 * 27 dp, nested header at 22 dp, nested sublines at 47 dp.
	 */
	private void renderModifiers(TicketLine line, LineaViewHolder holder, int left, int level){		
		for (TicketLineModifier ticketLineModifier : line.getModifiers()){						
			for (TicketModifierSlice ticketModifierSlice : ticketLineModifier.getUsedSlices()){
				String modifierDesc = ticketLineModifier.getDescription();
				
				if (ticketLineModifier.getHasSlices())
					modifierDesc += " (" + ticketModifierSlice.getSlice().getDescription() + ")";
				
				addModifier(holder, modifierDesc, "", true, left);
				
				for (TicketLine subLine : ticketModifierSlice.getLines()){					
					if (!subLine.getAnulado()){
						String order = "";

						// Sublines carry an order tag only when the parent line is a menu.
						if (line.getProduct().isMenu())
							order = "[" + subLine.getOrden() + "]";

						Amount price = subLine.getProduct().getPrice();

						// A format price that is not zero replaces the product price. A zero price
						// adds no suffix, and a positive one gets a "+" before price.toString().
						if (subLine.getFormat() != null && subLine.getFormat().getPrice().floatValue() != 0)
							price = subLine.getFormat().getPrice();

						String subLineDesc;

						if (price.floatValue() == 0)
							subLineDesc = subLine.getDescription();
						else
							subLineDesc = subLine.getDescription() + "   (" + (price.floatValue() > 0 ? "+" : "") + price.toString() + ")";
						
						//en el menu todos los grupos van al mismo nivel
						if (level <= 1 && line.getProduct().isMenu())							
							addModifier(holder, subLineDesc, order, false, left);
						else
							addModifier(holder, subLineDesc, order, false, left + 25);	
						
						if (!subLine.getComentarios().isEmpty())
							renderComments(subLine, holder);
						
						if (!subLine.getModifiers().isEmpty()){
							renderModifiers(subLine, holder, left + 20, level + 1);
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Comments always use a fixed 2 dp indent, whatever their nesting depth.
	 */
	private void renderComments(TicketLine line, LineaViewHolder holder){
		for (Comment comment : line.getComentarios())
			addModifier(holder, "+ " + comment.getDescription(), "", false, 2);		
	}
	
	/**
	 * Inflates one line_modifier row and appends it to modifierList. padding is in dp and is
	 * converted to pixels. Headers are bold black and other rows italic dark grey, and a blank
	 * order hides the order view.
	 */
	private void addModifier(LineaViewHolder holder, String modifierDesc, String order, boolean isTitle, int padding){
		int paddingPx = Utils.densityPixelsToPixels(getContext(), padding);
		
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		View modifierView = inflater.inflate(R.layout.line_modifier, null);
		
		LinearLayout content = (LinearLayout)modifierView.findViewById(R.id.line_modifier_content);
		
		TextView description = (TextView)modifierView.findViewById(R.id.line_modifier_desc);
		TextView orderView = (TextView)modifierView.findViewById(R.id.line_modifier_order);
		
		description.setText(modifierDesc);
		
		if (order.trim().length() == 0)
			orderView.setVisibility(View.GONE);
		else{
			orderView.setVisibility(View.VISIBLE);
			orderView.setText(order);
		}		
		
		if (isTitle) {			
			description.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			description.setTextColor(Color.BLACK);
		}else{
			description.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			description.setTextColor(Color.parseColor("#343434"));
		}
				
		content.setPadding(paddingPx, 0, 0, 0);
		
		holder.modifierList.addView(modifierView);
	}
	
	/**
	 * Example: 2 units give "2 x " plus the formatted line price, and a 10 discount appends " -
	 * 10%".
	 */
	private String genUnitsString(TicketLine line) {
		String text = convertUnitsToString(line.getUnits()) + " x " + line.getFormatedLinePrice();
		
		if (line.hasDiscountAplied())
			text += " - " + convertUnitsToString(line.getDiscount()) + "%";
		
		return text;
	}
	
	private static String convertUnitsToString(double units){
		int units_int = (int) units;

		// Whole values print without decimals: 3.0 gives "3".
		if (units_int != units)
			return format.format(units);
		else
			return "" + units_int;
	}

	/**
	 * Formatting both dates to whole seconds and parsing them back drops their milliseconds. If
	 * parsing fails, both become now and the result is 0. Integer division truncates, so 119 s
	 * gives 1 minute.
	 */
	private long getDateDiff(Date hour) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		Date now = new Date();
		String nowDate = formatter.format(now);
		String arrivalDate = formatter.format(hour);
		try {
			now = formatter.parse(nowDate);
			hour = formatter.parse(arrivalDate);
		} catch (ParseException e) {
			now = new Date();
			hour = new Date();
		}
		long diff = now.getTime() - hour.getTime();

		// diferencia en minutos
		long segundos = diff / 1000;
		long minutos = segundos / 60;

		return minutos;
	}

	private int getColorDiff(long diff) {

		// Bands are [t0,t1), [t1,t2), [t2,t3) and t3 or more, with grey below t0. With times
		// {5,10,15,20}, 12 minutes gets the second band's colour and 3 minutes gets grey.
		if (diff >= times[0] && diff < times[1])
			return Color.parseColor("#2E9AFE");
		else if (diff >= times[1] && diff < times[2])
			return Color.parseColor("#FFBF00");
		else if (diff >= times[2] && diff < times[3])
			return Color.parseColor("#FF4000");
		else if (diff >= times[3])
			return Color.parseColor("#B40404");
		else
			return Color.parseColor("#6E6E6E");

	}

	private String getDiffString(long diff) {
		String result = diff + " " + Messages.messages.getString("MinutosAbrev");

		// Ninety minutes or more show a fixed "+90" label, and 45 shows "45" plus the abbreviation
		// from Messages.
		if (diff >= 90)
			return "+90 " + Messages.messages.getString("MinutosAbrev");

		return result;
	}
}

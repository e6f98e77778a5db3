/*
 * Adapter that turns service-type lines into rows. Title lines show only a bold, centred
 * description and take no clicks. Other lines show units and description, report clicks to the
 * listener, and list their modifier lines and comments beneath them. Rows are recycled, so each
 * property set for one kind of line is set again for the other.
 */
package icg.telecomanda.pantallas.tiposervicio;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.bussiness.entities.TipoServicioTicketLine;
import icg.telecomanda.bussiness.types.ETipoServicioLineType;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TipoServicioListAdapter extends ArrayAdapter<TipoServicioTicketLine> {

	/**
	 * Same list that is handed to the superclass; getCount and getView read it directly.
	 */
	private ArrayList<TipoServicioTicketLine> FLista;
	private Activity context;
	private OnTipoServicioClicked listener;
	
	public TipoServicioListAdapter(Activity context, int textViewResourceId, ArrayList<TipoServicioTicketLine> lista) {
		super(context, textViewResourceId, lista);
		this.context = context;
		FLista = lista;
	}
	
	public void setOnOrderClickedListener(OnTipoServicioClicked listener) {
		this.listener = listener;
	}
	
	public int getCount() {
		return FLista.size();
	}

	public long getItemId(int arg0) {
		return 0;
	}
	
	private static final DecimalFormat format = new DecimalFormat("0.0#");
	
	private static String convertUnitsToString(double units)
	{
		// Same rule as the renderer's units text: 4.0 prints as "4" and 0.5 as "0.5".
		int u = (int) units;
		if (u == units)
			return u + "";
		else
			return format.format(units);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		LineaViewHolder holder = null;
		
		// A new row is inflated, and its child views are looked up once and cached in its tag.
		// Recycled rows reuse that holder.
		if (row == null) 
		{
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(R.layout.tipo_servicio, null);

			holder = new LineaViewHolder();
			holder.unidades = (TextView) row.findViewById(R.id.unidades);
			holder.descripcion = (SingleLineTextView) row.findViewById(R.id.descripcion);
			holder.rootLinea = (LinearLayout) row.findViewById(R.id.rootlinea);
			holder.contentLinea = (LinearLayout) row.findViewById(R.id.tiposervicio);
			holder.modifierList=(LinearLayout)row.findViewById(R.id.listaModif);
			row.setTag(holder);
		} 
		else 
			holder = (LineaViewHolder) row.getTag();

		// With an empty list the row is returned unbound instead of calling get on it.
		if (FLista.size() == 0)
			return row;

		final TipoServicioTicketLine lineItem = FLista.get(position);
		// A recycled row may still carry a listener for an earlier line, so it is cleared here.
		// Only non-title lines set a new one.
		row.setOnClickListener(null);
		
		if (lineItem.isSelected())
			holder.rootLinea.setBackgroundResource(R.drawable.list_item_selected);
		else
			holder.rootLinea.setBackgroundResource(R.drawable.list_item);
				
		// Removes the modifier and comment rows left from an earlier binding before new ones are
		// added.
		holder.modifierList.removeAllViews();
		
		if (lineItem.getTipoLinea() == ETipoServicioLineType.olTitulo) {
			holder.unidades.setVisibility(View.GONE);
			holder.descripcion.setTypeface(null, Typeface.BOLD);
			holder.descripcion.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			holder.contentLinea.setPadding(0, 7, 0, 7);
			
			holder.descripcion.setText(lineItem.getDescription());
			
		} else {				
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks made while no listener is set are ignored.
					if (listener != null)
						listener.OnClicked(lineItem);
				}
			});

			holder.unidades.setVisibility(View.VISIBLE);
			holder.descripcion.setTypeface(null, Typeface.NORMAL);
			holder.descripcion.setGravity(Gravity.LEFT);
			holder.contentLinea.setPadding(10, 10, 10, 10);

			holder.unidades.setText(convertUnitsToString(lineItem.getLine().getUnits()));
			holder.descripcion.setText(lineItem.getLine().getDescription());
			
			// When modifiers or comments follow, the bottom padding becomes 0 so the sub-rows sit
			// right under the line. The other sides use the value Utils returns for 10.
			if(!lineItem.getLine().getModifiers().isEmpty() || !lineItem.getLine().getComentarios().isEmpty())
			{
				int mostPixelsSeparation = Utils.densityPixelsToPixels(context, 10);
				holder.contentLinea.setPadding(mostPixelsSeparation, mostPixelsSeparation, mostPixelsSeparation, 0);
			}
			
			renderModifiers(lineItem.getLine(),holder,15);
			renderComments(lineItem.getLine(),holder,15);
		}

		return row;
	}
	
	private void renderModifiers(TicketLine ticketLine, LineaViewHolder holder,int leftIndentation)
	{
		int leftIndentationPixels = Utils.densityPixelsToPixels(context, leftIndentation); 

		for(TicketLineModifier modifier: ticketLine.getModifiers())
		{
			// Walks each modifier, then its used slices, then each slice's lines. Only lines whose
			// getAnulado is false get an indented row.
			for(TicketModifierSlice slice:modifier.getUsedSlices())
			{
				for(TicketLine line:slice.getLines())
				{
					if (!line.getAnulado())
					{
						LayoutInflater inflater = context.getLayoutInflater();
						View row = inflater.inflate(R.layout.tipo_servicio_modifier, null);
						TextView descripcion = (TextView) row.findViewById(R.id.descripcion);
						
						descripcion.setText(line.getDescription());
						descripcion.setPadding(leftIndentationPixels, 0, 0, 0);
					
						holder.modifierList.addView(row);
					}
				}
			}
		}
	}
	
	private void renderComments(TicketLine ticketLine,LineaViewHolder holder,int leftIndentation)
	{
		int leftIndentationPixels = Utils.densityPixelsToPixels(context, leftIndentation); 

		for(Comment comment:ticketLine.getComentarios())
		{
			LayoutInflater inflater = context.getLayoutInflater();
			View row = inflater.inflate(R.layout.tipo_servicio_comment, null);
			TextView descripcion = (TextView) row.findViewById(R.id.descripcion);
			
			// Comment rows get a "+ " prefix, which modifier rows do not.
			descripcion.setText("+ "+comment.getDescription());
			descripcion.setPadding(leftIndentationPixels, 0, 0, 0);
		
			holder.modifierList.addView(row);
		}
	}
	
	public List<TipoServicioTicketLine> getLista()
	{
		return FLista;
	}
	
	/**
	 * Child views of one inflated row, stored in its tag so that recycling skips the lookups.
	 */
	private static class LineaViewHolder
	{
		private TextView unidades;
		private SingleLineTextView descripcion;
		private LinearLayout rootLinea;
		private LinearLayout contentLinea;
		private LinearLayout modifierList;
	}
}

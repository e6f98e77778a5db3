/*
 * Adapter that turns each NotaCocinaHotel into a row of occupant, unit count and comment. It keeps
 * its own reference to the current list, and getCount and getView read that list. Recycled rows
 * are reused through a ViewHolder stored in the view tag.
 */
package icg.telecomanda.pantallas.notascocina.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.NotaCocinaHotel;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;

public class ListaInfoNotasCocinaAdapter extends ArrayAdapter<NotaCocinaHotel>
{
	private ArrayList<NotaCocinaHotel> lista;

	public ListaInfoNotasCocinaAdapter(Context context, int resource, int textViewResourceId, ArrayList<NotaCocinaHotel> objects)
	{
		super(context, resource, textViewResourceId, objects);		
		this.lista = objects;
	}
		
	/**
	 * Clears the superclass items before lista is swapped and then adds the new notes, so both
	 * views of the data end up holding the same notes.
	 */
	public void setObjects(ArrayList<NotaCocinaHotel> lista)
	{
		this.clear();
		this.lista = lista;
		this.addAll(lista);
	}	

	/**
	 * Caches a row's three TextViews so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{ 
		private TextView ocupante;
		private TextView unidades;
		private TextView comentario;
	}

	@Override
	public int getCount()
	{	
		return lista.size();
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	private enum TIPO_OCUPANTE
	{
		toAdulto,toNino,toBebe,toNinguno;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View item = convertView;
		ViewHolder holder;		

		if (item == null) 
		{
			LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
			item = inflater.inflate(R.layout.nota_cocina_hotel, null);

			holder = new ViewHolder();
			holder.ocupante = (TextView)item.findViewById(R.id.nota_cocina_nombre_ocupante);
			holder.unidades = (TextView)item.findViewById(R.id.nota_cocina_unidades);
			holder.comentario = (TextView)item.findViewById(R.id.nota_cocina_comentario);
			item.setTag(holder);

		} 
		else			
			holder = (ViewHolder) item.getTag();		

		// With an empty list, the inflated or recycled row is returned without being filled.
		if (lista.size() == 0)
			return(item);

		NotaCocinaHotel notaCocinaHotel = lista.get(position);
		TIPO_OCUPANTE tipoOcupante = TIPO_OCUPANTE.toNinguno;

		// Units show the first positive count in the order adults, children, babies; e.g. 0
		// adults, 2 children, 1 baby gives "2" and toNino. Otherwise the text is blanked so a
		// recycled row does not keep an older count.
		if (notaCocinaHotel.getPaxAdultos() > 0)
		{
			holder.unidades.setText(Integer.toString(notaCocinaHotel.getPaxAdultos()));
			tipoOcupante = TIPO_OCUPANTE.toAdulto;
		}
		else if (notaCocinaHotel.getPaxNenes() > 0)
		{
			holder.unidades.setText(Integer.toString(notaCocinaHotel.getPaxNenes()));
			tipoOcupante = TIPO_OCUPANTE.toNino;
		}
		else if (notaCocinaHotel.getPaxBebes() > 0)
		{
			holder.unidades.setText(Integer.toString(notaCocinaHotel.getPaxBebes()));
			tipoOcupante = TIPO_OCUPANTE.toBebe;
		}
		else//ninguno
			holder.unidades.setText("");

		// A non-blank name is shown in bold. Otherwise the label for tipoOcupante is shown in bold
		// italic, or "-" when all counts are zero. Both branches set the typeface because recycled
		// rows keep their last style. getOcupante must not return null, since it is trimmed.
		if(notaCocinaHotel.getOcupante().trim().length()>0) {
			holder.ocupante.setText(notaCocinaHotel.getOcupante());
			holder.ocupante.setTypeface(null, Typeface.BOLD);
		}
		else {
			String nombre = tipoOcupante == TIPO_OCUPANTE.toAdulto ? Messages.messages.getString("Adulto")
																  : tipoOcupante == TIPO_OCUPANTE.toNino ? Messages.messages.getString("Niño")
																										: tipoOcupante == TIPO_OCUPANTE.toBebe ? Messages.messages.getString("Bebe") : "-";
			holder.ocupante.setText(nombre);
			holder.ocupante.setTypeface(null, Typeface.BOLD_ITALIC);
		}
		// A blank comment shows as "-"; getComentario must not return null.
		holder.comentario.setText(notaCocinaHotel.getComentario().trim().length()>0?notaCocinaHotel.getComentario():"-");

		return (item);
	}

}

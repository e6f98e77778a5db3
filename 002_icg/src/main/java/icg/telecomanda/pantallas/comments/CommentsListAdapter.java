/*
 * Binds each Comment to a row inflated from R.layout.comment, caching its description, root and
 * check views in a LineaViewHolder stored in the view's tag. Tapping a row flips that Comment's
 * own selected flag and redraws. The selection therefore lives in the Comment objects of the list
 * passed to the constructor, which FLista references directly.
 */
package icg.telecomanda.pantallas.comments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends ArrayAdapter<Comment>{

	private Activity context;
	private ArrayList<Comment> FLista;
	
	public CommentsListAdapter(Activity context,int resource, ArrayList<Comment> items) {
		super(context, resource, items);
		
		this.context = context;
		FLista = items;
	}
	
	@Override
	public int getCount() {
		// Counts the held list directly.
		return FLista.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Comment item;
		TextView descripcion;
		ImageView seleccionado;
		RelativeLayout rootLinea;
		LineaViewHolder lineaViewHolder;
		
		// A row is inflated only when no recycled view is offered. A recycled view already carries
		// its holder in the tag.
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.comment, null);
			
			lineaViewHolder = new LineaViewHolder();
			lineaViewHolder.setDescripcion((TextView) convertView.findViewById(R.id.descripcion));
			lineaViewHolder.setRootLinea((RelativeLayout) convertView.findViewById(R.id.root));
			lineaViewHolder.setSeleccionado((ImageView) convertView.findViewById(R.id.seleccionado));
			convertView.setTag(lineaViewHolder);
		} 
		else {
			lineaViewHolder = (LineaViewHolder) convertView.getTag();
		}

		descripcion = lineaViewHolder.getDescripcion();
		rootLinea = lineaViewHolder.getRootLinea();
		seleccionado = lineaViewHolder.getSeleccionado();
		
		// With an empty list the row is returned unbound.
		if (FLista.size()== 0)
			return convertView;

		item = FLista.get(position);
		
		// The listener is rebound on every call because a recycled view may now show a different
		// position. Each listener captures the item at this position.
		convertView.setOnClickListener(null);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(!item.isSelected());
				notifyDataSetChanged();
			}
		});
				
		//Le ponemos el fondo si está seleccionado
		if (item.isSelected()){
			seleccionado.setVisibility(View.VISIBLE);
			rootLinea.setBackgroundResource(R.drawable.fondo_row_grid_selected);
		}
		else{
			seleccionado.setVisibility(View.GONE);
			rootLinea.setBackgroundResource(R.drawable.fondo_row_grid);
		}

		descripcion.setText(item.getDescription());
		
		return convertView;
	}
	
	public List<Comment> getLista() {
		return FLista;
	}
	
	private static class LineaViewHolder {
		private TextView descripcion;
		private RelativeLayout rootLinea;
		private ImageView seleccionado;
		
		public void setDescripcion(TextView descripcion) {
			this.descripcion = descripcion;
		}
		
		public TextView getDescripcion() {
			return this.descripcion;
		}

		public RelativeLayout getRootLinea() {
			return this.rootLinea;
		}

		public void setRootLinea(RelativeLayout rootLinea) {
			this.rootLinea = rootLinea;
		}
		
		public ImageView getSeleccionado() {
			return seleccionado;
		}

		public void setSeleccionado(ImageView seleccionado) {
			this.seleccionado = seleccionado;
		}
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

}

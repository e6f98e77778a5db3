/*
 * Binds formats to grid cells built from the format_item layout and forwards taps on a cell to the
 * listener. Each cell shows the price plus either the format image or its description as text. The
 * adapter keeps its own copy of the list alongside the ArrayAdapter's, and the cell count comes
 * from that copy.
 */
package icg.telecomanda.pantallas.ticketstep.steps.format.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class FormatsListAdapter extends ArrayAdapter<Format> {

	private ArrayList<Format> FLista;
	private OnFormatsClicked listener;

	private boolean mostrarLinea= false;
	private boolean mostrarImagenes= false;

	public FormatsListAdapter(Context context, int textViewResourceId, ArrayList<Format> objects,boolean mostrarLinea,boolean mostrarImagenes) {
		super(context, textViewResourceId, new ArrayList<Format>(objects));

		this.mostrarLinea=mostrarLinea;
		this.mostrarImagenes= mostrarImagenes;

		// Copying the items keeps this list separate from the caller's, so later changes to the
		// caller's list do not change the count or the bound cells.
		FLista = new ArrayList<Format>();
		FLista.addAll(objects);
	}

	public void setOnOrderClickedListener(OnFormatsClicked listener) {
		this.listener = listener;
	}

	/**
	 * Both the private copy and the base adapter's items are replaced, and the base clear and
	 * addAll calls also notify the grid to redraw.
	 */
	public void setLineas(List<Format> lineas) {
		FLista.clear();
		FLista.addAll(lineas);
		clear();
		addAll(lineas);
	}

	@Override
	public int getCount() {
		return FLista.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LineaViewHolder holder;

		if (convertView == null) {
			// The adapter's context must be an Activity, because the inflater is taken from it.
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			convertView = inflater.inflate(R.layout.format_item, null);

			holder = new LineaViewHolder();
			holder.precio = (TextView)convertView.findViewById(R.id.precio);
			holder.formato = (TextView)convertView.findViewById(R.id.formato);
			holder.descFormato = (TextView)convertView.findViewById(R.id.descFormato);
			holder.content=(RelativeLayout)convertView.findViewById(R.id.content);
			holder.contentDescFormato=(RelativeLayout)convertView.findViewById(R.id.content_descFormato);
			convertView.setTag(holder);


		} else {

			holder = (LineaViewHolder) convertView.getTag();
		}

		if (FLista.size() == 0) {
			return convertView;
		}
		final Format formato = FLista.get(position);

		// Cells are recycled, so the click listener is rebuilt on every bind to point at the
		// format for this position.
		convertView.setOnClickListener(null);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) listener.OnClicked(formato);
			}
		});
		holder.precio.setText(formato.getPriceString());

		// The image path is taken only when images are enabled and the format has non-empty image
		// bytes, and the description then shows in its own strip only when the line flag is also
		// set.
		if(mostrarImagenes&&formato.getImage()!=null&&formato.getImage().length>0){
			if(mostrarLinea)
				holder.contentDescFormato.setVisibility(View.VISIBLE);
			else
				holder.contentDescFormato.setVisibility(View.GONE);


			BitmapDrawable bitmap = new BitmapDrawable(getContext().getResources(), Utils.decodeByteArray(formato.getImage()));
			holder.content.setBackgroundDrawable(bitmap);

			holder.formato.setVisibility(View.GONE);
			holder.formato.setText("");
			holder.descFormato.setText(formato.getDescription());
		}

		else {
			holder.contentDescFormato.setVisibility(View.GONE);

			// Cells without an image are 110dp high, or 150dp when both flags are on but this
			// format has no image, and the description goes in the main label.
			int height = 110;
			if(mostrarLinea&&mostrarImagenes)
				height=150;
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.densityPixelsToPixels(getContext(), height));
			holder.content.setLayoutParams(lParams);
			holder.content.setBackgroundResource(R.drawable.fondo_row_grid);

			holder.formato.setVisibility(View.VISIBLE);
			holder.formato.setText(formato.getDescription());
			holder.descFormato.setText("");
		}

		return convertView;
	}

	private static class LineaViewHolder {
		private TextView precio;
		private TextView formato;
		private TextView descFormato;
		private RelativeLayout content;
		private RelativeLayout contentDescFormato;
	}

	public List<Format> getLista() {
		return FLista;
	}


}

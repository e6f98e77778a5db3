/*
 * Array adapter that draws each discount reason row with its description, its formatted discount
 * and a selected or normal background. It forwards row clicks to an OnMotivoDtoClicked listener.
 * It keeps the very list it was given, so the count and rows follow that list object. Recycled
 * rows reuse their child views through a holder stored in the row tag.
 */
package icg.telecomanda.pantallas.motivosdto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class MotivosDtoListAdapter extends ArrayAdapter<MotivoDto>
{
	
	private Activity context;
    /**
     * This is the same list handed to the superclass; getCount reads its size directly.
     */
    private ArrayList<MotivoDto> FLista;
    private OnMotivoDtoClicked listener;
    private String currencyInitials;
    
	public MotivosDtoListAdapter(Activity context, int resource, ArrayList<MotivoDto> News, String currencyInitials) 
	{
		super(context, resource, News);
        this.context = context;
        this.FLista = News;
        this.currencyInitials = currencyInitials;
	}
	
	public void setOnMotivoDtoClickedListener(OnMotivoDtoClicked listener)
	{
		this.listener = listener;
	}

	@Override
    public int getCount() 
    {
        return FLista.size();
    }
	
	static private class LineaViewHolder 
	{
		private SingleLineTextView descripcion;
		private TextView descuento;
        private LinearLayout rootLinea;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		LineaViewHolder holder = null;
		
		// A row is inflated only when there is no recycled view; otherwise the holder from the tag
		// is reused.
		if (row == null)
		{
			LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.motivo_dto, null);
            holder = new LineaViewHolder();
            holder.descripcion = (SingleLineTextView) row.findViewById(R.id.descripcion);
            holder.descuento = (TextView) row.findViewById(R.id.descuento);
            holder.rootLinea = (LinearLayout) row.findViewById(R.id.rootlinea);
            row.setTag(holder);
		}
		else
		{
			holder = (LineaViewHolder) row.getTag();
        }
		// With an empty list the row is returned unfilled.
		if( FLista.size() == 0)
		{
			return row;
		}
		final MotivoDto l = FLista.get(position);
		
		// A recycled row still carries the listener for its old position, so it is replaced so
		// that the click reports the reason at this position.
		row.setOnClickListener(null);
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (listener != null)
				{
					listener.OnClicked(l);
				}
			}
		});
		
		// Both branches set a background, so a recycled row does not keep the selected look.
		if (l.isSelected())
		{
			holder.rootLinea.setBackgroundResource(R.drawable.list_item_selected);
		}
		else
			holder.rootLinea.setBackgroundResource(R.drawable.list_item);
		holder.descripcion.setText(l.getDescripcion());
		// tipo 0: percentage discount, otherwise an amount in the main currency
		holder.descuento.setText(String.format("%.2f", l.getDescuento())+ (l.getTipo() == 0 ? " %":" " + currencyInitials));
		
		return row;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	
 	public List<MotivoDto> getLista() 
    {
        return FLista;
    }

}

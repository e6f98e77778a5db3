/*
 * ListView that shows kitchen notes through a ListaInfoNotasCocinaAdapter, either built by the
 * list constructor or created on the first setNotasCocina call.
 */
package icg.telecomanda.pantallas.notascocina.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.NotaCocinaHotel;

import java.util.ArrayList;
import java.util.List;

public class ListaInfoNotasCocina extends ListView 
{
	private ListaInfoNotasCocinaAdapter adapter;

	public ListaInfoNotasCocina(Context context) 
	{
		super(context);
	}

	public ListaInfoNotasCocina(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ListaInfoNotasCocina(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ListaInfoNotasCocina(Context context, ArrayList<NotaCocinaHotel> lista) 
	{
		super(context);
		// The context must be an Activity because the adapter inflates rows with its
		// LayoutInflater. The resource ids are 0 because getView inflates its own row layout.
		this.adapter = new ListaInfoNotasCocinaAdapter((Activity) this.getContext(),0,0, lista);
		this.setAdapter(this.adapter);
	}

	/**
	 * lista must really be an ArrayList, or the cast throws ClassCastException. The first call
	 * creates and attaches the adapter; later calls replace the adapter's contents.
	 */
	public void setNotasCocina(List<NotaCocinaHotel> lista)
	{
		if (this.adapter == null) 
		{
			this.adapter = new ListaInfoNotasCocinaAdapter((Activity) this.getContext(),0,0, (ArrayList<NotaCocinaHotel>)lista);
			this.setAdapter(this.adapter);		
		}
		else
			this.adapter.setObjects((ArrayList<NotaCocinaHotel>) lista);
	}
	
	/**
	 * Only valid once an adapter exists, through setNotasCocina or the list constructor.
	 */
	public void notifyDataSetChanged()
	{
		adapter.notifyDataSetChanged();
	}


}

/*
 * Renders each selectable element as one row of the lineasala layout, and the row text depends on
 * the element's type. Bluetooth devices show their name and address, TEF device configs show their
 * name and IP, the two description types show their description, and anything else shows its
 * toString. Newly inflated rows also get the optional theme background. Recycled rows reuse their
 * TextView and only have the size and text reset.
 */
package icg.telecomanda.pantallas.genericSelection;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.DeviceTefConfig;
import icg.telecomanda.bussiness.entities.TipoConfigTefInfo;
import icg.telecomanda.bussiness.entities.TipoFacturaElec;
import icg.telecomanda1.R;

import java.util.List;

public class GenericSelectionAdapter<T> extends ArrayAdapter<T>
{

	private Activity context;
	private List<T> lista;
	/**
	 * -1 means rows keep the background that comes from the lineasala layout.
	 */
	private int idTheme = -1;

	public GenericSelectionAdapter(Activity context, List<T> objects, int theme) 
	{
		super(context, R.layout.tablelayout, objects);

		this.context = context;
		this.lista = objects;
		this.idTheme = theme;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View linea = null;
		TextView nombresala;
        LayoutInflater inflater = context.getLayoutInflater();

        if (convertView == null)
        {
			// Inflated with no parent; the row is returned straight from this branch.
			linea = inflater.inflate(R.layout.lineasala, null, true);
			nombresala = (TextView)linea.findViewById(R.id.nombresala);
			nombresala.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			
			// The theme background is set only here, on newly inflated rows; recycled rows keep
			// the background they were given when first inflated.
			if (idTheme != -1)
			{
				nombresala.setBackgroundDrawable(getContext().getResources().getDrawable(idTheme));
			}
			
			// The checks run in order and the first matching type picks the text; for example, a
			// BluetoothDevice shows its name, two spaces, then its address.
			if (lista.get(position) instanceof BluetoothDevice)
			{
	        	BluetoothDevice item = (BluetoothDevice)lista.get(position);
	        	nombresala.setText(item.getName() + "  " + item.getAddress());
			}
			else if (lista.get(position) instanceof DeviceTefConfig)
			{
				DeviceTefConfig item = (DeviceTefConfig)lista.get(position);
				nombresala.setText(item.getDeviceName() + "  " + item.getIPAddress());
			}
			else if (lista.get(position) instanceof TipoFacturaElec)
			{
				TipoFacturaElec item = (TipoFacturaElec)lista.get(position);
				nombresala.setText(item.getDescTipoFactura());
			}
			else if (lista.get(position) instanceof TipoConfigTefInfo)
			{
				TipoConfigTefInfo item = (TipoConfigTefInfo)lista.get(position);
				nombresala.setText(item.getDescripcion());
			}
			else
			{
				nombresala.setText(lista.get(position).toString());
			}
			
	        return(linea);
        }
        else
        {
        	// For a recycled row, the same text rules are applied to the existing TextView.
        	nombresala = (TextView)convertView.findViewById(R.id.nombresala);
			nombresala.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			
			if (lista.get(position) instanceof BluetoothDevice)
			{
	        	BluetoothDevice item = (BluetoothDevice)lista.get(position);
	        	nombresala.setText(item.getName() + "  " + item.getAddress());
			}
			else if (lista.get(position) instanceof DeviceTefConfig)
			{
				DeviceTefConfig item = (DeviceTefConfig)lista.get(position);
				nombresala.setText(item.getDeviceName() + "  " + item.getIPAddress());
			}
			else if (lista.get(position) instanceof TipoFacturaElec)
			{
				TipoFacturaElec item = (TipoFacturaElec)lista.get(position);
				nombresala.setText(item.getDescTipoFactura());
			}
			else if (lista.get(position) instanceof TipoConfigTefInfo)
			{
				TipoConfigTefInfo item = (TipoConfigTefInfo)lista.get(position);
				nombresala.setText(item.getDescripcion());
			}
			else
			{
				nombresala.setText(lista.get(position).toString());
			}
        }
        
        return(convertView);
	}

}

/*
 * List adapter that shows each room as one inflated lineasala row holding its description. It
 * keeps its own reference to the list it was given and reads rows from it by position, so changes
 * to that list must be followed by a notify call.
 */
package icg.telecomanda.pantallas.tables;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.Room;
import icg.telecomanda1.R;

import java.util.List;

public class SalaSeleccionArrayAdapter extends ArrayAdapter<Room>
{
	private Activity context;
	private List<Room> rooms;
	
	public SalaSeleccionArrayAdapter(Activity context, List<Room> rooms)
	{
		super(context,R.layout.lineasala,rooms);
		
		this.context = context;
		this.rooms = rooms;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call; convertView is never reused.
		View item = null;
		item = inflater.inflate(R.layout.lineasala, null, true);
		
		TextView txtSala = (TextView) item.findViewById(R.id.nombresala);
		txtSala.setText(rooms.get(position).getDescription());
		
		return item;
	}
}

/*
 * Shows one row per table in a list, built from the layout inflated for each position. The row
 * text is the table's number, and occupied tables get a distinct gradient background. Every row
 * reports itself enabled, so any table can be selected.
 */
package icg.telecomanda.pantallas.tables;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.Table_toDelete;
import icg.telecomanda1.R;

import java.util.List;

public class TablesAdapter_toDelete extends ArrayAdapter<Table_toDelete> {
	
	private Activity context;
	private List<Table_toDelete> mesas;
	
	public TablesAdapter_toDelete(Activity context, List<Table_toDelete> mesas) {
        super(context, R.layout.tablelayout, mesas);
        this.context = context;
        this.mesas = mesas;        
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View item;    	
		// A new view is inflated on every call, so a free table always starts from the layout's
		// default background and never keeps the occupied gradient from an earlier row.
		item = context.getLayoutInflater().inflate(R.layout.tablelayout, null, true);
		
		TextView tableName = (TextView) item.findViewById(R.id.NumMesa);
		tableName.setText(String.valueOf(mesas.get(position).getNumMesa()));
		
		if(mesas.get(position).getOcupada())
			item.setBackgroundResource(R.drawable.gradienttableocupada);
		
		return(item);       
	}
		
	/**
	 * Returning true here and from isEnabled lets the list treat every row as clickable, with no
	 * separator rows.
	 */
	@Override
	public boolean areAllItemsEnabled(){
		return true;
	}
	
	@Override
	public boolean isEnabled(int position){
		return true;
	}
}

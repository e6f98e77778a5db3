/*
 * List adapter that shows each TerminalType as a row holding only its description.
 */
package icg.telecomanda.pantallas.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda1.R;

import java.util.List;

public class TerminalTypeAdapter extends ArrayAdapter<TerminalType>{
	private List<TerminalType> tiposTerminal;
	private Activity context;
	
	/**
	 * The same list is handed to the base ArrayAdapter, so getItem(position) and
	 * tiposTerminal.get(position) name the same element.
	 */
	public TerminalTypeAdapter(Activity context, List<TerminalType> tiposTerminal) {
		super(context, R.layout.tablelayout,tiposTerminal);
		this.context = context;
		this.tiposTerminal = tiposTerminal;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh lineasala row on every call and never reuses convertView. The row's
        // nombresala text is set to the item's description.
        LayoutInflater inflater = context.getLayoutInflater();
        View itemView = inflater.inflate(R.layout.lineasala, null, true);
                       
        TextView textoSala = (TextView) itemView.findViewById(R.id.nombresala);
        textoSala.setText(tiposTerminal.get(position).getDescription());

        return(itemView);
    }
	}

/*
 * Binds special-article rows (description, reference, units) to the art_especial layout. Row views
 * are reused through a view holder stored in each view's tag.
 */
package icg.telecomanda.pantallas.artespeciales;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.ArtEspecial;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ArtEspecialesListAdapter extends ArrayAdapter<ArtEspecial>   
{
    private Activity context;
    /**
     * Units that are not whole print with one or two decimals: 1.5 gives "1.5" and 1.25 gives
     * "1.25".
     */
    private static final DecimalFormat format = new DecimalFormat("0.0#");
    private ArrayList<ArtEspecial> FLista;

    public ArtEspecialesListAdapter(Activity context, int textViewResourceId, ArrayList<ArtEspecial> objects)
    {
        super(context, textViewResourceId, objects);
        this.context = context;
        // Keeps its own reference so that getCount and getView read the same list that was handed
        // to the superclass.
        this.FLista = objects;
    }

    @Override
    public int getCount() 
    {
		return FLista.size();
	}

    @Override
    public long getItemId(int position) 
    {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    private static String convertUnitsToString(double doubleVal)
    {
        // Whole numbers print without decimals. 3.0 casts to 3, which equals the value, giving
        // "3". 2.5 casts to 2, which differs, so it goes through format and gives "2.5".
        int i = (int) doubleVal;

        if (i == doubleVal)
            return 	i + "";
        else
            return format.format(doubleVal);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LineaViewHolder holder = null;

        // A row is inflated and its views cached only when the ListView offers no recycled view. A
        // recycled view brings its holder in the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.art_especial, null);

            holder = new LineaViewHolder();
            holder.descripcion=(TextView)convertView.findViewById(R.id.descripcion);
            holder.referencia=(TextView)convertView.findViewById(R.id.referencia);
            holder.unidades=(TextView)convertView.findViewById(R.id.unidades);
            holder.rootLinea = (LinearLayout) convertView.findViewById(R.id.rootlinea);
            convertView.setTag(holder);

        }
        else
            holder = (LineaViewHolder) convertView.getTag();


        // With an empty list the row is returned unfilled, before get(position) could throw.
        if (FLista.size()==0) 
        	return convertView;

        ArtEspecial linea = this.FLista.get(position);
        // The background is set on every bind, so recycled rows always get the list_item drawable.
        holder.rootLinea.setBackgroundResource(R.drawable.list_item);
        holder.descripcion.setText(linea.getDescripcion());
        holder.referencia.setText(linea.getReferencia());
        holder.unidades.setText(convertUnitsToString(linea.getUnidades()));

        return convertView;
    }

    private static class LineaViewHolder 
    {
        private LinearLayout rootLinea;
    	
        private TextView descripcion;
        private TextView referencia;
        private TextView unidades;
    }

    public List<ArtEspecial> getLista() 
    {
        return this.FLista;
    }
}

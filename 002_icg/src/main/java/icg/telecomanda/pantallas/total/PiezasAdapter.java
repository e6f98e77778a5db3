/*
 * Adapts a list of currency pieces to list rows, each showing the piece value in a sized TextView
 * from the piezalayout resource. The Activity is kept for its layout inflater and the list for
 * lookup by position.
 */
package icg.telecomanda.pantallas.total;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.CurrencyPiece;
import icg.telecomanda1.R;

import java.util.List;

public class PiezasAdapter extends ArrayAdapter<CurrencyPiece>
{
	private Activity context;
    private List<CurrencyPiece> piezas;

	public PiezasAdapter(Activity context, List<CurrencyPiece> piezas)
	{
		super(context, R.layout.piezalayout, piezas);
		this.context = context;
        this.piezas = piezas;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)	
	{
		// A new row is inflated on every call, and the piece at position i supplies its text
		// through String.valueOf of getPiece.
		View v = context.getLayoutInflater().inflate(R.layout.piezalayout, null, true);

        TextView textPieza = (TextView)v.findViewById(R.id.textPieza);
        textPieza.setWidth(ScreenHelper.getdpix(80));
        textPieza.setHeight(ScreenHelper.getdpiy(100));

        textPieza.setTextSize(ScreenHelper.convertFontSize(18));

        textPieza.setText(String.valueOf(piezas.get(i).getPiece()));

		return v;
	}
	
	/**
	 * Returning true here and in isEnabled makes every piece row selectable.
	 */
	@Override
	public boolean areAllItemsEnabled() 
	{
		return true;
	} 
	
	@Override
	public boolean isEnabled(int position) 
	{
		return true;
	}
}

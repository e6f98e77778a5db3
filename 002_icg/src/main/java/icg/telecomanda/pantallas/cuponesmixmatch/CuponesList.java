/*
 * A ListView that shows CuponesActivity's coupon lines through a CuponesListAdapter. Call
 * setContext before update, because the adapter inflates each row with that Activity. update
 * builds a fresh adapter over the given list, which must be an ArrayList because of the cast.
 */
package icg.telecomanda.pantallas.cuponesmixmatch;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.CuponLine;

import java.util.ArrayList;
import java.util.List;

public class CuponesList extends ListView{

    private Activity context;
    private CuponesListAdapter adapter;

    public CuponesList(Context context) {
        super(context);
    }

    public CuponesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CuponesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContext(Activity context){
        this.context = context;
    }

    public void update(List<CuponLine> lineas) {
        this.adapter = new CuponesListAdapter(context, 0, (ArrayList<CuponLine>) lineas);
        setAdapter(this.adapter);
    }


}

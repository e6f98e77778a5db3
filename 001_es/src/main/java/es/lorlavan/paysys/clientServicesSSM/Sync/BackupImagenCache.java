/*
 * Loads a product image cached as Base64 text in the "BkpImagenes" SharedPreferences file on a
 * background thread, then shows it in an ImageView. The preference key combines the fuc and the
 * product id. A missing fuc or id, an id below 1, a missing entry or a failed decode all fall back
 * to the default bitmap. onPostExecute updates the view only when the result is non-null, so a
 * null image view or a null default leaves the view untouched.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import es.lorlavan.paysys.Utils.Log;

public class BackupImagenCache extends AsyncTask<Void,Void,Bitmap>
{
	public static final String TAG = "BackupImagenCache";
	
	private Context gContext;
	private String gFuc;
	private Integer gIdproducto;
	private ImageView gImageview;
	private Bitmap gImageDefault;
	private Exception theException;
	
    @Override
    protected Bitmap doInBackground(Void... params)
    {
    	Bitmap bmpFinal = null;
		
    	// With no view to update, the result stays null, so onPostExecute never dereferences
    	// gImageview.
    	if (gImageview == null)
    	{
			Log.i(TAG,"doInBackground::gImageview==null");
    	}
    	else
    	if (gFuc == null)
    	{
			Log.i(TAG,"doInBackground::gFuc==null");
    		bmpFinal = gImageDefault;
    	}
    	else
    	if (gIdproducto == null)
    	{
			Log.i(TAG,"doInBackground::gIdproducto==null");
    		bmpFinal = gImageDefault;
    	}
    	else
    	if (gIdproducto < 1)
    	{
			Log.i(TAG,"doInBackground::gIdproducto.intValue()<1");
    		bmpFinal = gImageDefault;
    	}
    	else
    	{
			// Example: fuc "F" and id 12 give the key "bkpimagen#F#12".
			String cpv = "bkpimagen" + "#" + gFuc + "#" + gIdproducto.intValue();
			String sImageBase64 = null;
			SharedPreferences sharedPreferences = gContext.getSharedPreferences("BkpImagenes", Context.MODE_PRIVATE);
			if (sharedPreferences.contains(cpv))
			{
				sImageBase64 = sharedPreferences.getString(cpv, null);
			}	

			if (sImageBase64 == null)
	    	{
    			Log.i(TAG,"doInBackground::"+gFuc+"-"+gIdproducto.intValue()+"::sImageBase64==null::DesdeDEFAULT");
    			bmpFinal = gImageDefault;
	    	}
	    	else
	    	{
	        	// Decoding yields null for unusable data, which falls back to the default image
	        	// below.
	        	bmpFinal = BackupCommonUtils.decodeBase64(sImageBase64);	        	

	        	if (bmpFinal == null)
		    	{
	    			Log.i(TAG,"doInBackground::"+gFuc+"-"+gIdproducto.intValue()+"::bmpFinal==null::DesdeDEFAULT");
	    			bmpFinal = gImageDefault;
		    	}	
	        	else
	        	{
	    			Log.i(TAG,"doInBackground::"+gFuc+"-"+gIdproducto.intValue()+"::OK::DesdeCACHE");
	        	}
	    	}
        }

    	return bmpFinal;
    }
 
    /**
     * Stores every input before execute, because doInBackground reads them on the background
     * thread. As with any AsyncTask, each instance can run only once.
     */
    public void ejecutar(Context context, String fuc, Integer idproducto, ImageView imagenview, Bitmap _imageDefault)
    {
        gContext = context;
        gFuc = fuc;
        gIdproducto = idproducto;
        gImageview = imagenview;
        gImageDefault = _imageDefault;

    	execute();
    }

    protected void onPostExecute(Bitmap bmp)
    {
    	if (bmp != null)
    	{
    		gImageview.setImageBitmap(bmp);
    	}
    }
    
}

/*
 * Loads a product image into an ImageView on a background thread, falling back to a
 * caller-supplied default bitmap whenever no image can be obtained. ejecutar stores its arguments
 * in fields and starts the task, doInBackground reads those fields to produce a bitmap, and
 * onPostExecute shows it on the view on the main thread. The image is looked up first as a base64
 * string in the private "BkpImagenes" SharedPreferences, then fetched by HTTP GET. A successful
 * download is stored back under a key built from the first terminal's fuc and the product id.
 * Because an AsyncTask runs only once, each load needs a new instance.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BackupImagenCloud extends AsyncTask<Void, Void, Bitmap> {

//atributo para separar TAG de debug en impresiones
	final static public String TAG = "BackupImagenCloud";

	private static int THETIMEOUT = 10000;

	/**
	 * Exception recibida  
	 */
	private Exception theException = null;

	private Context	gContext;

	private RedCLSMerchantData gComercio;

	private Integer	gIdproducto;

	private ImageView gImageview;

	private Bitmap gImageDefault;

	private boolean gCache;

	public BackupImagenCloud() {

	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bmpFinal = null;

		// Without a view there is nowhere to show a result, so null is returned and onPostExecute
		// leaves everything untouched.
		if(gImageview==null){
			Log.i(TAG, "doInBackground::gImageview==null");
			return bmpFinal;
		}

		if(gComercio==null){
			Log.i(TAG, "doInBackground::gComercio==null");
			bmpFinal = gImageDefault;
			return bmpFinal;
		}

		if(gIdproducto==null){
			Log.i(TAG, "doInBackground::gIdproducto==null");
			bmpFinal = gImageDefault;
			return bmpFinal;
		}else{
			// Ids below 1, such as 0 or -5, count as having no product and get the default image
			// without any lookup.
			if(gIdproducto.intValue()<1){
				Log.i(TAG, "doInBackground::gIdproducto.intValue()<1");
				bmpFinal = gImageDefault;
				return bmpFinal;
			}
		}

		//Obtener uno de los terminales (el primero)
		List<RedCLSTerminalData> tdataList = new ArrayList<RedCLSTerminalData>();
		tdataList.addAll(gComercio.getTerminalList());
		// Only the first terminal of the merchant is used, and its fuc is part of both the cache
		// key and the request URL.
		String fuc=tdataList.get(0).getFuc();
		
		int idproducto=gIdproducto.intValue();


		//SharedPreferences
		StringBuilder sbNomPrefs = new StringBuilder("bkpimagen");
		// The key has the form bkpimagen#<fuc>#<idproducto>, so product 42 gets a key ending in
		// "#42" and each terminal code keeps separate entries.
		sbNomPrefs.append("#").append(fuc).append("#").append(idproducto);

		String clave = sbNomPrefs.toString();
		SharedPreferences prefs = gContext.getSharedPreferences("BkpImagenes", Activity.MODE_PRIVATE);

		String stringBase64noPNG = null;
		if(prefs.contains(clave))
		stringBase64noPNG = prefs.getString(clave, null);

		// A stored string is used only when cache is true; if it fails to decode, the default is
		// returned and the network is not tried. With cache false the image is downloaded again,
		// and on success the stored entry is replaced.
		if(gCache&&(stringBase64noPNG!=null)){
			Log.i(TAG, "doInBackground::"+fuc+"-"+idproducto+"::DesdeCACHE");

			bmpFinal = BackupCommonUtils.decodeBase64(stringBase64noPNG); 
			if(bmpFinal==null){
				bmpFinal = gImageDefault;
			}
			return bmpFinal;
		}

		// When offline the default is returned, even if a stored entry exists but cache was false.
		boolean isConnected = RedCLSiTPVPCUtils.isConnected(gContext);
		if(!isConnected) {
			Log.i(TAG, "doInBackground::isConnected==false");
			bmpFinal = gImageDefault;
			return bmpFinal;
		}


		//para evitar de nuevo un error provocado por un excepcion previa
		theException = null;

		String url = BackupCommonUtils.dameURLConsultaImagenProducto(fuc, idproducto);

		HttpGet httpget = new HttpGet(url);
		DefaultHttpClient clienteHttp = RedCLSHttpPetition.getClienteHttp();

		HttpResponse httpResponse = null;

		try {
			httpResponse = clienteHttp.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.i(TAG, "doInBackground::"+fuc+"-"+idproducto+"::ClientProtocolException ="+e.getMessage());
			theException = e;

			return gImageDefault;

		} catch (IOException e) {
			Log.i(TAG, "doInBackground::"+fuc+"-"+idproducto+"::IOException ="+e.getMessage());
			theException = e;

			return gImageDefault;

		}					


		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Validamos el  status de la conexion HTTP
		int statusHttpCode = httpResponse.getStatusLine().getStatusCode();


		// Only status 200 is read; any other status yields the default and leaves the stored entry
		// unchanged.
		if (statusHttpCode == 200)  {

			try {

				byte[] buffer = new byte[1024];
				InputStream in = httpResponse.getEntity().getContent();

				int size = 0;
				// The whole body is buffered in 1 KB chunks, because decodeByteArray needs every
				// byte at once.
				while ((size = in.read(buffer)) != -1) {
					baos.write(buffer, 0, size); 
				}

				byte[]  byteArrayFoto = baos.toByteArray();
				// decodeByteArray returns null for data it cannot decode, such as a non-image
				// body, which leads to the default below.
				bmpFinal = BitmapFactory.decodeByteArray(byteArrayFoto, 0, byteArrayFoto.length);

			} catch (IOException ioexcep01) {
				Log.i(TAG, "doInBackground::"+fuc+"-"+idproducto+"::ioexcep01 = "+ioexcep01.getMessage());
				theException = ioexcep01;

				return gImageDefault;
			}


			if(bmpFinal==null){

				Log.i(TAG, "doInBackground::"+fuc+"-"+idproducto+"::bmpFinal==null::DesdeDEFAULT");

				bmpFinal = gImageDefault;

			}else{
				// The bitmap is re-encoded as PNG before storing. Each commit writes
				// synchronously, which is acceptable here because this runs off the main thread.
				String imgeEncodedBase64NoPNG = BackupCommonUtils.encodeToBase64(bmpFinal, Bitmap.CompressFormat.PNG, 100); 
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(clave);
				editor.commit();
				editor.putString(clave, imgeEncodedBase64NoPNG);
				editor.commit();

				Log.i(TAG, "doInBackground::"+fuc+"-"+idproducto+"::DesdeURL");

			}
		} else {
			Log.i(TAG, "doInBackground::"+fuc+"-"+idproducto+"::statusHttpCode<>200 = "+statusHttpCode);
			bmpFinal = gImageDefault;
		}

		return bmpFinal;
	}	

	/**
	 * Stores all inputs in fields read later by doInBackground and onPostExecute, then starts the
	 * task, so it must be called only once per instance.
	 */
	public void ejecutar(Context context, RedCLSMerchantData comercio, Integer idproducto, ImageView imageview, Bitmap bmpDefault, boolean cache) {

		gContext = context;
		gComercio = comercio;
		gIdproducto = idproducto;
		gImageview = imageview;
		gImageDefault = bmpDefault;
		gCache = cache;

		this.execute();
	}

	@Override
	protected void onPostExecute(Bitmap imagen) {
		// A null result, which comes from a null view or a null default, leaves the view's current
		// picture in place.
		if (imagen != null) {
			gImageview.setImageBitmap(imagen); 
		} 
	}
}

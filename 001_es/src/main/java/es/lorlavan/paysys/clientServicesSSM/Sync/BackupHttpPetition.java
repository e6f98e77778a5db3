/*
 * Runs one backup web-service call on an AsyncTask background thread, then hands either the raw
 * response bytes or a BackupException to a callback. The caller invokes ejecutar with an operation
 * flag, a request object and the callback. The flag chooses which request type params[0] is cast
 * to, which URL is used and which inner data is sent. Each branch serialises the inner data with
 * Gson, wraps it with generateJSON and posts it over HTTPS as the "datoEntrada" parameter. The
 * response's Set-Cookie value is stored as the session, and a 200 body is read into a ByteBuffer;
 * every failure is recorded in gException, which onPostExecute checks.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.os.AsyncTask;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.RedCLSGenericLibraryData;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * As an AsyncTask, an instance can be executed only once, so each call needs a new
 * BackupHttpPetition.
 */
public class BackupHttpPetition extends AsyncTask<RedCLSGenericLibraryData,Void,ByteBuffer>
{
	public static final String TAG = "BackupHttpPetition";
	
	/**
	 * Operation flags accepted by ejecutar, numbered 5 to 12. Any other value matches no switch
	 * case, so response stays null and the caller gets the "Response from server = null" exception
	 * with code 1008.
	 */
	public static final int CONSULTA_PRODUCTOS = 5;
	public static final int GESTION_PRODUCTOS = 6;
	public static final int CONSULTA_CATEGORIAS = 7;
	public static final int GESTION_CATEGORIAS = 8;
	public static final int ALTA_VENTA = 9;
	public static final int CONSULTA_VENTA = 10;
	public static final int CONSULTA_IVA = 11;
    public static final int CONSULTA_UNIDADES_MEDIDA = 12;
	
    /**
     * Callback given to ejecutar and invoked from onPostExecute once the call finishes.
     */
    private ReturnBackupHttpPetition returnInterface;
	/**
	 * Written by doInBackground on the background thread and read by onPostExecute on the UI
	 * thread; ejecutar resets it to null before starting.
	 */
	private BackupException gException;
	/**
	 * Operation flag stored by ejecutar and read by doInBackground to pick the switch branch.
	 */
	private int gFlag;

	
    @Override
    protected ByteBuffer doInBackground(RedCLSGenericLibraryData... params)
    {
    	ByteBuffer byteBuffer = null;
    	Log.i(TAG,"doInBackground::"+gFlag);
		HttpResponse response = null;
    	
    	String dato = null; 
    	String petition = null; 
    	
		Gson gson = new Gson();
		try
		{
	        // Only params[0] is used. If it is not the type the flag expects, the cast throws
	        // ClassCastException, and the generic catch below reports it with code 1008.
	        switch(gFlag)
	        {
	            case CONSULTA_PRODUCTOS:

	            	RedCLSConsultaProductosDTO consultaProductosDTO = (RedCLSConsultaProductosDTO)params[0];

                    // Assigns the request's context to the static context field of
                    // RedCLSMerchantConfigurationManager before sending; this field is shared by
                    // every caller of that class.
                    RedCLSMerchantConfigurationManager.context = consultaProductosDTO.getContext();
                    
	            	dato = gson.toJson(consultaProductosDTO.getConsultaProductosDTO());

        			Log.i(TAG,"CONSULTA_PRODUCTOS::"+dato);
        			
        			// petition is only logged. The body actually sent comes from a second
        			// generateJSON call on the same dato inside sendHttps's argument list.
        			petition = consultaProductosDTO.generateJSON(dato);
        			
        			Log.i(TAG,"CONSULTA_PRODUCTOS::"+petition);
        			
        			// Posts the wrapped JSON as the form parameter "datoEntrada" to the products
        			// query URL; the two null arguments are passed through to sendHttps unchanged.
        			response = RedCLSHttpPetition.sendHttps(consultaProductosDTO.getContext(), RedCLSClientServicesSSMUtils.dameURLConsultaProductos(), null, "datoEntrada",consultaProductosDTO.generateJSON(dato),null);

        			break;				

	            case GESTION_PRODUCTOS:

	            	RedCLSGestionProductosDTO gestionProductosDTO = (RedCLSGestionProductosDTO)params[0];

                    RedCLSMerchantConfigurationManager.context = gestionProductosDTO.getContext();
                    
	            	dato = gson.toJson(gestionProductosDTO.getGestionProductosDTO());
	            	
    				Log.i(TAG,"GESTION_PRODUCTOS::"+dato);
        			
        			petition = gestionProductosDTO.generateJSON(dato);
        			
        			Log.i(TAG,"GESTION_PRODUCTOS::"+petition);
	            	
        			response = RedCLSHttpPetition.sendHttps(gestionProductosDTO.getContext(), RedCLSClientServicesSSMUtils.dameURLGestionProductos(), null, "datoEntrada",gestionProductosDTO.generateJSON(dato),null);
        								
        			
        			break;	                	

	            case CONSULTA_CATEGORIAS:

	            	RedCLSConsultaCategoriasDTO consultaCategoriasDTO = (RedCLSConsultaCategoriasDTO)params[0];

                    RedCLSMerchantConfigurationManager.context = consultaCategoriasDTO.getContext();
                    
	            	dato = gson.toJson(consultaCategoriasDTO.getConsultaCategoriaDTO());	            		

        			Log.i(TAG,"CONSULTA_CATEGORIAS::"+dato);
        			
        			petition = consultaCategoriasDTO.generateJSON(dato);
        			
        			Log.i(TAG,"CONSULTA_CATEGORIAS::"+petition);
        			
        			response = RedCLSHttpPetition.sendHttps(consultaCategoriasDTO.getContext(), RedCLSClientServicesSSMUtils.dameURLConsultaCategorias(), null, "datoEntrada",consultaCategoriasDTO.generateJSON(dato),null);
	            	
        			break;	            	

	            case GESTION_CATEGORIAS:

	            	RedCLSGestionCategoriasDTO gestionCategoriasDTO = (RedCLSGestionCategoriasDTO)params[0];

                    RedCLSMerchantConfigurationManager.context = gestionCategoriasDTO.getContext();
                    
	            	dato = gson.toJson(gestionCategoriasDTO.getGestionCategoriasDTO());
	            		        
    				Log.i(TAG,"GESTION_CATEGORIAS::"+dato);
        			
        			petition = gestionCategoriasDTO.generateJSON(dato);
        			
        			Log.i(TAG,"GESTION_CATEGORIAS::"+petition);
	            	
        			response = RedCLSHttpPetition.sendHttps(gestionCategoriasDTO.getContext(), RedCLSClientServicesSSMUtils.dameURLGestionCategorias(), null, "datoEntrada",gestionCategoriasDTO.generateJSON(dato),null);
        						
        			
        			break;	                	

	            case ALTA_VENTA:

	            	RedCLSAltaVentaDTO altaVentaDTO = (RedCLSAltaVentaDTO)params[0];

                    RedCLSMerchantConfigurationManager.context = altaVentaDTO.getContext();
                    
	            	dato = gson.toJson(altaVentaDTO.getAltaVentaDTO());
	            		        
    				Log.i(TAG,"ALTA_VENTA::"+dato);
        			
        			petition = altaVentaDTO.generateJSON(dato);
        			
        			Log.i(TAG,"ALTA_VENTA::"+petition);
	            	
        			response = RedCLSHttpPetition.sendHttps(altaVentaDTO.getContext(), RedCLSClientServicesSSMUtils.dameURLAltaVenta(), null, "datoEntrada",altaVentaDTO.generateJSON(dato),null);
        								
        			
        			break;	                	

	            case CONSULTA_VENTA:

	            	RedCLSConsultaVentasDTO consultaVentasDTO = (RedCLSConsultaVentasDTO)params[0];

                    RedCLSMerchantConfigurationManager.context = consultaVentasDTO.getContext();
                    
	            	dato = gson.toJson(consultaVentasDTO.getConsultaVentasDTO());
	            		        
    				Log.i(TAG,"CONSULTA_VENTA::"+dato);
        			
        			petition = consultaVentasDTO.generateJSON(dato);
        			
        			Log.i(TAG,"CONSULTA_VENTA::"+petition);
	            	
        			response = RedCLSHttpPetition.sendHttps(consultaVentasDTO.getContext(), RedCLSClientServicesSSMUtils.dameURLConsultaVenta(), null, "datoEntrada",consultaVentasDTO.generateJSON(dato),null);
        								
        			
        			break;	                	

	            case CONSULTA_IVA:

	            	RedCLSConsultaIvaDTO consultaIvaDTO = (RedCLSConsultaIvaDTO)params[0];

                    RedCLSMerchantConfigurationManager.context = consultaIvaDTO.getContext();
                    
	            	dato = gson.toJson(consultaIvaDTO.getConsultaIvaDTO());
	            		        
    				Log.i(TAG,"CONSULTA_IVA::"+dato);
        			
        			petition = consultaIvaDTO.generateJSON(dato);
        			
        			Log.i(TAG,"CONSULTA_IVA::"+petition);
	            	
        			response = RedCLSHttpPetition.sendHttps(consultaIvaDTO.getContext(), RedCLSClientServicesSSMUtils.dameURLConsultaIva(), null, "datoEntrada",consultaIvaDTO.generateJSON(dato),null);
        								
        			
        			break;	                	

                case CONSULTA_UNIDADES_MEDIDA:

                    RedCLSConsultaUnidadesMedidasDTO consultaUnidadesMedidasDTO = (RedCLSConsultaUnidadesMedidasDTO)params[0];

                    RedCLSMerchantConfigurationManager.context = consultaUnidadesMedidasDTO.getContext();

                    dato = gson.toJson(consultaUnidadesMedidasDTO.getConsultaUnidadesMedida());

                    Log.i(TAG,"CONSULTA_UNIDADES_MEDIDA::"+dato);

                    petition = consultaUnidadesMedidasDTO.generateJSON(dato);

                    Log.i(TAG,"CONSULTA_UNIDADES_MEDIDA::"+petition);

                    response = RedCLSHttpPetition.sendHttps(consultaUnidadesMedidasDTO.getContext(), RedCLSClientServicesSSMUtils.dameURLConsultaUdsMedida(), null, "datoEntrada",consultaUnidadesMedidasDTO.generateJSON(dato),null);


                    break;

            }
		}
		catch (RedCLSServerInaccesibleException e)
		{
			Log.i(TAG,"doInBackground::RedCLSServerInaccesibleException");
			gException = new BackupException("ERROR: Inaccesible server",1010);
			return byteBuffer;
		}
		catch (RedCLSNoConnectionException e)
		{
			Log.i(TAG,"doInBackground::RedCLSNoConnectionException");
			gException = new BackupException("ERROR: No Connection",1004);
			return byteBuffer;
		}
		catch (Exception e)
		{
			Log.i(TAG,"doInBackground::Exception");
			gException = new BackupException("ERROR: "+e.getMessage(),1008);
			return byteBuffer;
		}

        // response is null when the flag matched no case or when sendHttps returned null.
        if (response == null)
        {
			Log.i(TAG,"doInBackground::response == null");
			gException = new BackupException("Response from server = null",1008);
        }
        else
        {
            Header[] headers = response.getAllHeaders();
            // Only the first Set-Cookie header is kept. It is stored even when the status turns
            // out not to be 200.
            for (Header header : headers)
            {
            	if (header.getName().equals("Set-Cookie"))
                {
            		BackupCommonUtils.setSession(header.getValue());
            		break;
                }
            }

            int status = response.getStatusLine().getStatusCode();
            // Only exactly 200 is a success. Any other status, for example 500, becomes an
            // exception with the message "HTTP:statusLine:statusCode=500" and code 1008.
            if (status == 200)
            {
    			Log.i(TAG,"doInBackground::response.getStatusLine().getStatusCode() == 200");
            	byte[] byteBuffer1;
            	InputStream instream = null;
            	try
            	{	            		
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Copies the body in chunks of up to 1024 bytes. read returns -1 at end of
					// stream, and only len bytes of each chunk are written because the last chunk
					// is usually shorter.
					byte[] buffer = new byte[1024];
					int len;

		        	instream = response.getEntity().getContent();
					while ((len = instream.read(buffer)) != -1)
					{			

						baos.write(buffer, 0, len);
					}
		
					byteBuffer1 = baos.toByteArray();
				    // wrap leaves position at 0 and limit at the body length, so the callback can
				    // read the whole body directly.
				    byteBuffer = ByteBuffer.wrap(byteBuffer1);					    
					
				}
				catch (IOException e)
				{
	            	// A read failure leaves byteBuffer null, because the wrap above is never
	            	// reached.
	            	gException = new BackupException("Response from server = null",1008);
				}
				finally
				{
					// The stream is closed on both paths. A failed close is only logged and does
					// not replace the result or the exception.
					if (instream != null)
					{
						try
						{
							instream.close();
						}
						catch (IOException e)
						{
							Log.i(TAG, "doInBackground::IOException closing stream");
						}
					}
				}
            }
            else
            {
    			Log.i(TAG,"doInBackground::response.getStatusLine().getStatusCode() <> 200");
            	gException = new BackupException("HTTP:statusLine:statusCode="+status,1008);
            }
        }
		
		return byteBuffer;
    }
 
    /**
     * State must be set before execute, because doInBackground reads gFlag on the background
     * thread. Clearing gException keeps onPostExecute from seeing a stale error.
     */
    public void ejecutar(int flag, RedCLSGenericLibraryData gDato, ReturnBackupHttpPetition inter)
    {
        gFlag = flag;
        
        returnInterface = inter;
        gException = null;  
        
    	execute(gDato);
    }

    /**
     * Runs on the UI thread. Every failure path sets gException, and the only path that leaves it
     * null is the 200 path, which sets byteBuffer, so the callback gets exactly one non-null
     * argument.
     */
    protected void onPostExecute(ByteBuffer byteBuffer)
    {
        if (gException != null)
        {
            returnInterface.withBlock(null, gException);
        }
        else
        {
            returnInterface.withBlock(byteBuffer, null);                
        }
    }
    
    /**
     * Callback receiving either the response bytes with a null exception, or null bytes with the
     * exception.
     */
    public interface ReturnBackupHttpPetition
    {
        public abstract void withBlock(ByteBuffer byteBuffer ,BackupException e);
    }   
    
}

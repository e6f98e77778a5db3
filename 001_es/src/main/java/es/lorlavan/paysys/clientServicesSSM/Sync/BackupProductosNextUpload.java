/*
 * Uploads queued local product operations to the product-management server one at a time, in list
 * order, on a background thread, and hands a combined RespuestaGestionProductosDTO to a callback.
 * ejecutar copies its inputs into fields and starts the task. doInBackground seeds the response
 * from an earlier one if given. It then validates each queued DataProducto, sends it as JSON over
 * HTTPS, parses the reply and updates the local DataProductosDAO. onPostExecute then passes the
 * result to the callback on the main thread. Processing stops at the first failure, whose code and
 * description replace those in the response, while products already registered stay in it. The
 * code also sets the static RedCLSMerchantConfigurationManager.context and a session value taken
 * from the Set-Cookie header.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.RedCLSBackupProductsCallback;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.DataProductosDAO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class BackupProductosNextUpload extends AsyncTask<Void, Void, RespuestaGestionProductosDTO> {

//atributo para separar TAG de debug en impresiones
	final static public String TAG = "BackupProductosNextUpload";

	private static int THETIMEOUT = 10000;

	/**
	 * Exception recibida  
	 */
	private Exception theException = null;

	private Context	gContext;

	private RedCLSTerminalData gTerminalData;

	private RespuestaGestionProductosDTO gContestacionFinal;
	
	private List<DataProducto>	glist_nextGestiones;

	private RedCLSBackupProductsCallback.UploadLocalProductosForMerchan gReturn;

	public BackupProductosNextUpload() {

	}

	@Override
	protected RespuestaGestionProductosDTO doInBackground(Void... params) {

		Log.i(TAG, "doInBackground");
		
		RespuestaGestionProductosDTO contestacionFinal = new RespuestaGestionProductosDTO();
		// gTerminalData is set by ejecutar and must be non-null, because its fuc is read here and
		// again for every request.
		contestacionFinal.fuc = gTerminalData.getFuc();


		// A previous response passed in keeps its code, description and registered products, so
		// chained runs build up one result. Without one, the response starts as code 0 with a
		// completion message.
		if(gContestacionFinal!=null){
			//copiar la contestacion al nuevo
			contestacionFinal.setRespCode(gContestacionFinal.getRespCode());
			contestacionFinal.setRespDesc(gContestacionFinal.getRespDesc());
			List<DataProducto> operacionesProductos = gContestacionFinal.getOperacionesProductos();
			if(operacionesProductos==null){
				contestacionFinal.setOperacionesProductos(new ArrayList<DataProducto>());

			}else if(operacionesProductos.isEmpty()){
				// An empty list is reused as it is, while a non-empty one is re-registered item by
				// item into the new response.
				contestacionFinal.setOperacionesProductos(operacionesProductos);

			}else{
				for(int i=0;i<operacionesProductos.size();i++){
					DataProducto nextOperacionProductoContestado = operacionesProductos.get(i);
					contestacionFinal.registrarOperacionProducto(nextOperacionProductoContestado);
				}
			}
			
		}else{
			//poner la respuesta por default

			contestacionFinal.setRespCode(0);
			contestacionFinal.setRespDesc("Cloud-Gesti\u00f3nProductos:Procesamiento de operaciones pendientes completado");
			contestacionFinal.setOperacionesProductos(new ArrayList<DataProducto>());

		}



		// With nothing queued, the seeded response is returned without opening the DAO or touching
		// the network.
		if(glist_nextGestiones.isEmpty()){
			return contestacionFinal;

		}



		DataProductosDAO gestionesDAO = new DataProductosDAO(gContext);

		// Each successful operation is registered, and the first failure returns at once. Later
		// items are neither sent nor deleted, so they stay queued for a later run.
		for(int i=0;i<glist_nextGestiones.size();i++){
			DataProducto nextgestion = glist_nextGestiones.get(i);

			Log.i(TAG, "nextGestion.daoid = "+nextgestion.daoid);

			// Only the first category id is sent; a null or empty list sends 0.
			int idcategoria=0;
			if(nextgestion.getIdCategoria()!=null){
				if(!nextgestion.getIdCategoria().isEmpty()){
					idcategoria=nextgestion.getIdCategoria().get(0);
				}
			}

			RedCLSGestionProductosDTO gestionProducto = new RedCLSGestionProductosDTO(gContext,
		 			gTerminalData.getFuc(),
		 			nextgestion.getBajaLogica(), 
		 			gTerminalData, 
		 			null,
		 			nextgestion.getIdProducto(), 
		 			nextgestion.getNombre(), 
		 			nextgestion.getDescripcion(), 
		 			idcategoria, 
		 			nextgestion.getRefProducto(), 
		 			nextgestion.getIdTipoMedida(), 
		 			nextgestion.getImporte(), 
		 			nextgestion.getCodMoneda(), 
		 			nextgestion.getCodIdioma(), 
		 			nextgestion.getImpOferta(), 
		 			nextgestion.getPorcentDescuento(), 
		 			nextgestion.getPais(), 
		 			nextgestion.getIva(),
		 			nextgestion.idCategoriaNew,
		 			nextgestion.getImg64());

			// On a validation error the queued record is deleted, so it is not retried, and the
			// error is returned prefixed with its 1-based position. For example, the third item
			// gives "Operación-3: " followed by the message. A null result from a delete call is
			// logged as the deletion.
			BackupException errorIsParametersValid = gestionProducto.errorIsParametersValid();
			if(errorIsParametersValid!=null){
				//borrar de DAO
	 			if(gestionesDAO.deleteRecordWithIndauto(nextgestion.daoid)==null){
	 				Log.i(TAG, "Operaci\u00f3n-"+(i+1)+": Se ha forzado el borrado en DAO del registro de gesti\u00f3n con daoid = "+nextgestion.daoid);
	 			}
	 			contestacionFinal.setRespCode(errorIsParametersValid.getErrorCode());
	 			contestacionFinal.setRespDesc("Operaci\u00f3n-"+(i+1)+": "+errorIsParametersValid.getMsgReturn());
				return contestacionFinal;
			}


			Log.i(TAG, "BackupHttpPetition().ejecutar(GESTION_PRODUCTOS)");

			HttpResponse response = null;
			
			Gson gson = new Gson();	
			
			try {
				
				// The static context is shared with other code that reads
				// RedCLSMerchantConfigurationManager.context, and it is replaced before each
				// request.
				RedCLSMerchantConfigurationManager.context = gestionProducto.getContext();

				String gestionProductosDTOJson = gson.toJson(gestionProducto.getGestionProductosDTO());

					Log.i(TAG, "GESTION_PRODUCTOS::"+gestionProductosDTOJson);


					// The DTO is serialized by Gson and then wrapped by generateJSON, and that
					// result is posted as the "datoEntrada" parameter.
					String jsonString = gestionProducto.generateJSON(gestionProductosDTOJson);

					Log.i(TAG, "GESTION_PRODUCTOS::"+jsonString);

					response = RedCLSHttpPetition.sendHttps(gestionProducto.getContext(), RedCLSClientServicesSSMUtils.dameURLGestionProductos(), null, "datoEntrada", jsonString, null);

			} catch (RedCLSServerInaccesibleException e) {

				// Transport failures map to 1010 for an inaccessible server, 1004 for no
				// connection and 1008 for anything else. In these cases the queued record is not
				// deleted.
				Log.i(TAG, "doInBackground::RedCLSServerInaccesibleException");
				
	 			contestacionFinal.setRespCode(1010);
	 			
	 			contestacionFinal.setRespDesc("Operaci\u00f3n-"+(i+1)+": ERROR: Inaccesible server");
				
				return contestacionFinal;
				
			} catch (RedCLSNoConnectionException e) {

				Log.i(TAG, "doInBackground::RedCLSNoConnectionException");
				
				contestacionFinal.setRespCode(1004);
	 			
	 			contestacionFinal.setRespDesc("Operaci\u00f3n-"+(i+1)+": ERROR: No Connection");
				
				return contestacionFinal;
				
			} catch (Exception e) {
				
				Log.i(TAG, "doInBackground::Exception");
				
				contestacionFinal.setRespCode(1008);
	 			
	 			contestacionFinal.setRespDesc("Operaci\u00f3n-"+(i+1)+": ERROR: "+e.getMessage());
					
				return contestacionFinal;
				
			}

			
			
			if(response != null){	

					// Verificamos si hay que setearle algo a la session ID
					Header[] headers = response.getAllHeaders();
					// Only the first Set-Cookie header is stored as the session. This happens
					// before the status check, so a non-200 reply can still change it.
					for(Header h : headers){
						if(h.getName().equals("Set-Cookie")){
							String value = h.getValue();
							BackupCommonUtils.setSession(value);
							break;
						}
					}

					int statusHttpCode = response.getStatusLine().getStatusCode();
					// Validamos el  status de la conexion HTTP
					if(statusHttpCode == 200){					
						Log.i(TAG,"doInBackground::response.getStatusLine().getStatusCode() == 200");

						ByteBuffer byteBuffer =null;
						InputStream in = null;
						try {
				  			ByteArrayOutputStream baos = new ByteArrayOutputStream();

				  			byte[] buffer = new byte[1024];
				  			in = response.getEntity().getContent();

				  			int size = 0;

				  			// If reading fails, the catch sets 1008 and byteBuffer stays null, and
				  			// the check below then overwrites that with the indeterminate error
				  			// and deletes the record.
				  			while ((size = in.read(buffer)) != -1) {
				  				baos.write(buffer, 0, size); 
				  			} 

				  			byteBuffer = ByteBuffer.wrap(baos.toByteArray());								


				  		} catch (IOException e) {
				  			byteBuffer=null;
				  			contestacionFinal.setRespCode(1008);
				 			
				 			contestacionFinal.setRespDesc("Operaci\u00f3n-"+(i+1)+": ERROR: Response from server = null.");

				  		} finally {
				  			// The stream is closed in the finally block whatever the outcome, and
				  			// a failure to close is only logged.
				  			if(in!=null){
				  				try {
				  					in.close();
				  				} catch (IOException e) {
				  					Log.i(TAG, "doInBackground::IOException closing stream");
				  				}
				  			}
				  		}

						if(byteBuffer==null){

							//borrar de DAO
				 			if(gestionesDAO.deleteRecordWithIndauto(nextgestion.daoid)==null){
				 				Log.i(TAG, "Operaci\u00f3n-"+(i+1)+": Se ha forzado el borrado en DAO del registro de gesti\u00f3n con daoid = "+nextgestion.daoid);
				 			}

							contestacionFinal.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
				 			contestacionFinal.setRespDesc("Operaci\u00f3n-"+(i+1)+": Error procesando datos del servidor");
							return contestacionFinal;
						}


			  			RedCLSRespuestaGestionProductoDTO respuesta = new RedCLSRespuestaGestionProductoDTO();
			  			// setupFromServerResponse returns a BackupException when the reply cannot
			  			// be parsed, and null otherwise; on an error the record is deleted and
			  			// that error is returned.
			  			BackupException errorSetupFromServerResponse = respuesta.setupFromServerResponse(byteBuffer);
			  			if(errorSetupFromServerResponse!=null){
			  				//borrar de DAO
				 			if(gestionesDAO.deleteRecordWithIndauto(nextgestion.daoid)==null){
				 				Log.i(TAG, "Operaci\u00f3n-"+(i+1)+": Se ha forzado el borrado en DAO del registro de gesti\u00f3n con daoid = "+nextgestion.daoid);
				 			}
				 			
				 			contestacionFinal.setRespCode(errorSetupFromServerResponse.getErrorCode());
				 			contestacionFinal.setRespDesc(errorSetupFromServerResponse.getMsgReturn());
				 			return contestacionFinal;
			  				
			  				
			  			}


			  			DataProducto recibido = respuesta.getProducto();
			  			// A reply without a product deletes the queued record and ends with the
			  			// indeterminate error.
			  			if(recibido==null){
			  				//borrar de DAO
				 			if(gestionesDAO.deleteRecordWithIndauto(nextgestion.daoid)==null){
				 				Log.i(TAG, "Operaci\u00f3n-"+(i+1)+": Se ha forzado el borrado en DAO del registro de gesti\u00f3n con daoid = "+nextgestion.daoid);
				 			}
			  				contestacionFinal.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
				 			contestacionFinal.setRespDesc("Cloud-Gesti\u00f3nProductos:Procesamiento de operaciones pendientes no completado");
							return contestacionFinal;
			  			}else{
			  				// For bajaLogica 1 or 3 the server's product is kept, taking only the
			  				// local bajaLogica and idCategoriaNew. For 2 every field comes from
			  				// the local operation and the image URL is cleared. Any other value
			  				// leaves the received product as sent.
			  				if((nextgestion.getBajaLogica()==1)||
			  						(nextgestion.getBajaLogica()==3)){
			  					recibido.setBajaLogica(nextgestion.getBajaLogica());
			  					recibido.idCategoriaNew = nextgestion.idCategoriaNew;
			  					

			  				}else if(nextgestion.getBajaLogica()==2){
			  					//completar los datos con los de la gestion local

			  					recibido.setFuc(nextgestion.getFuc());
			  					recibido.setIdProducto(nextgestion.getIdProducto());
			  					recibido.setNombre(nextgestion.getNombre());
			  					recibido.setDescripcion(nextgestion.getDescripcion());
			  					recibido.setIdCategoria(nextgestion.getIdCategoria());
			  					recibido.setRefProducto(nextgestion.getRefProducto());
			  					recibido.setIdTipoMedida(nextgestion.getIdTipoMedida());
			  					recibido.setImporte(nextgestion.getImporte());
			  					recibido.setCodMoneda(nextgestion.getCodMoneda());
			  					recibido.setCodIdioma(nextgestion.getCodIdioma());
			  					recibido.setImpOferta(nextgestion.getImpOferta());
			  					recibido.setPorcentDescuento(nextgestion.getPorcentDescuento());
			  					recibido.setPais(nextgestion.getPais());
			  					recibido.setIva(nextgestion.getIva());
			  					recibido.setUrlImagen("");

			  					recibido.setBajaLogica(nextgestion.getBajaLogica());
			  					recibido.idCategoriaNew = nextgestion.idCategoriaNew;
			  				}
			  			}

			  			//borrar registro de DAO ( gestionesDAO )
			 			if(gestionesDAO.deleteRecordWithIndauto(nextgestion.daoid)==null){
			 				Log.i(TAG, "Operaci\u00f3n-"+(i+1)+": Se ha forzado el borrado en DAO del registro de gesti\u00f3n con daoid = "+nextgestion.daoid);
			 			}

			 			//actualizar registros de DAO nueva en caso de baja, sino, guardar completo
			 			if((recibido.getBajaLogica()==1)||
			 					(recibido.getBajaLogica()==3)){
							recibido.daoid = 0;
			 				recibido.setBajaLogica(0);
			 				if(gestionesDAO.syncToDaoWithProducto(recibido, gTerminalData.getFuc())==null){
				 				Log.i(TAG, "Operaci\u00f3n-"+(i+1)+": Se ha sincronizado en DAO con el nuevo registro de alta/modificaci\u00f3n");
				 			}

			 			}else if(recibido.getBajaLogica()==2){
			 				if(gestionesDAO.deleteRecordWithIdproducto(recibido.getIdProducto(), gTerminalData.getFuc())==null){
				 				Log.i(TAG, "Operaci\u00f3n-"+(i+1)+": Se ha sincronizado en DAO con el nuevo registro de baja");
				 			}
			 			}


			 			// After the DAO write, the registered entry carries the queued record's
			 			// daoid and original bajaLogica instead of the stored values of 0.
			 			recibido.daoid=nextgestion.daoid;//recuperar el daoid previo
			 			//ponerle el viejo status
			 			recibido.setBajaLogica(nextgestion.getBajaLogica());


			  			// A nonzero server code is checked only after the DAO has been changed and
			  			// the queued record deleted. In that case the operation is not registered,
			  			// and the run stops with that code.
			  			if(respuesta.getRespCode() != 0){
			  				contestacionFinal.setRespCode(respuesta.getRespCode());
			  				contestacionFinal.setRespDesc("Cloud-Gesti\u00f3nProductos:Procesamiento de operaciones pendientes no completado");
							return contestacionFinal;
			  			}
			  			
			  			// Fin de proceso exitoso

			  			//guardar procesado en lista
						contestacionFinal.registrarOperacionProducto(recibido);

					}else{
						Log.i(TAG,"doInBackground::response.getStatusLine().getStatusCode() <> 200");

						// For a non-200 status the queued record is kept, and the status appears
						// in the description, for example "HTTP:statusLine:statusCode=500".
						contestacionFinal.setRespCode(1008);
			 			contestacionFinal.setRespDesc("Operaci\u00f3n-"+(i+1)+": ERROR: HTTP:statusLine:statusCode="+statusHttpCode);
						return contestacionFinal;
					}



			}else{

				Log.i(TAG,"doInBackground::response == null");

				// A null response also keeps the queued record and returns code 1008.
				contestacionFinal.setRespCode(1008);

	 			contestacionFinal.setRespDesc("Operaci\u00f3n-"+(i+1)+": ERROR: Response from server = null");
				return contestacionFinal;
			}

		}


		// Reached only when every queued operation succeeded. The response then holds the seeded
		// code and description plus one registered product per operation.
		return contestacionFinal;
	}
	
	/**
	 * The list elements are copied into a new list, so later changes to the caller's list do not
	 * affect this run, and a null list becomes empty. The callback is called unconditionally in
	 * onPostExecute, so it must be non-null.
	 */
	public void ejecutar(Context context, 
																RedCLSTerminalData terminaldata, 
																RespuestaGestionProductosDTO contestacionFinal, 
																List<DataProducto> nextGestiones,
																RedCLSBackupProductsCallback.UploadLocalProductosForMerchan	callback) {
		
		gContext = context;
		
		gTerminalData = terminaldata ;


		gContestacionFinal = contestacionFinal;

		
		gReturn=callback;
		
		glist_nextGestiones = new ArrayList<DataProducto>();
		
		if((nextGestiones!=null)&&(!nextGestiones.isEmpty())){
			for(int i=0;i<nextGestiones.size();i++){
				DataProducto elemento = nextGestiones.get(i);
				glist_nextGestiones.add(elemento);
			}
		}
		
		this.execute();
	}
	
	@Override
	protected void onPostExecute(RespuestaGestionProductosDTO response){
		Log.i(TAG, "onPostExecute");
		// The result is delivered on the main thread with null as the second argument, whether the
		// run succeeded or stopped on an error.
		gReturn.withBlock(response, null);
	}


	}

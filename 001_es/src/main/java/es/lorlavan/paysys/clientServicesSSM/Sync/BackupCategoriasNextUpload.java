/*
 * Sends locally queued category operations to the server one at a time on a background thread and
 * hands one combined response to a callback on the main thread. ejecutar stores the context,
 * terminal data, an earlier response and the callback, copies the pending list and starts the
 * task. doInBackground seeds the result from the earlier response, then for each pending record
 * validates it, posts it as JSON over HTTPS, keeps the session cookie in BackupCommonUtils, parses
 * the reply, updates the local DAO and appends the returned category. The first failure stops the
 * loop with an error code and description, and onPostExecute passes the result to the callback.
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
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.DataCategoriasDAO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class BackupCategoriasNextUpload extends AsyncTask<Void, Void, RespuestaGestionCategoriasDTO> {
	public static final String	    TAG			    = "BackupCategoriasNextUpload";
	private static int timeout = 10000;

	/**
	 * Handed to the callback together with the result in onPostExecute.
	 */
	private BackupException								theException;

	private RedCLSTerminalData gTerminalData;
	private Context gContext;
	/**
	 * Earlier response whose code, description and categories seed the result; when null the
	 * result starts from a code-0 completion message.
	 */
	private RespuestaGestionCategoriasDTO gContestacionFinal;
	private RedCLSBackupProductsCallback.UploadLocalCategoriasForMerchan gReturn;
	/**
	 * Private copy filled by ejecutar; each entry is one pending operation and is identified in
	 * the DAO by its daoid.
	 */
	private List<DataCategoria> glist_nextGestiones;

	/*
	 * constructor
	 */
	public BackupCategoriasNextUpload () {
	}

	@Override
	protected RespuestaGestionCategoriasDTO doInBackground(Void... params) {
		Log.i(TAG, "doInBackground");

		// The result is a new object, so the earlier response is only read and never modified
		// here.
		RespuestaGestionCategoriasDTO contestacionFinal = new RespuestaGestionCategoriasDTO();

		contestacionFinal.fuc = gTerminalData.getFuc();
		if (gContestacionFinal != null) {
			contestacionFinal.setRespCode(gContestacionFinal.getRespCode());
			contestacionFinal.setRespDesc(gContestacionFinal.getRespDesc());
			List<DataCategoria> listaOpCategorias = gContestacionFinal.getOperacionesCategorias();
			// A null category list becomes an empty one. A non-empty list is re-added entry by
			// entry through registrarOperacionCategoria, the same call that appends each new
			// server result further down.
			if (listaOpCategorias == null) {
				contestacionFinal.setOperacionesCategorias(new ArrayList<DataCategoria>());
			} else if (listaOpCategorias.isEmpty()){
				contestacionFinal.setOperacionesCategorias(listaOpCategorias);
			} else {
				for (int i = 0; i < listaOpCategorias.size(); i++) {
					contestacionFinal.registrarOperacionCategoria(listaOpCategorias.get(i));
				}
			}
		} else {
			// Code 0 stands for success, which matches the check on the server's respCode further
			// down, where any non-zero value is treated as an error.
			contestacionFinal.setRespCode(0);
			contestacionFinal.setRespDesc("Cloud-GestiónCategorías:Procesamiento de operaciones pendientes completado");
			contestacionFinal.setOperacionesCategorias(new ArrayList<DataCategoria>());
		}

		// Depends on ejecutar having run first, because ejecutar is the only place that assigns
		// this list, and it always assigns a non-null list.
		if (!glist_nextGestiones.isEmpty()) {
			// Si tenemos gestiones pendientes de enviar a CLOUD, las enviamos
			DataCategoriasDAO dataCatDAO = new DataCategoriasDAO(gContext);
			// Operations are sent strictly in list order. When processing stops early, records
			// already handled have been removed from the DAO, while later records stay stored for
			// another run.
			for (int i = 0; i < glist_nextGestiones.size(); i ++) {
				DataCategoria nextGestion = glist_nextGestiones.get(i);
				Log.i(TAG, "nextGestion.daoid = " + nextGestion.daoid);

				RedCLSGestionCategoriasDTO ProdPetition;
				ProdPetition = new RedCLSGestionCategoriasDTO(
						gContext,
						gTerminalData,
						gTerminalData.getFuc(),
						nextGestion.getBajaLogica(),
						nextGestion.getIdCategoria(),
						nextGestion.getCatPadre(),
						nextGestion.getNombre(),
						nextGestion.getDescripcion(),
						nextGestion.getIvaDef(),
						nextGestion.getCodIdioma(),
						nextGestion.getCatDef()
				);


				// A non-null result means the local record is invalid. The record is deleted so it
				// is not sent again, and the loop stops, keeping any categories registered
				// earlier.
				BackupException resultDTO = ProdPetition.errorIsParametersValid();
				if (resultDTO != null) {
					// Error de parámetros. Se elimina el registro y se detiene el procesamiento
					if (dataCatDAO.deleteRecordWithIndauto(nextGestion.daoid) == null) {
						Log.i(TAG, "Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
					}
					contestacionFinal.setRespCode(resultDTO.getErrorCode());
					contestacionFinal.setRespDesc("Operación-" + (i+1) + ": " + resultDTO.getMsgReturn());

					break;
				}

				// Procesar la operación
				Log.i(TAG, "BackupHttpPetition().ejecutar(GESTION_CATEGORIAS)");
				Gson gson = new Gson();

				HttpResponse response = null;
				try {
					// Sets a static context on the configuration manager before the request, so
					// the setting is shared with any other user of that manager.
					RedCLSMerchantConfigurationManager.context = ProdPetition.getContext();

					String json = gson.toJson(ProdPetition.getGestionCategoriasDTO());
					Log.i(TAG, "GESTION_CATEGORIAS::" + json);
					// generateJSON is called twice, once for the log and once for the actual
					// request.
					Log.i(TAG, "GESTION_CATEGORIAS::" + ProdPetition.generateJSON(json));
					// The wrapped JSON is sent under the parameter name datoEntrada to the
					// category-management URL.
					response = RedCLSHttpPetition.sendHttps(ProdPetition.getContext(),
							RedCLSClientServicesSSMUtils.dameURLGestionCategorias(),
							null,
							"datoEntrada",
							ProdPetition.generateJSON(json),
							null);
				} catch (final RedCLSServerInaccesibleException e) {
					Log.i(TAG, "doInBackground::RedCLSServerInaccesibleException");
					contestacionFinal.setRespCode(1010);
					contestacionFinal.setRespDesc("Operación-" + (i+1) + ": ERROR: Inaccesible server");

					return contestacionFinal;
				} catch (final RedCLSNoConnectionException e) {
					Log.i(TAG, "doInBackground::RedCLSNoConnectionException");
					contestacionFinal.setRespCode(1004);
					contestacionFinal.setRespDesc("Operación-" + (i+1) + ": ERROR: No Connection");

					return contestacionFinal;
				} catch (final Exception e) {
					Log.i(TAG, "doInBackground::Exception");
					contestacionFinal.setRespCode(1008);
					contestacionFinal.setRespDesc("Operación-" + (i+1) + ": ERROR: " + e.getMessage());

					return contestacionFinal;
				}

				if (response != null) {
					Header[] headers = response.getAllHeaders();
					// Only the first Set-Cookie header is stored, in the static session shared
					// through BackupCommonUtils. This happens before the status check, so error
					// responses can also replace the session.
					for (Header header : headers) {
						if (header.getName().equals("Set-Cookie")) {
							// Se guarda la cookie de sesión recibida en la cabecera
							BackupCommonUtils.setSession(header.getValue());
							break;
						}
					}
				}

				ByteBuffer bb = null;
				if (response != null) {
					if (response.getStatusLine().getStatusCode() == 200) {
						Log.i(TAG, "doInBackground::response.getStatusLine().getStatusCode() == 200");

						InputStream is = null;
						try {
							// The whole body is read into memory in 1024-byte chunks and then
							// wrapped for the parser.
							ByteArrayOutputStream bs = new ByteArrayOutputStream ();
							byte [] buffer = new byte [1024];
							int read;
							is = response.getEntity().getContent();
							while ((read = is.read(buffer)) != -1) {
								bs.write (buffer, 0, read);
							}
							bb = ByteBuffer.wrap(bs.toByteArray());
						} catch (final IOException ioe) {
							contestacionFinal.setRespCode(1008);
							contestacionFinal.setRespDesc("Operación-" + (i+1) + ": ERROR: Response from server = null.");
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (final IOException ce) {
									Log.i(TAG, "doInBackground::IOException closing response stream");
								}
							}
						}

						if (bb != null) {
							RedCLSRespuestaGestionCategoriasDTO refRespuestaGetionProductoDTO = new RedCLSRespuestaGestionCategoriasDTO();
							// A non-null BackupException means the body could not be used. The
							// record is deleted and its code and message are returned.
							BackupException ex = refRespuestaGetionProductoDTO.setupFromServerResponse(bb);
							if (ex != null) {
								// Error. Se elimina el registro
								if (dataCatDAO.deleteRecordWithIndauto(nextGestion.daoid) == null) {
									Log.i(TAG, "Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
								}

								contestacionFinal.setRespCode(ex.getErrorCode());
								contestacionFinal.setRespDesc(ex.getMsgReturn());

								return contestacionFinal;
							} else {
								DataCategoria newCat = refRespuestaGetionProductoDTO.getCategoria();
								if (newCat != null) {
									// For ALTA or MODIF the server's category is kept, but its
									// action flag and catDef are taken from the local operation.
									// For BAJA every field that was sent is copied back. Any other
									// flag leaves the server data untouched.
									if (nextGestion.getBajaLogica() == BackupCommonUtils.ACTIONFLAG_ALTA
											|| nextGestion.getBajaLogica() == BackupCommonUtils.ACTIONFLAG_MODIF) {
										// Se retoman los datos de gestión que se enviaron al servidor
										newCat.setBajaLogica(nextGestion.getBajaLogica());
										newCat.setCatDef(nextGestion.getCatDef());
									} else if (nextGestion.getBajaLogica() == BackupCommonUtils.ACTIONFLAG_BAJA) {
										// Se retoman los datos de gestión que se enviaron al servidor
										newCat.setCatPadre(nextGestion.getCatPadre());
										newCat.setCodIdioma(nextGestion.getCodIdioma());
										newCat.setDescripcion(nextGestion.getDescripcion());
										newCat.setIvaDef(nextGestion.getIvaDef());
										newCat.setNombre(nextGestion.getNombre());
										newCat.setIdCategoria(nextGestion.getIdCategoria());
										newCat.setBajaLogica(nextGestion.getBajaLogica());
										newCat.setCatDef(nextGestion.getCatDef());
									}
								} else {
									// Error. Se elimina el registro
									if (dataCatDAO.deleteRecordWithIndauto(nextGestion.daoid) == null) {
										Log.i(TAG, "Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
									}

									contestacionFinal.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
									contestacionFinal.setRespDesc("Cloud-GestiónCategorías:Procesamiento de operaciones pendientes no completado");

									return contestacionFinal;
								}

								// Se elimina el registro de la operación en DAO
								if (dataCatDAO.deleteRecordWithIndauto(nextGestion.daoid) == null) {
									Log.i(TAG, "Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
								}

								if (newCat.getBajaLogica() == BackupCommonUtils.ACTIONFLAG_ALTA
										|| newCat.getBajaLogica() == BackupCommonUtils.ACTIONFLAG_MODIF) {
									// Se trata de una modificación o un alta, se sincroniza la categoría en DAO
									newCat.daoid = 0;
									newCat.setBajaLogica(0);
									if (dataCatDAO.syncToDaoWithCategoria(newCat, gTerminalData.getFuc()) == null) {
										Log.i(TAG, "Operación-" + (i+1) + ": Se ha sincronizado en DAO con el nuevo registro de alta/modificación");
									}
								} else if (newCat.getBajaLogica() == BackupCommonUtils.ACTIONFLAG_BAJA) {
									// Se trata de una baja, se elimina la categoría en DAO
									if (dataCatDAO.deleteRecordWithIdcategoria(newCat.getIdCategoria(), gTerminalData.getFuc()) == null) {
										Log.i(TAG, "Operación-" + (i+1) + ": Se ha sincronizado en DAO con el nuevo registro de baja");
									}
								}
								// Se añade daoid para la contestación al App
								newCat.daoid = nextGestion.daoid;
								newCat.setBajaLogica(nextGestion.getBajaLogica());

								// A non-zero server code stops processing with that code and
								// leaves this category out of the result, although the local DAO
								// has already been changed above.
								if (refRespuestaGetionProductoDTO.getRespCode() != 0) {
									// Hubo un error durante la gestión en el Cloud de la categoría enviada
									contestacionFinal.setRespCode(refRespuestaGetionProductoDTO.getRespCode());
									contestacionFinal.setRespDesc("Cloud-GestiónCategorías:Procesamiento de operaciones pendientes no completado");

									return contestacionFinal;
								} else {
									contestacionFinal.registrarOperacionCategoria(newCat);
								}
							}
						} else {
							// Error. Se elimina el registro
							if (dataCatDAO.deleteRecordWithIndauto(nextGestion.daoid) == null) {
								Log.i(TAG, "Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
							}
							contestacionFinal.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
							contestacionFinal.setRespDesc("Operación-" + (i+1) + ": Error procesando datos del servidor");

							return contestacionFinal;
						}

					} else {
						// A non-200 status returns code 1008 with the status in the description.
						// The record is not deleted, so it is retried on a later run.
						Log.i(TAG, "doInBackground::response.getStatusLine().getStatusCode() <> 200");
						int status = response.getStatusLine().getStatusCode();
						contestacionFinal.setRespCode(1008);
						contestacionFinal.setRespDesc("Operación-" + (i+1) + ": ERROR: HTTP:statusLine:statusCode=" + status);
						return contestacionFinal;
					}
				} else {
					// A null response breaks out of the loop instead of returning, but the outcome
					// is the same: the current record stays queued and the partial result is
					// returned.
					Log.i(TAG, "doInBackground::response == null");
					contestacionFinal.setRespCode(1008);
					contestacionFinal.setRespDesc("Operación-" + (i+1) + ": ERROR: Response from server = null");
					break;
				}
			}
		}

		return contestacionFinal;
	}

	/**
	 * Must be called on the main thread, as AsyncTask.execute requires. Because an AsyncTask
	 * instance runs only once, each batch needs a new instance.
	 */
	public void ejecutar(final Context context,
			RedCLSTerminalData gTerminalData,
			RespuestaGestionCategoriasDTO pContestacionFinal,
			List<DataCategoria> gList_nextGestiones,
			RedCLSBackupProductsCallback.UploadLocalCategoriasForMerchan pGReturn) {
		this.gContext = context;
		this.gTerminalData = gTerminalData;
		this.gContestacionFinal = pContestacionFinal;
		this.gReturn = pGReturn;
		// Copying the list means later changes by the caller do not affect the loop. A null or
		// empty list leaves only the seeded response to return.
		this.glist_nextGestiones = new ArrayList<DataCategoria>();
		if (gList_nextGestiones != null && !gList_nextGestiones.isEmpty()) {
			for (int i = 0; i < gList_nextGestiones.size(); i++) {
				DataCategoria dataRegProd = gList_nextGestiones.get(i);
				this.glist_nextGestiones.add(dataRegProd);
			}
		}

		this.execute();
	}

	@Override
	protected void onPostExecute(RespuestaGestionCategoriasDTO result) {
		Log.i(TAG, "onPostExecute");
		gReturn.withBlock(
				result,
				theException);
	}

}

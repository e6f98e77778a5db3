/*
 * Converts the category, product, tax-rate, unit-of-measure and message DTOs into JSON request
 * strings, and parses server JSON responses back into response DTOs with their lists of
 * categories, products, tax rates or units. Each converter builds or reads one org.json object
 * field by field. When a JSONException is thrown, the converter prints the stack trace and returns
 * null, so callers must check for null. Parsing a product query response also downloads each
 * product's image inside the same loop, using a shared HTTP client that is built lazily and kept
 * in a static field. The image is stored base64-encoded on the product before the next product is
 * read.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.MySSLSocketFactoryCertValidate;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaCategoriaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposIva;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposMedida;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * Connection-establishment timeout in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds,
	 * applied in createHttpClient.
	 */
	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	/**
	 * Socket read timeout: 40 * 1000 = 40000 ms, so a read that waits longer than 40 seconds for
	 * data on an open connection fails with an I/O error.
	 */
	private static final int SO_TIMEOUT = 40 * 1000;
	/**
	 * Stays null until createHttpClient first runs; after that, every image download reuses this
	 * client and its connection pool.
	 */
	private static DefaultHttpClient httpClient = null;

	/**
	 * Convierte un ConsultaCategoriaDTO a JSON
	 * 
	 */

	public static String consultaCategoriaToJSon(ConsultaCategoriaDTO ccdto) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			// If a getter returns null, org.json drops the key instead of writing a JSON null, so
			// the server may receive fewer keys than listed here.
			jsonobj.put("codIdioma", ccdto.getCodIdioma());
			jsonobj.put("fuc", ccdto.getFuc());
			jsonobj.put("catPadre", ccdto.getCatPadre());
			jsonobj.put("idCategoria", ccdto.getIdCategoria());
			return jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after put threw a JSONException, so a null return means the request could
		// not be serialized.
		return null;
	}

	/**
	 * Convierte un RedCLSConsultaIvaDTO a JSON
	 * 
	 */

	public static String consultaIvaToJSon(RedCLSConsultaIvaDTO rcidto) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			// Only the country code is sent for a tax-rate query.
			jsonobj.put("codPais", rcidto.getCodPais());
			return jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Convierte un ConsultaProductosDTO a JSON
	 * 
	 */

	public static String consultaProductoToJSon(ConsultaProductosDTO cpdto) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			jsonobj.put("fuc", cpdto.getFuc());
			jsonobj.put("idProducto", cpdto.getIdProducto());
			jsonobj.put("idCategoria", cpdto.getIdCategoria());
			jsonobj.put("codIdioma", cpdto.getCodIdioma());
			return jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Convierte un RedCLSConsultaUnidadesMedidasDTO a JSON
	 * 
	 */

	public static String consultaUnidadesMedidaToJSon(
			RedCLSConsultaUnidadesMedidasDTO rcummdto) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			// Only the language is sent, under the key "idioma" rather than the "codIdioma" key
			// used by the other requests.
			jsonobj.put("idioma", rcummdto.getIdioma());
			return jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the shared client once; later calls return at once because httpClient is no longer
	 * null. It registers plain http on port 80 and https on 443 with an SSL socket factory over a
	 * key store of the platform default type. It then sets pool, protocol and timeout parameters
	 * and wraps them in a thread-safe connection manager.
	 */
	public static void createHttpClient()
	{
		
		if(httpClient == null)
		{
			
			SchemeRegistry supportedSchemes = new SchemeRegistry();

			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// Loading with a null stream and null password initializes an empty key store,
				// which must happen before the store can be handed to the socket factory.
				trustStore.load(null, null);
				SSLSocketFactory sf = new MySSLSocketFactoryCertValidate(
						trustStore);
				// Browser-compatible verification lets a wildcard certificate name also match
				// deeper subdomains, for example *.a.com matching x.y.a.com.
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				supportedSchemes.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));
				supportedSchemes.register(new Scheme("https",
						sf, 443));
			} catch (KeyStoreException e1) {
				// Each exception is logged with an empty tag and construction continues. Any
				// scheme not registered before the throw is absent from the registry, so requests
				// using that scheme fail later.
				Log.e("", e1.getLocalizedMessage(), e1);
			} catch (KeyManagementException e2) {
				Log.e("", e2.getLocalizedMessage(), e2);
			} catch (NoSuchAlgorithmException e3) {
				Log.e("", e3.getLocalizedMessage(), e3);
			} catch (UnrecoverableKeyException e4) {
				Log.e("", e4.getLocalizedMessage(), e4);
			} catch (CertificateException e5) {
				Log.e("", e5.getLocalizedMessage(), e5);
			} catch (IOException e6) {
				Log.e("", e6.getLocalizedMessage(), e6);
			}

			// set the parameters
			HttpParams myParams = new BasicHttpParams();
			// Allows up to 50 pooled connections in total and 50 per route, so concurrent
			// downloads from a single host can use the whole pool.
			myParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 50);
			myParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
					new ConnPerRouteBean(50));
			// Disables the Expect: 100-continue handshake, so POST bodies are sent without waiting
			// for an interim reply from the server.
			myParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			HttpProtocolParams.setVersion(myParams, HttpVersion.HTTP_1_1);

			// Both timeouts come from the constants above: 30000 ms to connect and 40000 ms per
			// read.
			HttpConnectionParams.setConnectionTimeout(myParams,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(myParams, SO_TIMEOUT);

			// create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					myParams, supportedSchemes);
			
			// Assigned last, so httpClient becomes non-null only after the client is fully built.
			httpClient = new DefaultHttpClient(cm, myParams);
		}
		
		
	}
	
	/**
	 * Fetches the product's image with a POST to its urlImagen and decodes the body into a Bitmap.
	 * The Bitmap is then re-encoded as base64 JPEG and stored on the product through setImg64. A
	 * failure while decoding or encoding leaves img64 untouched. An IOException from the request
	 * itself is printed and swallowed.
	 */
	public static void downloadImageFromUrl(DataProducto producto, String jsession)
	{
		// Makes sure the shared client exists before it is used below.
		createHttpClient();
		
		HttpPost post = new HttpPost(producto.getUrlImagen());
		
		try{
			// The value is sent verbatim as the entire Cookie header, so it must already hold the
			// name=value pairs the server expects.
			post.setHeader("Cookie", jsession);
			HttpResponse response = httpClient.execute(post);
			try{
				// decodeStream returns null for bytes it cannot decode as an image. encodeTobase64
				// then fails on the null bitmap, the generic catch below absorbs that failure, and
				// img64 is not set.
				Bitmap bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
				android.util.Log.e("", "Imagen");
				String base64Image = encodeTobase64(bitmap); 
				producto.setImg64(base64Image);
			} 
			catch(IllegalStateException ise)
			{
			  
			}
			catch (IOException e) {
			}
			catch(Exception e){
				
			}
			finally {
				// Consuming the entity releases the connection back to the pool. Without it the
				// connection stays leased, and after 50 such requests later calls would wait for a
				// free connection.
				if (response.getEntity() != null) {
					// An IOException thrown here escapes the finally block and is handled by the
					// outer catch.
					response.getEntity().consumeContent();
				}
			}
			
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Compresses at JPEG quality 100 into memory, so any alpha channel is lost. The DEFAULT flag
	 * wraps the base64 output in lines of 76 characters separated by newlines. The image must be
	 * non-null.
	 */
	public static String encodeTobase64(Bitmap image){
	   
	   ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	   image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	   return android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
	}

	/**
	 * Convierte un GestionCategoriasDTO a JSON
	 * 
	 */

	public static String gestionCategoriasToJSon(GestionCategoriasDTO gcdto) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			// The accion value selects the operation on the server side; every listed field is
			// sent whatever the action.
			jsonobj.put("accion", gcdto.getAccion());
			jsonobj.put("fuc", gcdto.getFuc());
			jsonobj.put("codIdioma", gcdto.getCodIdioma());
			jsonobj.put("idCategoria", gcdto.getIdCategoria());
			jsonobj.put("idCategoriaPadre", gcdto.getIdCategoriaPadre());
			jsonobj.put("nombre", gcdto.getNombre());
			jsonobj.put("descripcion", gcdto.getDescripcion());
			jsonobj.put("ivaDefecto", gcdto.getIvaDefecto());
			jsonobj.put("categoriaDef", gcdto.getCategoriaDef());
			return jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Convierte un GestionProductosDTO a JSON
	 * 
	 */

	public static String gestionProductoToJSon(GestionProductosDTO gpdto) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			// Serializes all seventeen product fields, including the image, so the request body
			// grows with the size of img64.
			jsonobj.put("fuc", gpdto.getFuc());
			jsonobj.put("accion", gpdto.getAccion());
			jsonobj.put("idProducto", gpdto.getIdProducto());
			jsonobj.put("nombre", gpdto.getNombre());
			jsonobj.put("descripcion", gpdto.getDescripcion());
			jsonobj.put("idCategoria", gpdto.getIdCategoria());
			jsonobj.put("refProducto", gpdto.getRefProducto());
			jsonobj.put("idTipoMedida", gpdto.getIdTipoMedida());
			jsonobj.put("importe", gpdto.getImporte());
			jsonobj.put("codMoneda", gpdto.getCodMoneda());
			jsonobj.put("codIdioma", gpdto.getCodIdioma());
			jsonobj.put("impOferta", gpdto.getImpOferta());
			jsonobj.put("porcentDescuento", gpdto.getPorcentDescuento());
			jsonobj.put("pais", gpdto.getPais());
			jsonobj.put("iva", gpdto.getIva());
			jsonobj.put("idCategoriaNew", gpdto.getIdCategoriaNew());
			// The base64 text is embedded as a JSON string; the newlines that encodeTobase64
			// inserts are escaped as \n by org.json.
			jsonobj.put("img64", gpdto.getImg64());
			return jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Convierte un JSON MensajeDTO
	 * 
	 */

	public static MensajeDTO mensajeDTOFromJSon(String json) {
		// Reads only firma and mensaje. If either key is missing or the text is not a JSON object,
		// a JSONException is thrown.
		MensajeDTO mdto = null;
		JSONObject jsonobj = null;

		try {
			mdto = new MensajeDTO();
			jsonobj = new JSONObject(json);
			mdto.setFirma(jsonobj.getString("firma"));
			mdto.setMensaje(jsonobj.getString("mensaje"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null rather than a half-filled MensajeDTO, so a message missing either key
			// is rejected as a whole.
			return null;
		}

		return mdto;
	}

	/**
	 * Convierte un MensajeDTO a JSON
	 * 
	 */

	public static String mensajeDTOToJSon(MensajeDTO mdto) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			// Writes the same two keys that mensajeDTOFromJSon reads, so a message serialized here
			// with both fields non-null parses back with the same values.
			jsonobj.put("firma", mdto.getFirma());
			jsonobj.put("mensaje", mdto.getMensaje());
			return jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Convierte un JSON RedCLSRespuestaConsultaCategoriasDTO
	 * 
	 */

	public static RedCLSRespuestaConsultaCategoriasDTO respuestaConsultaCategoriasFromJSon(
			String json) {
		// Reads respCode, respDesc and the categorias array. Each element must carry all six keys,
		// because a single missing key throws and the whole result becomes null, discarding
		// categories already read. An empty array yields an empty list, not null.
		RedCLSRespuestaConsultaCategoriasDTO rccdto = null;
		JSONObject jsonobj = null;
		JSONObject jsonobjcat = null;
		JSONArray jsonarraycat = null;

		try {
			rccdto = new RedCLSRespuestaConsultaCategoriasDTO();
			jsonobj = new JSONObject(json);
			rccdto.setRespCode(jsonobj.getInt("respCode"));
			rccdto.setRespDesc(jsonobj.getString("respDesc"));
			jsonarraycat = jsonobj.getJSONArray("categorias");

			List<DataCategoria> dataCategorias = new ArrayList<DataCategoria>();
			// Elements are added in array order; for example, a categorias array of two objects
			// produces a two-element list with the first object at index 0.
			for (int i = 0; i < jsonarraycat.length(); i++) {
				DataCategoria cat = new DataCategoria();
				jsonobjcat = jsonarraycat.getJSONObject(i);
				cat.setIdCategoria(jsonobjcat.getInt("idCategoria"));
				cat.setNombre(jsonobjcat.getString("nombre"));
				cat.setDescripcion(jsonobjcat.getString("descripcion"));
				cat.setCodIdioma(jsonobjcat.getInt("codIdioma"));
				cat.setIvaDef(jsonobjcat.getInt("ivaDef"));
				cat.setCatPadre(jsonobjcat.getInt("catPadre"));
				dataCategorias.add(cat);
			}

			rccdto.setCategorias(dataCategorias);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return rccdto;
	}

	/**
	 * Convierte un JSON RedCLSRespuestaConsultaIvaDTO
	 * 
	 */

	public static RedCLSRespuestaConsultaIvaDTO respuestaConsultaIvaFromJSon(
			String json) {
		// Same shape as the category parser, but builds TiposIva entries from the tiposIva array.
		RedCLSRespuestaConsultaIvaDTO rcicdto = null;
		JSONObject jsonobj = null;
		JSONObject jsonobjIva = null;
		JSONArray jsonarrayIva = null;

		try {
			rcicdto = new RedCLSRespuestaConsultaIvaDTO();
			jsonobj = new JSONObject(json);
			rcicdto.setRespCode(jsonobj.getInt("respCode"));
			rcicdto.setRespDesc(jsonobj.getString("respDesc"));
			jsonarrayIva = jsonobj.getJSONArray("tiposIva");

			List<TiposIva> dataTiposIva = new ArrayList<TiposIva>();
			for (int i = 0; i < jsonarrayIva.length(); i++) {
				TiposIva iva = new TiposIva();
				jsonobjIva = jsonarrayIva.getJSONObject(i);
				iva.setCodPais(jsonobjIva.getInt("codPais"));
				iva.setIdIva(jsonobjIva.getInt("idIva"));
				// The rate is read as a double, so a fractional rate such as 10.5 is kept, while
				// the country and rate identifiers are ints.
				iva.setPorcIva(jsonobjIva.getDouble("porcIva"));
				dataTiposIva.add(iva);
			}

			rcicdto.setTiposIva(dataTiposIva);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return rcicdto;
	}

	/**
	 * Convierte un JSON RedCLSRespuestaConsultaProductoDTO
	 * 
	 */

	public static RedCLSRespuestaConsultaProductoDTO respuestaConsultaProductoFromJSon(
			String json, RedCLSConsultaProductosDTO cpdto) {
		// Besides parsing, this method makes one blocking HTTP image download per product, in
		// order, so its duration grows with the product count. Because of that network access it
		// cannot run on Android's main thread. cpdto is used only for its session cookie, so its
		// terminal data and user must be non-null.
		RedCLSRespuestaConsultaProductoDTO rcpdto = null;
		JSONObject jsonobj = null;
		JSONObject jsonobjProd = null;
		JSONArray jsonarrayProd = null;
		JSONArray jsonarrayCat = null;
		
		try {
			rcpdto = new RedCLSRespuestaConsultaProductoDTO();
			jsonobj = new JSONObject(json);
			rcpdto.setRespCode(jsonobj.getInt("respCode"));
			rcpdto.setRespDesc(jsonobj.getString("respDesc"));
			jsonarrayProd = jsonobj.getJSONArray("productos");

			List<DataProducto> dataProductos = new ArrayList<DataProducto>();
			for (int i = 0; i < jsonarrayProd.length(); i++) {
				DataProducto prod = new DataProducto();
				jsonobjProd = jsonarrayProd.getJSONObject(i);
				prod.setFuc(jsonobjProd.getString("fuc"));
				prod.setIdProducto(jsonobjProd.getInt("idProducto"));
				prod.setNombre(jsonobjProd.getString("nombre"));
				prod.setDescripcion(jsonobjProd.getString("descripcion"));
				
				List<Integer> idCategorias = new ArrayList<Integer>();
				// idCategoria is an array of ints, so a product can belong to several categories;
				// for example, [3, 7] becomes the list 3, 7.
				jsonarrayCat = jsonobjProd.getJSONArray("idCategoria");
			    for (int j = 0; j< jsonarrayCat.length(); j++){
			     idCategorias.add( jsonarrayCat.getInt(j));
			    }
			    
				prod.setIdCategoria(idCategorias);
				prod.setRefProducto(jsonobjProd.getString("refProducto"));
				prod.setIdTipoMedida(jsonobjProd.getInt("idTipoMedida"));
				prod.setImporte(jsonobjProd.getDouble("importe"));
				prod.setCodMoneda(jsonobjProd.getInt("codMoneda"));
				prod.setCodIdioma(jsonobjProd.getInt("codIdioma"));
				prod.setImpOferta(jsonobjProd.getDouble("impOferta"));
				prod.setPorcentDescuento(jsonobjProd
						.getDouble("porcentDescuento"));
				prod.setPais(jsonobjProd.getInt("pais"));
				prod.setIva(jsonobjProd.getInt("iva"));
				prod.setUrlImagen(jsonobjProd.getString("urlImagen"));
				// Runs before the product is added, so each DataProducto in the result already
				// carries img64 when its download succeeded. Download failures do not stop the
				// parsing loop.
				downloadImageFromUrl(prod, cpdto.getTerminalData().getUser().getJsession());
				dataProductos.add(prod);
			}

			rcpdto.setProductos(dataProductos);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return rcpdto;
	}

	/**
	 * Convierte un JSON RedCLSRespuestaConsultaUnidadesMedidaDTO
	 * 
	 */

	public static RedCLSRespuestaConsultaUnidadesMedidaDTO respuestaConsultaUnidadesMedidaFromJSon(
			String json) {
		// Reads the medidas array into TiposMedida entries, each with an id, a language code, a
		// description and a name. A missing key in any entry makes the whole result null.
		RedCLSRespuestaConsultaUnidadesMedidaDTO rcummdto = null;
		JSONObject jsonobj = null;
		JSONObject jsonobjMedida = null;
		JSONArray jsonarrayUM = null;

		try {
			rcummdto = new RedCLSRespuestaConsultaUnidadesMedidaDTO();
			jsonobj = new JSONObject(json);
			rcummdto.setRespCode(jsonobj.getInt("respCode"));
			rcummdto.setRespDesc(jsonobj.getString("respDesc"));
			jsonarrayUM = jsonobj.getJSONArray("medidas");

			List<TiposMedida> dataTiposMedida = new ArrayList<TiposMedida>();
			for (int i = 0; i < jsonarrayUM.length(); i++) {
				TiposMedida iva = new TiposMedida();
				jsonobjMedida = jsonarrayUM.getJSONObject(i);
				iva.setIdMedida(jsonobjMedida.getInt("idMedida"));
				iva.setCodIdioma(jsonobjMedida.getInt("codIdioma"));
				iva.setDescripcionMedida(jsonobjMedida
						.getString("descripcionMedida"));
				iva.setNombreMedida(jsonobjMedida.getString("nombreMedida"));
				dataTiposMedida.add(iva);
			}

			rcummdto.setMedidas(dataTiposMedida);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return rcummdto;
	}

	/**
	 * Convierte un JSON RedCLSRespuestaGestionCategoriasDTO
	 * 
	 */

	public static RedCLSRespuestaGestionCategoriasDTO respuestaGestionCategoriasFromJSon(
			String json) {
		// The response holds a single categoria object instead of an array. It is read with the
		// same six keys as each entry in respuestaConsultaCategoriasFromJSon.
		RedCLSRespuestaGestionCategoriasDTO rgcdto = null;
		JSONObject jsonobj = null;
		JSONObject jsonCategoria = null;

		try {
			rgcdto = new RedCLSRespuestaGestionCategoriasDTO();
			jsonobj = new JSONObject(json);
			rgcdto.setRespCode(jsonobj.getInt("respCode"));
			rgcdto.setRespDesc(jsonobj.getString("respDesc"));
			// Round-trips the nested object through its string form, which yields a separate
			// JSONObject holding the same keys and values.
			jsonCategoria = new JSONObject(String.valueOf(jsonobj
					.getJSONObject("categoria")));

			DataCategoria categoria = new DataCategoria();
			categoria.setIdCategoria(jsonCategoria.getInt("idCategoria"));
			categoria.setNombre(jsonCategoria.getString("nombre"));
			categoria.setDescripcion(jsonCategoria.getString("descripcion"));
			categoria.setCodIdioma(jsonCategoria.getInt("codIdioma"));
			categoria.setIvaDef(jsonCategoria.getInt("ivaDef"));
			categoria.setCatPadre(jsonCategoria.getInt("catPadre"));

			rgcdto.setCategoria(categoria);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return rgcdto;
	}

	/**
	 * Convierte un JSON RedCLSRespuestaGestionProductoDTO
	 * 
	 */

	public static RedCLSRespuestaGestionProductoDTO respuestaGestionProductoFromJSon(
			String json) {
		// Reads the same product fields as the query response parser but downloads no image. The
		// returned product therefore has urlImagen set and img64 left unset by this method.
		RedCLSRespuestaGestionProductoDTO rgpdto = null;
		JSONObject jsonobj = null;
		JSONObject jsonProducto = null;
		JSONArray jsonarrayCat = null;

		try {
			rgpdto = new RedCLSRespuestaGestionProductoDTO();
			jsonobj = new JSONObject(json);
			rgpdto.setRespCode(jsonobj.getInt("respCode"));
			rgpdto.setRespDesc(jsonobj.getString("respDesc"));
			jsonProducto = new JSONObject(String.valueOf(jsonobj
					.getJSONObject("producto")));

			DataProducto producto = new DataProducto();
			producto.setFuc(jsonProducto.getString("fuc"));
			producto.setIdProducto(jsonProducto.getInt("idProducto"));
			producto.setNombre(jsonProducto.getString("nombre"));
			producto.setDescripcion(jsonProducto.getString("descripcion"));
			List<Integer> idCategorias = new ArrayList<Integer>();
			// Category ids are copied in array order, just as in
			// respuestaConsultaProductoFromJSon.
			jsonarrayCat = jsonProducto.getJSONArray("idCategoria");
		    for (int i = 0; i< jsonarrayCat.length(); i++){
		    	idCategorias.add( jsonarrayCat.getInt(i));
		    }

			producto.setIdCategoria(idCategorias);
			producto.setRefProducto(jsonProducto.getString("refProducto"));
			producto.setIdTipoMedida(jsonProducto.getInt("idTipoMedida"));
			producto.setImporte(jsonProducto.getDouble("importe"));
			producto.setCodMoneda(jsonProducto.getInt("codMoneda"));
			producto.setCodIdioma(jsonProducto.getInt("codIdioma"));
			producto.setImpOferta(jsonProducto.getDouble("impOferta"));
			producto
					.setPorcentDescuento(jsonProducto.getDouble("porcentDescuento"));
			producto.setPais(jsonProducto.getInt("pais"));
			producto.setIva(jsonProducto.getInt("iva"));
			producto.setUrlImagen(jsonProducto.getString("urlImagen"));

			rgpdto.setProducto(producto);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return rgpdto;
	}

}

package es.lorlavan.paysys.Utils;

import android.content.Context;
import android.os.Environment;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Clase HttpPetition
 * <p>
 * Implementa las peticiones post a traves de https
 */
public class RedCLSHttpPetition {

    // Client
    private static DefaultHttpClient httpClient;

    static {
        httpClient = null;
    }

    private static synchronized void initHttpClient() {

        if (httpClient == null) {

            SchemeRegistry schemeRegistry = new SchemeRegistry();

            try {
                // KeyStore vacio del tipo por defecto
                final KeyStore trustStore;

                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                final MySSLSocketFactoryCertValidate factory;

                factory = new MySSLSocketFactoryCertValidate(trustStore);
                factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

                // Esquemas http (puerto 80) y https (puerto 443); https usa una factoria nueva
                // con su verificador de host por defecto
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", new MySSLSocketFactoryCertValidate(trustStore), 443));

            } catch (KeyStoreException e) {
                Log.e("RedCLSHttpPetition", e.getLocalizedMessage(), e);
            } catch (KeyManagementException e) {
                Log.e("RedCLSHttpPetition", e.getLocalizedMessage(), e);
            } catch (NoSuchAlgorithmException e) {
                Log.e("RedCLSHttpPetition", e.getLocalizedMessage(), e);
            } catch (UnrecoverableKeyException e) {
                Log.e("RedCLSHttpPetition", e.getLocalizedMessage(), e);
            } catch (CertificateException e) {
                Log.e("RedCLSHttpPetition", e.getLocalizedMessage(), e);
            } catch (IOException e) {
                Log.e("RedCLSHttpPetition", e.getLocalizedMessage(), e);
            }

            // Parametros http: conexiones maximas, version del protocolo y timeouts
            final HttpParams httpParams = new BasicHttpParams();
            final int numberHttpClientConnection = 50;

            httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, numberHttpClientConnection);
            httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(numberHttpClientConnection));
            httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 40000);

            // Se crea el ThreadSafeClientConnManager y el cliente http
            final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            httpClient = new DefaultHttpClient(cm, httpParams);
        }
    }

    /**
     * Obtiene el cliente HttpClient
     *
     * @return el cliente http
     */
    public static DefaultHttpClient getClienteHttp() {

        if (httpClient != null) {
            return httpClient;
        } else {
            initHttpClient();
            return httpClient;
        }
    }

    /**
     * Se envia un post generico
     *
     * @param UrlServer       String. Url al servidor de https
     * @param singleParameter String. Sufijo que se concatena a la url
     * @param body            String. Body de la llamada post
     * @return la respuesta del servidor
     */
    public static HttpResponse sendHttps(final Context context, final String UrlServer,
                                         final String singleParameter, final String body, final String nameParam, final String jSessionID)
            throws RedCLSNoConnectionException, RedCLSServerInaccesibleException {

        final String TAG = "RedCLSHttpPetition";

        HttpPost httpPost;
        HttpResponse response = null;

        // Se comprueba la conexion
        if (!RedCLSiTPVPCUtils.isConnected(context)) {
            throw new RedCLSNoConnectionException();
        }

        // SE TOMA EL CLIENTE HTTP
        initHttpClient();

        // SE CREA EL OBJETO POST
        if (singleParameter != null) {
            httpPost = new HttpPost(UrlServer + singleParameter);
        } else {
            httpPost = new HttpPost(UrlServer);
        }

        if (null != jSessionID){
            httpPost.setHeader("Cookie", jSessionID);
        }

        //Body
        final List<NameValuePair> parametros = new ArrayList<NameValuePair>();

        parametros.add(new BasicNameValuePair(nameParam, body));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(parametros));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            throw new RedCLSServerInaccesibleException();
        }

        // SE LLAMA A LA EJECUCION DE LA PETICION
        try {
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {

            Log.e(TAG, "" + e.getMessage());
            throw new RedCLSServerInaccesibleException();
        } catch (IOException e) {

            Log.e(TAG, "" + e.getMessage());
            throw new RedCLSServerInaccesibleException();
        }

        return response;
    }

    public static HttpResponse sendHttpsMultiPart(final Context context, final String urlServer,
                                                  final String nombreFichero, final String jsonName, final String jsonObject, final String sessionId,
                                                  final String nombreLog)
            throws RedCLSNoConnectionException, RedCLSServerInaccesibleException, RedCLSProcesoErroneoException {

        final String TAG = "RedCLSHttpPetition";
        HttpPost httpPost;
        HttpResponse response = null;

        // Se Comprueba la conexion
        if (!RedCLSiTPVPCUtils.isConnected(context)) {
            throw new RedCLSNoConnectionException();
        }

        initHttpClient();// Se inicia el cliente http

        httpPost = new HttpPost(urlServer + nombreFichero);// Se crea el objeto POST

        // Obtenemos la cookie de sesion
        if (sessionId != null) {
            // Se Añade la sesion a la variable http
            httpPost.setHeader("Cookie", sessionId);
        } else {
            Log.i(TAG, "No se ha recibido jSession para la peticion");
        }

        final String nombreLogAleer;
        nombreLogAleer = nombreLog;

        File file;
        byte[] fileArray;
        final File root = new File(Environment.getExternalStorageDirectory(), "PaySys");
        file = new File(root, nombreLogAleer);

        if (file.exists()) {

            fileArray = new byte[(int) file.length()];
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                fis.read(fileArray);
                fis.close();
            } catch (FileNotFoundException error) {
                throw new RedCLSProcesoErroneoException("No se ha encontrado el fichero de LOG: " + file, 1030);
            } catch (IOException io) {
            }

        } else {
            fileArray = new byte[0];
        }
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        // La primera parte se crea un FormBodyPart, le especificamos el nombre y el fichero convertido a un ByteArryBody
        // que previamente se le da nombre tambien
        mpEntity.addPart(new FormBodyPart("file", new ByteArrayBody(fileArray, file.getName())));

        // Segunda parte es el json y Contiene el nombre json y valor la variable jSon
        try {
            FormBodyPart formBody = new FormBodyPart(jsonName, new StringBody(jsonObject));

            mpEntity.addPart(formBody);
        } catch (UnsupportedEncodingException e) {
            throw new RedCLSProcesoErroneoException(e, "Error", 1008);
        }

        // Pasamos la entidad al post
        httpPost.setEntity(mpEntity);

        // Ejecutamos la operacion
        try {
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            Log.e(TAG, "" + e.getMessage());
            throw new RedCLSServerInaccesibleException();
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            throw new RedCLSServerInaccesibleException();
        }

        return response;
    }
}

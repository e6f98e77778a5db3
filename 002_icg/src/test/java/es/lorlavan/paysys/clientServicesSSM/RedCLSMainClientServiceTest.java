/*
 * Drives RedCLSMainClientService.sendIDSession with an HTTP client planted by reflection into the
 * static httpClient field of RedCLSHttpPetition, so every request receives a prepared response.
 * The tests check that a reply whose mensaje is plain text yields code 41, with or without a
 * session cookie. They also check how the session id is taken from the JSESSIONID cookie.
 */
package es.lorlavan.paysys.clientServicesSSM;

import static org.junit.Assert.assertEquals;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;

/**
 * The session start is answered by a client that returns a fixed HTTP response.
 */
@RunWith(RobolectricTestRunner.class)
public class RedCLSMainClientServiceTest {

    private static SessionResponse sessionStartAnswered(BasicHttpResponse respuesta) throws Exception {
        Field cliente = RedCLSHttpPetition.class.getDeclaredField("httpClient");
        cliente.setAccessible(true);
        cliente.set(null, new DefaultHttpClient() {
            @Override
            public CloseableHttpResponse execute(HttpUriRequest request) {
                // Wraps the one prepared response in a proxy implementing CloseableHttpResponse.
                // close is answered with null because BasicHttpResponse has no close method, and
                // invoking it reflectively on that object would throw.
                return (CloseableHttpResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {CloseableHttpResponse.class},
                        (p, m, a) -> "close".equals(m.getName()) ? null : m.invoke(respuesta, a));
            }
        });
        try {
            return RedCLSMainClientService.sendIDSession(RuntimeEnvironment.getApplication());
        } finally {
            // Clearing the field in finally keeps the planted client from outlasting this call,
            // even when sendIDSession throws.
            cliente.set(null, null);
        }
    }

    @Test
    public void sessionStartWhoseMessageIsNotJsonIsAnError() throws Exception {
        BasicHttpResponse respuesta = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        respuesta.addHeader("Set-Cookie", "JSESSIONID=000123:abc");
        respuesta.setEntity(new StringEntity("{\"mensaje\":\"Servicio no disponible\",\"firma\":\"\"}", "UTF-8"));

        SessionResponse sesion = sessionStartAnswered(respuesta);
        assertEquals(41, sesion.getCode());
        // From JSESSIONID=000123:abc the session comes out as 123: the part after the colon and
        // the leading zeros are dropped.
        assertEquals("123", sesion.getSession());
    }

    @Test
    public void sessionStartWhoseMessageIsNotJsonAndSetsNoCookieIsAnError() throws Exception {
        BasicHttpResponse respuesta = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        respuesta.setEntity(new StringEntity("{\"mensaje\":\"Servicio no disponible\",\"firma\":\"\"}", "UTF-8"));

        assertEquals(41, sessionStartAnswered(respuesta).getCode());
    }
}

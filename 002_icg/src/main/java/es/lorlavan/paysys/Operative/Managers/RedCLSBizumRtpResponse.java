package es.lorlavan.paysys.Operative.Managers;

/**
 * Respuesta de la consulta RTP de Bizum: estado, código de respuesta y descripción que devuelve el
 * servidor.
 */
public class RedCLSBizumRtpResponse {

    private String dsRtpStatus;
    private String dsRtpResponse;
    private String dsRtpDescription;

    public void setDsRtpStatus(String dsRtpStatus) {
        this.dsRtpStatus = dsRtpStatus;
    }

    public void setDsRtpResponse(String dsRtpResponse) {
        this.dsRtpResponse = dsRtpResponse;
    }

    public void setDsRtpDescription(String dsRtpDescription) {
        this.dsRtpDescription = dsRtpDescription;
    }
}

package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Respuesta a la peticion de activacion del dispositivo del login transparente.
 */
public class RedCLSLoginTransDeviceActivationResponse {

  private int code;
  private String desc;

  public int getCode() {
    return code;
  }

  public String getDesc() {
    return desc;
  }

  public void setCode(final int code) {
    this.code = code;
  }

  public void setDesc(final String desc) {
    this.desc = desc;
  }
}

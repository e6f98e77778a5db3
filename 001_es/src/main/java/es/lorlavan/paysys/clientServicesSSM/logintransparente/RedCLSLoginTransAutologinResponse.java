/*
 * Holds the result of an autologin request: an optional activation record, a numeric code and a
 * description. The no-argument constructor leaves datosActivacion null, and code and desc are set
 * only through setters. The five-argument constructor builds the activation record and leaves code
 * at 0 and desc null.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import java.io.Serializable;

/**
 * Clase que recoge la respuesta al generar un autologin.
 *
 */
public class RedCLSLoginTransAutologinResponse implements Serializable {

  /** Serial version. **/
  private static final long       serialVersionUID = 8730856959016539376L;

  /**
   * Null unless the five-argument constructor was used; no setter exists for it.
   */
  private datosActivacion         datosActivacion;

  private int                     code;
  private String                  desc;

  public RedCLSLoginTransAutologinResponse() {

  }

  /**
   * Arguments arrive as (tipo, idSolicitud) but the inner constructor takes (idSolicitud, tipo);
   * this call reorders them and widens idSolicitud from int to long.
   */
  public RedCLSLoginTransAutologinResponse(final String codAct, final String fuc, final String terminal, final int tipo, final int idSolicitud) {
    datosActivacion = new datosActivacion(codAct, fuc, terminal, idSolicitud, tipo);
  }

  /**
   * Non-static inner class, so each instance keeps a hidden reference to its enclosing response
   * and can only be created through one; Java serialization of it also writes that enclosing
   * object.
   */
  public class datosActivacion implements Serializable {

    private String codAct;
    private String fuc;
    private String terminal;
    private long   idSolicitud;
    private int    tipo = -1;

    public datosActivacion(final String codAct, final String fuc, final String terminal, final long idSolicitud, final int tipo) {
      this.codAct = codAct;
      this.fuc = fuc;
      this.terminal = terminal;
      this.tipo = tipo;
      this.idSolicitud = idSolicitud;
    }

    public String getCodAct() {
      return codAct;
    }

    public String getFuc() {
      return fuc;
    }

    public long getIdSolicitud() {
      return idSolicitud;
    }

    public String getTerminal() {
      return terminal;
    }

    public int getTipo() {
      return tipo;
    }

    @Override
    public String toString() {
      final StringBuffer sb = new StringBuffer("");
      sb.append("codAct='").append(codAct).append('\'');
      sb.append(", fuc='").append(fuc).append('\'');
      sb.append(", terminal='").append(terminal).append('\'');
      sb.append(", idSolicitud=").append(idSolicitud);
      sb.append(", tipo=").append(tipo);
      sb.append('}');
      return sb.toString();
    }

  }

  public int getCode() {
    return code;
  }

  public datosActivacion getDatosActivacion() {
    return datosActivacion;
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

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("RedCLSLoginTransAutologinResponse{");
    sb.append("datosActivacion=").append(datosActivacion);
    sb.append("code=").append(code);
    sb.append("desc=").append(desc);
    sb.append('}');
    return sb.toString();
  }
}

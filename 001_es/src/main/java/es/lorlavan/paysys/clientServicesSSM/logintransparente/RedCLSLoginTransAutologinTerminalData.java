package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import java.io.Serializable;

/**
 * Terminal entry of the autologin petition, serialized to JSON inside its message.
 */
public class RedCLSLoginTransAutologinTerminalData implements Serializable {

  private static final long serialVersionUID = 3471025881469247512L;

  private String fuc;
  private String terminal;
  private int tipo;

  public RedCLSLoginTransAutologinTerminalData(final String fuc, final String terminal, final int tipo) {
    this.fuc = fuc;
    this.terminal = terminal;
    this.tipo = tipo;
  }
}

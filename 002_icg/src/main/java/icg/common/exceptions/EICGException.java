/*
 * A checked exception that can carry either a numeric type code or a stack array supplied by the
 * caller. getStackAsString renders that array as text.
 */
package icg.common.exceptions;

import java.io.Serializable;

/**
 * Excepcion general con un tipo numerico o una pila de llamadas opcionales.
 */
public class EICGException extends Exception implements Serializable {
  private static final long serialVersionUID = -5721286553454475180L;

  /**
   * Stays 0 unless the (message, type) constructor is used.
   */
  private int tipo;
  private StackTraceElement[] stack;

  public EICGException() {
    super();
  }

  public EICGException(String mensaje) {
    super(mensaje);
  }

  public EICGException(String mensaje, int tipo) {
    super(mensaje);
    this.tipo = tipo;
  }

  public EICGException(String mensaje, StackTraceElement[] stack) {
    super(mensaje);
    this.stack = stack;
  }

  public int getTipo() {
    return tipo;
  }

  public String getStackAsString() {
    // Only the (message, stack) constructor sets the array, so exceptions built any other way
    // return an empty string.
    if (stack == null) {
      return "";
    }

    String result = "";
    // Every element is followed by a newline, so two elements a and b give "a\nb\n".
    for (StackTraceElement error : stack) {
      result += error.toString();
      result += "\n";
    }

    return result;
  }
}

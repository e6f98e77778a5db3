/*
 * Which virtual payments a terminal accepts, as consultaTerminal reads them from the
 * merchant-detail reply; both stay false until that reply says otherwise.
 */
package es.lorlavan.paysys.Operative.DTO;

public class TerminalVirtualSettings {
    public boolean permiteBizum = false;
    public boolean permitePaygold = false;

    @Override
    public String toString() {
        return "TerminalVirtualSettings{permiteBizum=" + permiteBizum + ", permitePaygold=" + permitePaygold + "}";
    }
}

// Stand-in for net.posprinter.posprinterface.IMyBinder (AVPOS printer SDK): the printer service's
// binder, which connects to a Bluetooth printer and writes bytes to it.
package net.posprinter.posprinterface;

public interface IMyBinder {
    void connectBtPort(String address, UiExecute execute);
    void disconnectCurrentPort(UiExecute execute);
    void write(byte[] data, UiExecute execute);
    void writeDataByYouself(UiExecute execute, ProcessData processData);
}

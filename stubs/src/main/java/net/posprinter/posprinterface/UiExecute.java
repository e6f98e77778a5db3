// Stand-in for net.posprinter.posprinterface.UiExecute (AVPOS printer SDK, not served by any
// registry): callback of an asynchronous printer operation.
package net.posprinter.posprinterface;

public interface UiExecute {
    void onsucess();
    void onfailed();
}

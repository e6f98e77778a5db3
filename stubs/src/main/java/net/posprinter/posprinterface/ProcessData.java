// Stand-in for net.posprinter.posprinterface.ProcessData (AVPOS printer SDK): supplies the byte
// blocks of a print job when it is sent.
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}

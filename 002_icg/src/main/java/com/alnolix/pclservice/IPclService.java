package com.alnolix.pclservice;

/**
 * What a bound client may ask of the PCL service.
 */
public interface IPclService {

    /**
     * Joins the terminal link to the local TCP server listening on the given port, so that the
     * terminal and that server exchange data both ways.
     */
    void addDynamicBridge(int port, int direction);
}

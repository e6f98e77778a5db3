package eu.quamera.baxi.client;

import java.util.EventObject;

/**
 * Content of a JSON message received from the terminal.
 */
public class JsonReceivedEventArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private String jsonData;

    public JsonReceivedEventArgs(Object source, String jsonData) {
        super(source);
        this.jsonData = jsonData;
    }

    public String getJsonData() {
        return jsonData;
    }
}

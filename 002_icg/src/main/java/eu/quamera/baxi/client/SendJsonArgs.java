package eu.quamera.baxi.client;

/**
 * Input parameter for the SendJson request: the JSON text.
 */
public class SendJsonArgs {

    private String jsonData = "";

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}

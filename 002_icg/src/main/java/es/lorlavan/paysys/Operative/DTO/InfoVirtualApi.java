/*
 * Top-level Gson model of a virtual API reply, pairing the result object under key result with the
 * data payload under key data; either one is null when its key is missing from the JSON.
 */
package es.lorlavan.paysys.Operative.DTO;

import com.google.gson.annotations.SerializedName;

public class InfoVirtualApi {
    @SerializedName("result")
    private ResultDataVirtualApi result;
    @SerializedName("data")
    private DataVirtualApi data;

    public DataVirtualApi getData() {
        return data;
    }

    public ResultDataVirtualApi getResult() {
        return result;
    }

    public void setData(DataVirtualApi data) {
        this.data = data;
    }

    public void setResult(ResultDataVirtualApi result) {
        this.result = result;
    }
}

/*
 * Gson-mapped page of virtual API results: a record count and the list of operations, bound to the
 * JSON keys numRecords and operations. When a key is absent, numRecords stays 0 and operations
 * stays null, so callers must check for null before iterating.
 */
package es.lorlavan.paysys.Operative.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataVirtualApi {

    @SerializedName("numRecords")
    private int numRecords;
    @SerializedName("operations")
    private List<OperationsVirtualApi> operations;

    public int getNumRecords() {
        return numRecords;
    }

    public void setNumRecords(int numRecords) {
        this.numRecords = numRecords;
    }

    public List<OperationsVirtualApi> getOperations() {
        return operations;
    }

    public void setOperations(List<OperationsVirtualApi> operations) {
        this.operations = operations;
    }
}

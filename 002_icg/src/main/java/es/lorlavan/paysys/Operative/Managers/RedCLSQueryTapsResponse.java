/*
 * Carries a taps query result (a list of Tap objects, a status code and a description) and can be
 * passed through an Android Parcel. RedCLSQueryManager builds it with the list constructor. The
 * exception constructor turns an error code and message into status and description, with an empty
 * list. writeToParcel and readFromParcel must keep the same field order.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.util.ArrayList;
import java.util.List;

public class RedCLSQueryTapsResponse implements Parcelable {
    private List<Tap> resultTapInfo;
    private String status;
    private String description;

    protected RedCLSQueryTapsResponse(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<RedCLSQueryTapsResponse> CREATOR = new Creator<RedCLSQueryTapsResponse>() {
        @Override
        public RedCLSQueryTapsResponse createFromParcel(Parcel in) {
            return new RedCLSQueryTapsResponse(in);
        }

        @Override
        public RedCLSQueryTapsResponse[] newArray(int size) {
            return new RedCLSQueryTapsResponse[size];
        }
    };

    /**
     * Status becomes the error code as decimal text, so code 1008 gives "1008".
     */
    public RedCLSQueryTapsResponse(RedCLSProcesoErroneoException excp) {
        setStatus(""+excp.getErrorCode());
        setDescription(excp.getMsgReturn());
        resultTapInfo = new ArrayList<>();
    }

    public RedCLSQueryTapsResponse(List<Tap> taps, String status, String description) {

        this.resultTapInfo = taps;
        this.status = status;
        this.description = description;

    }

    /**
     * Reads status, description, then the typed list, matching the order writeToParcel uses. The
     * list is created first so readTypedList has a target to fill.
     */
    private void readFromParcel(Parcel in) {
        status = in.readString();
        description = in.readString();
        resultTapInfo = new ArrayList<>();
        in.readTypedList(resultTapInfo, Tap.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public List<Tap> getResultTapInfo() {
        return resultTapInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each tap is followed by a newline. A null list passed to the list constructor makes this
     * throw.
     */
    @Override
    public String toString() {
        StringBuilder concat = new StringBuilder();
        for (Tap t : this.getResultTapInfo()) {
            concat.append(t.toString()).append("\n");
        }

        return "RedCLSQueryTapsResponse{" +
                "tapList=" + concat.toString() +
                ", status=" + getStatus() +
                ", description=" + getDescription() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(getStatus());
        dest.writeString(getDescription());
        dest.writeTypedList(getResultTapInfo());

    }
}

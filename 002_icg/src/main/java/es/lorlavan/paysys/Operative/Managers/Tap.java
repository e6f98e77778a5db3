package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Un elemento de tapsData de la respuesta a la consulta de taps, guardado tal como llega (su JSON),
 * que es también su texto.
 */
public class Tap implements Parcelable {

    private final String tapData;

    public Tap(JSONObject tapJson) {
        this.tapData = tapJson.toString();
    }

    protected Tap(Parcel in) {
        this.tapData = in.readString();
    }

    public static final Creator<Tap> CREATOR = new Creator<Tap>() {
        @Override
        public Tap createFromParcel(Parcel in) {
            return new Tap(in);
        }

        @Override
        public Tap[] newArray(int size) {
            return new Tap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tapData);
    }

    @Override
    public String toString() {
        return tapData;
    }
}

/*
 * Holds EMV tag/value pairs and carries them across a Parcel as one map.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Datos EMV de una operación con tarjeta: cada etiqueta con su valor, tal como los separa
 * TagsEMVParser.
 */
public class RedCLSDatosEMV implements Parcelable {

    private final Map<String, String> tags;

    public static final Parcelable.Creator<RedCLSDatosEMV> CREATOR = new Parcelable.Creator<RedCLSDatosEMV>() {
        public RedCLSDatosEMV createFromParcel(Parcel in) {
            Map<String, String> tags = new LinkedHashMap<String, String>();
            // Reads into a LinkedHashMap, so the entries keep the order in which writeMap wrote
            // them.
            in.readMap(tags, RedCLSDatosEMV.class.getClassLoader());
            return new RedCLSDatosEMV(tags);
        }

        public RedCLSDatosEMV[] newArray(int size) {
            return new RedCLSDatosEMV[size];
        }
    };

    /**
     * Keeps the given map itself, so later changes by the caller show through. The constructor is
     * package-private, so instances are made only inside this package.
     */
    RedCLSDatosEMV(Map<String, String> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(tags);
    }

    @Override
    public String toString() {
        // String.valueOf prints the map's entries, or null when no map was given.
        return String.valueOf(tags);
    }
}

/*
 * Converts values to and from the strings used in XML serialization. Images use Base64, UUIDs and
 * Time use their standard text forms, timestamps use "dd/MM/yyyy HH:mm:ss" and dates use
 * "dd/MM/yyyy". Every method maps null to null in both directions. Image and date parse failures
 * become ESerializationError with an error key and the cause's message. Malformed UUID or Time
 * text throws IllegalArgumentException from the JDK parsers.
 */
package icg.tpv.entities.utilities;

import icg.tpv.entities.serializable.ESerializationError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class XmlDataUtils {

    //image
    public static String getCodedImage(byte[] image){
        return image != null ? Base64.encodeToString(image, false) : null;
    }

    public static byte[] getImage(String codedImage) throws ESerializationError {
        byte[] image = null;
        if (codedImage != null) {
            try {
                image = Base64.decodeFast(codedImage);
            } catch (Exception ex) {
                throw new ESerializationError("SerializationImageError", null, ex.getMessage());
            }
        }
        return image;
    }

    public static String getCodedUUID(UUID guid) {
        return guid != null ? guid.toString() : null;
    }

    public static UUID getUUID(String codedTime) {
        return codedTime != null ? UUID.fromString(codedTime) : null;
    }

    public static String getCodedTime(Time time) {
        return time != null ? time.toString() : null;
    }

    public static Time getTime(String codedTime) {
        return codedTime != null ? Time.valueOf(codedTime) : null;
    }

    public static Timestamp getDateTime(String codedChangeDate) throws ESerializationError {
        try {
            // A new formatter is built on each call. Milliseconds are not in the pattern, so a
            // formatted and reparsed timestamp loses its fractional seconds.
            return codedChangeDate != null ? new Timestamp(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(codedChangeDate).getTime()) : null;
        } catch (ParseException ex) {
        	 throw new ESerializationError("DeserializationDateTimeError", null, ex.getMessage());
        }
    }

    public static String getCodedDateTime(Timestamp changeDate) {
        return changeDate != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(changeDate) : null;
    }

    public static Date getDate(String codedDay) throws ESerializationError {
        try {
            // The parsed instant is wrapped as java.sql.Date at local midnight of the given day.
            return codedDay != null ? new Date(new SimpleDateFormat("dd/MM/yyyy").parse(codedDay).getTime()) : null;
        } catch (ParseException ex) {
            throw new ESerializationError("DeserializationDateTimeError", null, ex.getMessage());
        }
    }

    public static String getCodedDate(Date day) {
        return day != null ? new SimpleDateFormat("dd/MM/yyyy").format(day) : null;
    }
}

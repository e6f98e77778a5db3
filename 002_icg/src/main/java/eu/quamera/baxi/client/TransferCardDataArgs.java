package eu.quamera.baxi.client;

/**
 * Input parameters for the TransferCardData request: the track type and the track data.
 */
public class TransferCardDataArgs {

    private int trackType;
    private String trackData;

    public int getTrackType() {
        return trackType;
    }

    public String getTrackData() {
        return trackData;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }
}

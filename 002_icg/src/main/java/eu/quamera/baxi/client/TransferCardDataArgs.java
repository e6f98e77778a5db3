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
}

package icg.tpv.entities.image;

/**
 * Image handed to a labels printer to print on a label.
 */
public class ImageInfo {
}

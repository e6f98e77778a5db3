package icg.tpv.entities.slide;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A slide's video file name taken from a path. */
public class SlideTest {

	@Test
	public void fileNameOnlyIsTheLastPathPart() {
		Slide slide = new Slide();
		slide.setVideoFileName("videos/carta/promo.mp4");
		assertEquals("promo.mp4", slide.getFileNameOnly());
	}
}

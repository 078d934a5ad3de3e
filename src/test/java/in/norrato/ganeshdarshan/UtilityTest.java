package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import in.norrato.ganeshdarshan.imageutility.ScalingUtilities;
import in.norrato.ganeshdarshan.imageutility.ScalingUtilities.ScalingLogic;
import in.norrato.ganeshdarshan.utility.JSONParser;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;

/** Rules the jobs rest on: a reply that is not JSON gives null; scaling fits the bounds keeping the aspect. */
public class UtilityTest extends AppTestCase {

	@Test
	public void replyThatIsNotJsonGivesNull() {
		assertNull(new JSONParser().getJSONFromUrl("http://app-backend.example/missing.txt", new ArrayList<NameValuePair>()));
	}

	private String jpeg(int width, int height) throws Exception {
		return writeJpeg(new File(app.getCacheDir(), width + "x" + height + ".jpg"), width, height).getPath();
	}

	private String fitted(String path) {
		Bitmap decoded = ScalingUtilities.decodeFile(path, 750, 750, ScalingLogic.FIT);
		Bitmap scaled = ScalingUtilities.createScaledBitmap(decoded, 750, 750, ScalingLogic.FIT);
		return decoded.getWidth() + "x" + decoded.getHeight() + " " + scaled.getWidth() + "x" + scaled.getHeight();
	}

	@Test
	public void scalingFitsInsideBounds() throws Exception {
		assertEquals("900x600 750x500", fitted(jpeg(1800, 1200)));
		assertEquals("500x800 468x750", fitted(jpeg(1000, 1600)));
	}
}

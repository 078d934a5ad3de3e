package in.norrato.ganeshdarshan.imageutility;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

import java.io.InputStream;

/**
 * httpmime's multipart entity with a shortcut for adding a JPEG stream as a file part.
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public void addPart(String key, String fileName, InputStream in) {
        addPart(key, new InputStreamBody(in, ContentType.create("image/jpeg"), fileName));
    }
}

/*
 * Stand-in for outside code (bvv.gyx.e), the stream that resources are read through.
 * It passes the bytes through unchanged and decodes nothing.
 */
package bvv.gyx;

import java.io.FilterInputStream;
import java.io.InputStream;

public class e extends FilterInputStream {

    public e(InputStream in) {
        super(in);
    }
}

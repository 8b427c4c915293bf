/*
 * Decorates an HttpEntity so that its writeTo goes through a counting FilterOutputStream. After
 * every write, that stream calls the ProgressCallback with the bytes sent so far as a percentage
 * of getContentLength. The callback runs on whichever thread writes the request.
 */
package link.admin_side.galleries.videogallery;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a request entity and reports, while it is written to the connection, how much of it has
 * been sent, as a percentage from 0 to 100.
 */
public class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    private final ProgressCallback progressCallback;

    public interface ProgressCallback {
        void progress(float progress);
    }

    public ProgressHttpEntityWrapper(final HttpEntity entity, final ProgressCallback progressCallback) {
        super(entity);
        this.progressCallback = progressCallback;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // An output stream that already counts is used as it is, so nested wrappers do not count
        // the same bytes twice.
        this.wrappedEntity.writeTo(out instanceof ProgressFilterOutputStream ? out
                : new ProgressFilterOutputStream(out, this.progressCallback, getContentLength()));
    }

    static class ProgressFilterOutputStream extends FilterOutputStream {

        private final ProgressCallback progressCallback;
        private long transferred;
        private final long totalBytes;

        ProgressFilterOutputStream(final OutputStream out, final ProgressCallback progressCallback, final long totalBytes) {
            super(out);
            this.progressCallback = progressCallback;
            this.transferred = 0;
            this.totalBytes = totalBytes;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // The block is forwarded in one call, because FilterOutputStream's own version would
            // call write(int) once per byte. Each write is forwarded first and then counted and
            // reported, so the callback fires once per buffer.
            out.write(b, off, len);
            this.transferred += len;
            this.progressCallback.progress(getCurrentProgress());
        }

        @Override
        public void write(final int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.progressCallback.progress(getCurrentProgress());
        }

        private float getCurrentProgress() {
            if (totalBytes <= 0)
                return 0;
            // With 2,000,000 total bytes and 500,000 sent, this gives 25.0; an unknown length of
            // -1, or zero, makes every report 0.
            return ((float) this.transferred / this.totalBytes) * 100;
        }
    }
}

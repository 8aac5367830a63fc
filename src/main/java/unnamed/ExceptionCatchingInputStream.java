/*
 * Wraps another InputStream so that read and skip never throw. An IOException from the wrapped
 * stream is stored, and the call reports -1 for a read or 0 for a skip. This lets a caller consume
 * whatever arrived before the failure and check getException afterwards. Instances are recycled
 * through a static queue: obtain takes one or creates one and attaches the stream, and release
 * detaches it and queues the instance again. available, close, mark and reset pass straight
 * through and can still throw.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * An {@link java.io.InputStream} that can swallow exceptions thrown by the underlying {@link
 * java.io.InputStream} on any read or skip operation to allow continuing to use partially read
 * streams.
 */
public class ExceptionCatchingInputStream extends InputStream {
    private InputStream wrapped;
    private IOException exception;

    /**
     * Shared by all threads; every access is synchronised on the queue itself.
     */
    private static final Queue<ExceptionCatchingInputStream> pool = Util.createQueue(0);

    public static ExceptionCatchingInputStream obtain(InputStream toWrap) {
        ExceptionCatchingInputStream result;
        synchronized (pool) {
            result = pool.poll();
        }
        if (result == null) {
            result = new ExceptionCatchingInputStream();
        }
        // A reused instance gets its new stream here; release already cleared its stored
        // exception.
        result.setWrapped(toWrap);
        return result;
    }

    ExceptionCatchingInputStream() {
        // Do nothing; visibility.
    }

    void setWrapped(InputStream toWrap) {
        wrapped = toWrap;
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public int read(byte[] buffer) {
        int result;
        try {
            result = wrapped.read(buffer);
        } catch (IOException e) {
            // Only the latest exception is kept; a later failure overwrites an earlier one.
            exception = e;
            result = -1;
        }

        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        int result;
        try {
            result = wrapped.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            result = -1;
        }

        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) {
        long result;
        try {
            result = wrapped.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            // Skip reports 0 bytes skipped on failure, since skip has no end-of-stream value like
            // read's -1.
            result = 0;
        }

        return result;
    }

    @Override
    public int read() {
        int result;
        try {
            result = wrapped.read();
        } catch (IOException e) {
            exception = e;
            result = -1;
        }

        return result;
    }

    /**
     * Returns any exception caught by reading or skipping the wrapped input stream.
     */
    public IOException getException() {
        // Null when no read or skip has failed since obtain.
        return exception;
    }

    /**
     * After release the caller must stop using this instance: its wrapped stream is null, and
     * obtain may already hand it to someone else. The wrapped stream is not closed here.
     */
    public void release() {
        exception = null;
        wrapped = null;
        synchronized (pool) {
            pool.offer(this);
        }
    }
}

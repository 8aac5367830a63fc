/*
 * Wraps a stream and, once mark is called, treats the mark's read limit as a byte budget. Reads
 * and skips are clamped to what is left, and the budget shrinks by what they consume. When it
 * reaches zero, read and skip return -1 without touching the wrapped stream, and available never
 * reports more than the budget. reset restores the underlying position and removes the limit, so
 * reading is unbounded until the next mark.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} wrapper that enforces the limit given to {@code mark}: reads and skips
 * never go past it until {@code reset} is called.
 */
public class MarkEnforcingInputStream extends FilterInputStream {
    /**
     * Sentinel meaning no mark is active; clamping and consuming both check for it first.
     */
    private static final int UNSET = Integer.MIN_VALUE;
    private int markLimit = UNSET;

    public MarkEnforcingInputStream(InputStream in) {
        super(in);
    }

    @Override public void mark(int readLimit) {
        super.mark(readLimit);
        markLimit = readLimit;
    }

    @Override public int read() throws IOException {
        int result = -1;
        if (clampToLimit(1) != -1) {
            result = super.read();
            consumeMarkLimit(1);
        }
        return result;
    }

    @Override public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        int result = -1;
        // Example: after mark(10) and a 4-byte read, a request for 8 bytes is cut to 6. If the
        // wrapped stream delivers all 6, the next request of any size returns -1.
        int clampedCount = (int) clampToLimit(byteCount);
        if (clampedCount != -1) {
            result = super.read(buffer, byteOffset, clampedCount);
            // A -1 result from the wrapped stream leaves the budget unchanged.
            consumeMarkLimit(result);
        }
        return result;
    }

    @Override public void reset() throws IOException {
        super.reset();
        markLimit = UNSET;
    }

    @Override public long skip(long byteCount) throws IOException {
        long result = -1;
        long clampedCount = clampToLimit(byteCount);
        if (clampedCount != -1) {
            result = super.skip(clampedCount);
            consumeMarkLimit(result);
        }
        return result;
    }

    @Override public int available() throws IOException {
        return markLimit == UNSET ? super.available() : Math.min(markLimit, super.available());
    }

    private long clampToLimit(long byteCount) {
        long result = byteCount;
        // An exhausted budget maps to -1, which the callers above return as end of stream.
        if (markLimit == 0) {
            result = -1;
        } else if (markLimit != UNSET && byteCount > markLimit) {
            result = markLimit;
        }
        return result;
    }

    private void consumeMarkLimit(long consumed) {
        if (markLimit != UNSET && consumed != -1) {
            markLimit -= consumed;
        }
    }
}

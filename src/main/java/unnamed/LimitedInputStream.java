/*
 * Wraps a stream whose expected length is known and adds up the bytes each read returns. If the
 * wrapped stream reports end of stream while fewer than the expected bytes have been counted, the
 * read throws an IOException naming both numbers. For example, with length 100, reaching the end
 * after 60 bytes fails with "expected: 100, but read: 60". Once the count reaches the expected
 * length, end of stream passes through as -1.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Throws an {@link java.io.IOException} if the stream ends before the expected number of bytes
 * have been read.
 */
public final class LimitedInputStream  extends FilterInputStream {
  public static InputStream wrap(InputStream other, long limit) {
      return new LimitedInputStream(other, limit);
  }

  private final long length;
  private int bytesRead;

  LimitedInputStream(InputStream in, long length) {
      super(in);
      this.length = length;
  }

  @Override
  public synchronized int available() throws IOException {
      return (int) Math.max(length - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
      return onBytesRead(super.read());
  }

  @Override
  public int read(byte[] buffer) throws IOException {
      // Routes through the three-argument read so that counting happens in one place.
      return read(buffer, 0 /*offset*/, buffer.length /*length*/);
  }

  @Override
  public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
      return onBytesRead(super.read(buffer, offset, length));
  }
  
  private int onBytesRead(int read) throws IOException {
      if (read >= 0) {
          bytesRead += read;
      } else if (length - bytesRead > 0) {
          // Thrown in place of returning -1, so a short stream cannot look like a complete one.
          throw new IOException("Failed to read all expected data"
                  + ", expected: " + length
                  + ", but read: " + bytesRead);
      }

      return read;
  }
}

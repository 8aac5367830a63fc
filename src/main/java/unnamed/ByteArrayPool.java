/*
 * Process-wide singleton that hands out 64 KB byte arrays, reusing returned ones from a queue that
 * all callers share. getBuffer takes a pooled array or allocates a new one. releaseBuffer keeps an
 * array only if it is exactly 64 KB and fewer than 32 are already held, so the pool never grows
 * beyond 32 buffers.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * A pool of reusable 64 KB byte arrays.
 */
public final class ByteArrayPool {
  private static final String TAG = "ByteArrayPool";
  private static final ByteArrayPool instance = new ByteArrayPool();
  // 64 KB
  private static final int SIZE = 64 * 1024;
  private static final int MAX_SIZE = 32;
  private final Queue<byte[]> buffers = Util.createQueue(0);

  private ByteArrayPool() {
      // Private constructor.
  }

  public static ByteArrayPool getInstance() {
      return instance;
  }

  public byte[] getBuffer() {
      byte[] buffer;
      // Only the queue access is locked; a fresh allocation happens outside the lock.
      synchronized (buffers) {
          buffer = buffers.poll();
      }
      if (buffer == null) {
          buffer = new byte[SIZE];
          if (Log.isLoggable(TAG, Log.DEBUG)) {
              Log.d(TAG, "Created temp bytes");
          }
      }
      return buffer;
  }

  public boolean releaseBuffer(byte[] buffer) {
      boolean releasedBuffer = false;
      // Arrays of any other length are refused, so every buffer getBuffer returns is 64 KB.
      if (buffer.length == SIZE) {
          synchronized (buffers) {
              if (buffers.size() < MAX_SIZE) {
                  releasedBuffer = true;
                  buffers.offer(buffer);
              }
          }
      }
      // False means the pool did not keep the array.
      return releasedBuffer;
  }
}

/*
 * Glide cache key built from a non-null string. Two signatures are equal and hash alike exactly
 * when their strings are equal, and the disk cache digest is fed the string's UTF-8 bytes. A
 * different string therefore gives a different key in both the memory and the disk cache.
 */
package unnamed;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * A simple key based on a String signature.
 */
public class StringSignature implements Key {
    private final String signature;

    public StringSignature(String signature) {
        // Rejected at construction so that equals, hashCode and updateDiskCacheKey can use the
        // string without null checks.
        if (signature == null) {
            throw new NullPointerException("Signature cannot be null!");
        }
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      StringSignature that = (StringSignature) o;

      return signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // UTF-8 is named explicitly so the digest input does not depend on the device's default
        // charset.
        messageDigest.update(signature.getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        return "StringSignature{" +
                "signature='" + signature + '\'' +
                '}';
    }
}

/*
 * MD5 hashing as lower-case hex: md5 hashes a stream and serves the interceptor's sign header, and
 * getMD5Three hashes a file by path.
 */
package core.library.com.http.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    /**
     * Lower-case hex MD5 of the file at path, or null when it can't be read.
     */
    public static String getMD5Three(String path) {
        // try-with-resources closes the file here; md5 itself never closes the stream it reads.
        try (InputStream in = new FileInputStream(path)) {
            return md5(in);
        } catch (IOException e) {
            HttpLog.e("getMD5Three " + e);
            return null;
        }
    }

    public static String md5(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            // Wrapping lets callers treat a missing MD5 algorithm as an ordinary IOException.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff maps the signed byte to 0..255, and %02x pads it, so byte -1 gives "ff" and
            // 10 gives "0a". The result is always 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

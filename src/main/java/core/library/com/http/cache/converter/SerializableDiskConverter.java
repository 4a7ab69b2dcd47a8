/*
 * Stores cached objects as bytes with Java object serialization and reads them back. Both
 * directions catch every exception and report failure as a null result or false, never as a thrown
 * error.
 */
package core.library.com.http.cache.converter;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Disk cache converter: reads and writes cached objects with Java serialization.
 */
public class SerializableDiskConverter {

    @SuppressWarnings("unchecked")
    public <T> T load(InputStream source) {
        try {
            // The stream is left open for the caller. The cast to T is unchecked, so a stored
            // object of another type fails later, at the caller's assignment, not here.
            return (T) new ObjectInputStream(source).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean writer(OutputStream sink, Object data) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(sink);
            out.writeObject(data);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

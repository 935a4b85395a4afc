/*
 * Wraps a named MIDP RecordStore that holds strings. open must be called before any other method,
 * because until then the store reference is null. Strings are stored as bytes in the platform
 * default encoding, and a null or empty value is stored as an empty record, which getRecord turns
 * back into an empty string. close does nothing when the store is not open.
 */
package sytevo;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStorage {
    public String storeName = "";
    private RecordStore recordStore = null;

    public RecordStorage(String name) {
        this.storeName = name;
    }

    public int addRecord(String value) throws RecordStoreException {
        return (((value != null) && (value.length() != 0)) ? recordStore.addRecord(value.getBytes(), 0, value.getBytes().length) : recordStore.addRecord(null, 0, 0));
    }

    public void close() throws RecordStoreException {
        if (recordStore != null) {
            recordStore.closeRecordStore();
            recordStore = null;
        }
    }

    public String getRecord(int index) throws RecordStoreException {
        byte[] rec = recordStore.getRecord(index);

        return ((rec != null) && (rec.length != 0) ? new String(rec) : "");
    }

    public boolean isEmpty() throws RecordStoreException {
        return recordStore.getNumRecords() == 0;
    }

    public void open() throws RecordStoreException {
        // Creates the store if it does not exist yet.
        recordStore = RecordStore.openRecordStore(storeName, true);
    }

    public void setRecord(int index, String newValue) throws RecordStoreException {
        recordStore.setRecord(index, newValue.getBytes(), 0, newValue.getBytes().length);
    }
}

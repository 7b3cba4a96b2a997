/*
 * Builds parcels in ParcelHelper's header format and checks ParcelDataCreator against them. It
 * must read fields 1, 2 and 3 into a ParcelData and skip an unknown field. It must also reject an
 * object header whose size ends inside a field.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;

import android.os.BadParcelableException;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelDataCreatorTest {

    /** Writes a header of id 0 and size 0 at start, then fills in the size of what follows it. */
    private static void closeHeader(Parcel parcel, int start, int id) {
        // The size is everything written after the 4-byte header. For example, a header at 8
        // followed by writes up to 24 gets size 24-8-4 = 12.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        parcel.writeInt((end - start - 4) << 16 | id);
        parcel.setDataPosition(end);
    }

    private static Parcel parcel(int cut) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        // Field 1 is a 4-byte int holding 7.
        parcel.writeInt(4 << 16 | 1);
        parcel.writeInt(7);
        int start = parcel.dataPosition();
        parcel.writeInt(0);
        parcel.writeString("stotra");
        closeHeader(parcel, start, 2);
        // Field 9 is an 8-byte long that ParcelDataCreator does not read, so it must be skipped by
        // its size.
        parcel.writeInt(8 << 16 | 9);
        parcel.writeLong(99L);
        parcel.writeInt(4 << 16 | 3);
        parcel.writeInt(-5);
        closeHeader(parcel, 0, 0);
        int end = parcel.dataPosition();
        parcel.setDataPosition(0);
        // The object header's size is shrunk by cut bytes. With cut 2 the object ends inside field
        // 3's int, so reading must fail.
        parcel.writeInt((end - 4 - cut) << 16);
        // Rewinds to position 0 so the creator starts at the object header.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void readsFieldsByIdSkipsUnknownOnesAndStopsAtTheHeadersEnd() {
        ParcelData data = (ParcelData) new ParcelDataCreator().createFromParcel(parcel(0));
        assertEquals(7, data.firstInt);
        assertEquals("stotra", data.stringValue);
        assertEquals(-5, data.secondInt);

        try {
            new ParcelDataCreator().createFromParcel(parcel(2));
            throw new AssertionError("a header that ends inside a field was accepted");
        } catch (BadParcelableException expected) {
        }
    }
}

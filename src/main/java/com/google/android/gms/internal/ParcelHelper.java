package com.google.android.gms.internal;

import android.os.BadParcelableException;
import android.os.Parcel;

/**
 * Reads the field format of a parcelled object. Each header is one int: its low 16 bits hold the
 * field's id, its high 16 bits the size in bytes of what follows. The object's own header comes
 * first and its size covers all its fields.
 */
public final class ParcelHelper {

   private static int size(int header) {
      // The unsigned shift keeps sizes of 0x8000 and above positive. For example, header
      // 0x00080009 gives size 8 and id 9.
      return header >>> 16;
   }

   /**
    * Reads the object's header and returns the position where its fields end.
    */
   public static int readHeader(Parcel parcel) {
      int header = parcel.readInt();
      // The end is the position just after the header plus the size the header gives.
      return parcel.dataPosition() + size(header);
   }

   public static int readIntField(Parcel parcel, int header) {
      // The end is taken before reading, so bytes past the value are skipped and the next header
      // is read at end.
      int end = parcel.dataPosition() + size(header);
      int value = parcel.readInt();
      parcel.setDataPosition(end);
      return value;
   }

   public static String readStringField(Parcel parcel, int header) {
      int end = parcel.dataPosition() + size(header);
      String value = parcel.readString();
      parcel.setDataPosition(end);
      return value;
   }

   public static void skipField(Parcel parcel, int header) {
      // Unknown ids are skipped by their size, so fields added later do not break reading.
      parcel.setDataPosition(parcel.dataPosition() + size(header));
   }

   /**
    * Fails when the fields did not end where the object's header said.
    */
   public static void finishHeader(Parcel parcel, int end) {
      // A mismatch means the object's size is wrong or a field ran past it.
      if (parcel.dataPosition() != end) {
         throw new BadParcelableException("Fields end at " + parcel.dataPosition() + ", header says " + end);
      }
   }
}

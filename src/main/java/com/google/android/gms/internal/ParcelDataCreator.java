/*
 * Rebuilds a ParcelData from a parcel laid out as a header followed by tagged fields. It reads up
 * to the end position that the header gives, then passes fields 1 to 3 to the constructor in that
 * order.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelDataCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelHelper.readHeader(parcel);
      int firstInt = 0;
      String stringValue = null;
      int secondInt = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Only the low 16 bits choose the field, and unknown ids are skipped. Fields absent from
         // the parcel keep their defaults of 0 or null.
         switch(65535 & header) {
         case 1:
            firstInt = ParcelHelper.readIntField(parcel, header);
            break;
         case 2:
            stringValue = ParcelHelper.readStringField(parcel, header);
            break;
         case 3:
            secondInt = ParcelHelper.readIntField(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
            break;
         }
      }

      ParcelHelper.finishHeader(parcel, end);
      return new ParcelData(firstInt, stringValue, secondInt);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ParcelData[size];
   }
}

package com.google.android.gms.internal;

/**
 * The value that ParcelDataCreator reads: fields 1, 2 and 3 of its parcel.
 */
public final class ParcelData {
   final int firstInt;
   final String stringValue;
   final int secondInt;

   /**
    * The arguments follow the parcel's field ids 1, 2 and 3.
    */
   public ParcelData(int firstInt, String stringValue, int secondInt) {
      this.firstInt = firstInt;
      this.stringValue = stringValue;
      this.secondInt = secondInt;
   }
}

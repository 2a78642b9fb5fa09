package com.amap.api.location;

public class O00000o0 {
   private double O00000Oo;
   private double O000000o;

   public O00000o0() {
   }

   public O00000o0(double latitude, double longitude) {
      if(longitude > 180.0D) {
         longitude = 180.0D;
      }

      if(longitude < -180.0D) {
         longitude = -180.0D;
      }

      if(latitude > 90.0D) {
         latitude = 90.0D;
      }

      if(latitude < -90.0D) {
         latitude = -90.0D;
      }

      this.O000000o = longitude;
      this.O00000Oo = latitude;
   }

   public double O000000o() {
      return this.O000000o;
   }

   public double O00000Oo() {
      return this.O00000Oo;
   }
}

package com.amap.api.location;

public class DPoint {
   private double latitude;
   private double longitude;

   public DPoint() {
   }

   public DPoint(double latitude, double longitude) {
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

      this.longitude = longitude;
      this.latitude = latitude;
   }

   public double getLongitude() {
      return this.longitude;
   }

   public double getLatitude() {
      return this.latitude;
   }
}

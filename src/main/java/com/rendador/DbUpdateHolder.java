/*
 * Holds the server's update decision, download URL and file MD5.
 */
package com.rendador;

public class DbUpdateHolder {
    public class DbUpdateInfo {
        public boolean needUpdate;
        public String url;
        public String md5;
    }

}

/*
 * Computes MD5 digests as lowercase hexadecimal strings for a file, an input stream or a string.
 * md5OfFile opens the file and delegates to md5OfStream, which reads in 8 KB chunks and closes the
 * stream in a finally block; md5OfString hashes the whole string at once. A missing file, a null
 * stream or a missing MD5 algorithm yields null, while a read error is rethrown as
 * RuntimeException.
 */
package com.rendador;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util2 {
    /**
     * 获得文件的MD5值
     * @param updateFile 要进行md5处理的文件
     * @return 文件的md5值
     */
    public static String md5OfFile(final File updateFile) {
        InputStream stream;
        try {
            stream = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.w("MD5", "Exception while getting FileInputStream",e);
            // If the file does not exist, just return null
            return null;
        }
        return md5OfStream(stream);
    }

    /**
     * 流md5处理
     *
     * @param stream 要进行md5加密的流
     * @return 加密后的md5值
     */
    public static String md5OfStream(final InputStream stream) {
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", "Exception while getting digest", e);
            return null;
        }

        // Uses an 8192-byte buffer; only the count actually read on each pass is fed to the
        // digest, so a short final read does not hash stale bytes.
        byte[] bytes = new byte[8192];
        int byteCount;
        if (stream != null) {
            try {
                while ((byteCount = stream.read(bytes)) > 0) {
                    digester.update(bytes, 0, byteCount);
                }
                byte[] digest = digester.digest();
                BigInteger bi = new BigInteger(1, digest);
                // BigInteger drops leading zero digits, so a digest starting with byte 0x0a prints
                // only 31 hex digits; %32s pads to 32 with spaces, which replace() turns into
                // zeros.
                String hex = String.format("%32s", bi.toString(16)).replace(' ', '0');
                return hex;
            } catch (IOException e) {
                throw new RuntimeException("Unable to process file for MD5", e);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("MD5", "Exception on closing MD5 input stream", e);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * 获取字符串的md5值
     * @param msg 要加密的字符串
     * @return md5加密后的字符串
     */
    public static String md5OfString(String msg) {
        String result = null;
        if (msg == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            byte[] bytes = digest.digest(msg.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bytes) {
                int value = b & 0xff;
                // Integer.toHexString gives a single digit below 16, so a zero is prepended: byte
                // 0x05 becomes "05", keeping each byte at two characters and the result at 32.
                if (value < 16){
                    stringBuilder.append(0);
                }
                stringBuilder.append(Integer.toHexString(value));
            }
            result = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the exception is printed and null is returned.
        return result;
    }
}

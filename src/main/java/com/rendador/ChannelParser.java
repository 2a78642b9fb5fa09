package com.rendador;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the distribution channel written into an APK: first from the APK Signing Block (the
 * channel is the value of id 0x881155ff), else from the ZIP comment, where it is followed by its
 * 2-byte little-endian length and the 8-byte marker "ltlovezh".
 */
public final class ChannelParser {

    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] COMMENT_MARKER = "ltlovezh".getBytes(Charset.forName("UTF-8"));
    private static final byte[] SIGNING_BLOCK_MAGIC = "APK Sig Block 42".getBytes(Charset.forName("UTF-8"));
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;

    private ChannelParser() {
    }

    /**
     * @return the channel, or null when the file is missing, unreadable or carries none
     */
    public static String readChannel(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apkFile, "r");
            long eocdOffset = findEndOfCentralDirectory(file);
            if (eocdOffset < 0) {
                return null;
            }
            String channel = readFromSigningBlock(file, eocdOffset);
            if (channel == null) {
                channel = readFromComment(file, eocdOffset);
            }
            return channel;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(file);
        }
    }

    /** Offset of the End of Central Directory record, or -1. */
    private static long findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        long maxCommentSize = Math.min(MAX_COMMENT_SIZE, length - EOCD_MIN_SIZE);
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            long offset = length - EOCD_MIN_SIZE - commentSize;
            file.seek(offset);
            if (readIntLE(file) == EOCD_SIGNATURE) {
                file.seek(offset + 20);
                if (readShortLE(file) == commentSize) {
                    return offset;
                }
            }
        }
        return -1;
    }

    private static String readFromSigningBlock(RandomAccessFile file, long eocdOffset) throws IOException {
        file.seek(eocdOffset + 16);
        long centralDirOffset = readIntLE(file) & 0xffffffffL;
        if (centralDirOffset < 32 || centralDirOffset > eocdOffset) {
            return null;
        }
        file.seek(centralDirOffset - 16);
        byte[] magic = new byte[16];
        file.readFully(magic);
        if (!java.util.Arrays.equals(magic, SIGNING_BLOCK_MAGIC)) {
            return null;
        }
        file.seek(centralDirOffset - 24);
        long blockSize = readLongLE(file);
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockStart < 0) {
            return null;
        }
        long pairOffset = blockStart + 8;
        long pairsEnd = centralDirOffset - 24;
        while (pairOffset + 12 <= pairsEnd) {
            file.seek(pairOffset);
            long pairLength = readLongLE(file);
            if (pairLength < 4 || pairOffset + 8 + pairLength > pairsEnd) {
                return null;
            }
            int id = readIntLE(file);
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[(int) (pairLength - 4)];
                file.readFully(value);
                return new String(value, "UTF-8");
            }
            pairOffset += 8 + pairLength;
        }
        return null;
    }

    private static String readFromComment(RandomAccessFile file, long eocdOffset) throws IOException {
        file.seek(eocdOffset + 20);
        int commentSize = readShortLE(file);
        if (commentSize < COMMENT_MARKER.length + 2) {
            return null;
        }
        byte[] comment = new byte[commentSize];
        file.readFully(comment);
        int markerStart = commentSize - COMMENT_MARKER.length;
        for (int i = 0; i < COMMENT_MARKER.length; i++) {
            if (comment[markerStart + i] != COMMENT_MARKER[i]) {
                return null;
            }
        }
        int channelLength = (comment[markerStart - 2] & 0xff) | ((comment[markerStart - 1] & 0xff) << 8);
        int channelStart = markerStart - 2 - channelLength;
        if (channelLength <= 0 || channelStart < 0) {
            return null;
        }
        return new String(comment, channelStart, channelLength, "UTF-8");
    }

    private static int readShortLE(RandomAccessFile file) throws IOException {
        return file.read() | (file.read() << 8);
    }

    private static int readIntLE(RandomAccessFile file) throws IOException {
        int b0 = file.read();
        int b1 = file.read();
        int b2 = file.read();
        int b3 = file.read();
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("unexpected end of file");
        }
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static long readLongLE(RandomAccessFile file) throws IOException {
        long low = readIntLE(file) & 0xffffffffL;
        long high = readIntLE(file) & 0xffffffffL;
        return low | (high << 32);
    }
}

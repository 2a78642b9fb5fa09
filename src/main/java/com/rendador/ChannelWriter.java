package com.rendador;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes extra values into an APK's signing block ("APK Sig Block 42") as id-value pairs: the
 * channel under 0x881155ff, which ChannelParser reads back, and the update info under
 * {@link #UPDATE_INFO_ID}. The block lies outside what the v2/v3 signatures cover, so the APK
 * stays installable; an APK without a block gets a new one, which v1 verification ignores.
 * Removing the extra values gives back the APK as published.
 */
public final class ChannelWriter {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final int CHANNEL_ID = 0x881155ff;
    /** Id of the update info pair, a JSON object such as {"apk_from":"diff"}. */
    static final int UPDATE_INFO_ID = 0x7570696e;

    private static final byte[] BLOCK_MAGIC = "APK Sig Block 42".getBytes(UTF8);
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;

    private ChannelWriter() {
    }

    /**
     * Writes src to dest with {@code channel} as its channel, replacing any channel it had.
     *
     * @return false when the channel is empty or the APK can't be read or written
     */
    public static boolean writeChannel(File src, File dest, String channel) {
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        Map<Integer, byte[]> values = new HashMap<>();
        values.put(CHANNEL_ID, channel.getBytes(UTF8));
        return rewrite(src, dest, values);
    }

    /**
     * Writes src to dest without its channel and update info, i.e. as published: the base that
     * diff packages are made against.
     */
    public static boolean removeChannel(File src, File dest) {
        Map<Integer, byte[]> values = new HashMap<>();
        values.put(CHANNEL_ID, null);
        values.put(UPDATE_INFO_ID, null);
        return rewrite(src, dest, values);
    }

    /**
     * @return the value stored under {@code id} in the APK's signing block, or null
     */
    static byte[] readValue(File apk, int id) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apk, "r");
            Layout layout = readLayout(file);
            return layout == null ? null : layout.pairs.get(id);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(file);
        }
    }

    /**
     * Writes src to dest with the signing block pairs of {@code values} set, or removed where the
     * value is null. src and dest may be the same file.
     */
    static boolean rewrite(File src, File dest, Map<Integer, byte[]> values) {
        if (src == null || !src.isFile() || dest == null) {
            return false;
        }
        File temp = new File(dest.getAbsoluteFile().getParentFile(), dest.getName() + ".tmp");
        RandomAccessFile in = null;
        OutputStream out = null;
        try {
            in = new RandomAccessFile(src, "r");
            Layout layout = readLayout(in);
            if (layout == null) {
                return false;
            }
            for (Map.Entry<Integer, byte[]> entry : values.entrySet()) {
                layout.pairs.remove(entry.getKey());
                if (entry.getValue() != null) {
                    layout.pairs.put(entry.getKey(), entry.getValue());
                }
            }
            out = new FileOutputStream(temp);
            in.seek(0);
            copy(in, out, layout.blockStart);
            long newCdOffset = layout.blockStart;
            if (!layout.pairs.isEmpty()) {
                long blockSize = 24;
                for (byte[] value : layout.pairs.values()) {
                    blockSize += 12 + value.length;
                }
                writeLong(out, blockSize);
                for (Map.Entry<Integer, byte[]> pair : layout.pairs.entrySet()) {
                    writeLong(out, 4 + pair.getValue().length);
                    writeInt(out, pair.getKey());
                    out.write(pair.getValue());
                }
                writeLong(out, blockSize);
                out.write(BLOCK_MAGIC);
                newCdOffset += blockSize + 8;
            }
            in.seek(layout.cdOffset);
            copy(in, out, layout.eocdOffset - layout.cdOffset);
            byte[] eocd = new byte[(int) (in.length() - layout.eocdOffset)];
            in.seek(layout.eocdOffset);
            in.readFully(eocd);
            for (int i = 0; i < 4; i++) {
                eocd[16 + i] = (byte) (newCdOffset >>> (8 * i));
            }
            out.write(eocd);
            out.close();
            out = null;
            in.close();
            in = null;
            if (dest.exists() && !dest.delete()) {
                return false;
            }
            return temp.renameTo(dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(in, out);
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /** Where the parts of a ZIP file start, and the pairs of its signing block. */
    private static final class Layout {
        long eocdOffset;
        long cdOffset;
        /** Start of the signing block, or the central directory's offset when there is none. */
        long blockStart;
        final LinkedHashMap<Integer, byte[]> pairs = new LinkedHashMap<>();
    }

    /** @return the layout, or null when the file is no ZIP file or its signing block is broken */
    private static Layout readLayout(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return null;
        }
        Layout layout = new Layout();
        layout.eocdOffset = -1;
        long maxCommentSize = Math.min(MAX_COMMENT_SIZE, length - EOCD_MIN_SIZE);
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            long offset = length - EOCD_MIN_SIZE - commentSize;
            file.seek(offset);
            if (readInt(file) == EOCD_SIGNATURE) {
                file.seek(offset + 20);
                if (readShort(file) == commentSize) {
                    layout.eocdOffset = offset;
                    break;
                }
            }
        }
        if (layout.eocdOffset < 0) {
            return null;
        }
        file.seek(layout.eocdOffset + 16);
        layout.cdOffset = readInt(file) & 0xffffffffL;
        if (layout.cdOffset > layout.eocdOffset) {
            return null;
        }
        layout.blockStart = layout.cdOffset;
        if (layout.cdOffset < 32) {
            return layout;
        }
        file.seek(layout.cdOffset - 16);
        byte[] magic = new byte[16];
        file.readFully(magic);
        if (!Arrays.equals(magic, BLOCK_MAGIC)) {
            return layout;
        }
        file.seek(layout.cdOffset - 24);
        long blockSize = readLong(file);
        long blockStart = layout.cdOffset - blockSize - 8;
        if (blockSize < 24 || blockStart < 0) {
            return null;
        }
        file.seek(blockStart);
        if (readLong(file) != blockSize) {
            return null;
        }
        long pairOffset = blockStart + 8;
        long pairsEnd = layout.cdOffset - 24;
        while (pairOffset < pairsEnd) {
            file.seek(pairOffset);
            long pairLength = readLong(file);
            if (pairLength < 4 || pairOffset + 8 + pairLength > pairsEnd) {
                return null;
            }
            int id = readInt(file);
            byte[] value = new byte[(int) (pairLength - 4)];
            file.readFully(value);
            layout.pairs.put(id, value);
            pairOffset += 8 + pairLength;
        }
        layout.blockStart = blockStart;
        return layout;
    }

    private static void copy(RandomAccessFile in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        while (count > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (read < 0) {
                throw new IOException("unexpected end of file");
            }
            out.write(buffer, 0, read);
            count -= read;
        }
    }

    private static int readShort(RandomAccessFile file) throws IOException {
        byte[] bytes = new byte[2];
        file.readFully(bytes);
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8);
    }

    private static int readInt(RandomAccessFile file) throws IOException {
        byte[] bytes = new byte[4];
        file.readFully(bytes);
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8) | ((bytes[2] & 0xff) << 16) | ((bytes[3] & 0xff) << 24);
    }

    private static long readLong(RandomAccessFile file) throws IOException {
        long low = readInt(file) & 0xffffffffL;
        long high = readInt(file) & 0xffffffffL;
        return low | (high << 32);
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        for (int i = 0; i < 4; i++) {
            out.write(value >>> (8 * i));
        }
    }

    private static void writeLong(OutputStream out, long value) throws IOException {
        writeInt(out, (int) value);
        writeInt(out, (int) (value >>> 32));
    }
}

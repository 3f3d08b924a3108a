/*
 * Indexes a zip archive without decompressing anything. The constructor opens the file read-only
 * and reads the central directory once into a map from entry path to local-header offset. getEntry
 * later reads that entry's local header to find where its data starts. The file stays open until
 * close, and a bad archive closes it and rethrows.
 */
package com.taltanor.qynlib.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 只读打开一个zip文件（安装包），按路径查找条目数据在文件中的偏移，
 * 以便直接读取不压缩存放的资源
 */
public class ZipResourceFile {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int CENTRAL_SIGNATURE = 0x02014b50;
    private static final int EOCD_SIZE = 22;
    private static final int LOCAL_HEADER_SIZE = 30;

    public static class ZipEntryRO {
        //条目数据（本地文件头之后）在zip文件中的偏移
        public long mOffset;
    }

    private final RandomAccessFile mFile;
    //条目路径 -> 本地文件头的偏移
    private final HashMap<String, Long> mHeaderOffsets = new HashMap<String, Long>();

    public ZipResourceFile(String zipFileName) throws IOException {
        mFile = new RandomAccessFile(zipFileName, "r");
        try {
            readCentralDirectory();
        } catch (IOException e) {
            mFile.close();
            throw e;
        }
    }

    private ByteBuffer read(long pos, int len) throws IOException {
        byte[] buffer = new byte[len];
        mFile.seek(pos);
        mFile.readFully(buffer);
        return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
    }

    //从文件末尾找到中央目录结尾记录，再读出每个条目的本地文件头偏移
    private void readCentralDirectory() throws IOException {
        long length = mFile.length();
        // The end record lies within its 22 bytes plus a comment of up to 65535 bytes from the end
        // of the file, so only that tail is read and scanned backward. Example: a 100-byte file is
        // read whole and the scan starts at offset 78.
        int tail = (int) Math.min(length, 0xFFFF + EOCD_SIZE);
        ByteBuffer end = read(length - tail, tail);
        int eocd = tail - EOCD_SIZE;
        while (eocd >= 0 && end.getInt(eocd) != EOCD_SIGNATURE) {
            eocd--;
        }
        if (eocd < 0) {
            throw new IOException("not a zip file");
        }
        // In the end record, offset 10 holds the entry count, 12 the directory size and 16 the
        // directory's start; count and start are read unsigned.
        int count = end.getShort(eocd + 10) & 0xFFFF;
        int dirSize = end.getInt(eocd + 12);
        ByteBuffer dir = read(end.getInt(eocd + 16) & 0xFFFFFFFFL, dirSize);
        int pos = 0;
        for (int i = 0; i < count; i++) {
            if (dir.getInt(pos) != CENTRAL_SIGNATURE) {
                throw new IOException("bad central directory");
            }
            // Each central record has 46 fixed bytes followed by name, extra field and comment,
            // whose lengths sit at 28, 30 and 32; the local-header offset sits at 42. A repeated
            // name keeps the last offset.
            int nameLen = dir.getShort(pos + 28) & 0xFFFF;
            int extraLen = dir.getShort(pos + 30) & 0xFFFF;
            int commentLen = dir.getShort(pos + 32) & 0xFFFF;
            String name = new String(dir.array(), pos + 46, nameLen, StandardCharsets.UTF_8);
            mHeaderOffsets.put(name, dir.getInt(pos + 42) & 0xFFFFFFFFL);
            pos += 46 + nameLen + extraLen + commentLen;
        }
    }

    //没有该条目时返回null
    public ZipEntryRO getEntry(String path) {
        Long header = mHeaderOffsets.get(path);
        if (header == null) {
            return null;
        }
        try {
            ByteBuffer local = read(header, LOCAL_HEADER_SIZE);
            ZipEntryRO entry = new ZipEntryRO();
            // The local header's own name and extra lengths, at 26 and 28, are used because they
            // can differ from the central record. Example: a header at 0 with a 10-byte name and
            // no extra field puts the data at 40.
            entry.mOffset = header + LOCAL_HEADER_SIZE + (local.getShort(26) & 0xFFFF) + (local.getShort(28) & 0xFFFF);
            return entry;
        } catch (IOException e) {
            return null;
        }
    }

    public void close() {
        try {
            mFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Adds, refreshes and checks a 16-byte trailer at the end of a file that holds a magic number, the
 * CRC32 of every byte before the trailer, a total length and the tag "SSED". A file must start
 * with a header that HeaderCodec.readHeader accepts, and verifyCrc and readTrailerFields also
 * require HeaderReader.readHeaderLength to equal the number of bytes those two reads consumed.
 * stampFile and stampCopy append a trailer when none is present, or recompute the CRC and length
 * fields in place when one is. verifyFile reads the stored fields with readStoredCrc and
 * recomputes the CRC with verifyCrc. Counting and CRC go through CrcInputStream and
 * CrcOutputStream, whose close() does nothing, so each method releases them with closeUnderlying
 * or closeQuietly.
 */
package trailer;

import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 尾部存储校验码类:<br>
 * 尾部校验码格式(共16bytes)：<br>
 * 0   4   byte魔法数<br>
 * 4   4   byte(crc32)尾部之前所有数据的crc32值<br>
 * 8   4   byte文件总长度<br>
 * 12  4   byte标记"SSED"<br>
 */
public class FileTrailer {

    /**
     * Returned by stampFile both after appending a trailer and after rewriting an existing one,
     * and by stampCopy once the target is stamped.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_UNCHANGED = 2;
    public static final int STATUS_FAILED = 3;
    /**
     * Returned only by stampCopy when the source already passes verifyFile, in which case no
     * target is written.
     */
    public static final int STATUS_ALREADY_VALID = 4;

    /**
     * crc校验
     *
     * @param file
     * @return
     */
    public static boolean verifyFile(String file) {
        File mFile = new File(file);
        int fileNewLength = (int) mFile.length();
        // A file needs more than the 16 trailer bytes to hold any checked data; a missing path
        // reports length 0 and fails here as well.
        if (!mFile.exists() || !mFile.isFile() || fileNewLength <= 16) {
            return false;
        }

        int crc = 0;
        try {
            // readStoredCrc throws when the magic, the stored length or the tag does not match,
            // and that becomes false here.
            crc = readStoredCrc(mFile);
        } catch (Exception exc) {
            return false;
        }

        return verifyCrc(mFile, crc);
    }

    /**
     * 将一个文件加盖戳记(每个文件只会按一个戳记可对比前后文件是否有改变)
     * <p>
     * <pre>
     * 0 4 BYTES(魔法数)
     * 4 4 BYTES(校验码Crc32)
     * 8 4 BYTES(校验长度)
     * 12 4 BYTES(标记SSED)
     * </pre>
     *
     * @param file 文件路径
     * @return 返回状态
     */
    public static int stampFile(String file) {
        File mFile = new File(file);
        boolean hasTrailer;
        try {
            // isStamped seeks 16 bytes before the end, so a file shorter than that throws from
            // seek and yields STATUS_FAILED.
            hasTrailer = isStamped(mFile);
        } catch (IOException e) {
            return STATUS_FAILED;
        }
        if (hasTrailer) {
            try {
                // An existing trailer keeps its magic and tag; only its CRC and length fields are
                // recomputed from the bytes before it and overwritten.
                Pair<Integer, Integer> p = readTrailerFields(mFile);
                writeTrailerFields(mFile, p.first, p.second);
            } catch (Exception e) {
                return STATUS_FAILED;
            }
        } else {
            try {
                // An unstamped file must first pass the header check, so a file without a readable
                // header gets no trailer.
                checkHeader(mFile);
                appendTrailer(mFile);
            } catch (Exception e) {
                return STATUS_FAILED;
            }

            return STATUS_OK;
        }
        return STATUS_OK;
    }

    /**
     * 是否有戳记
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static boolean isStamped(File file) throws IOException {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            // The last 16 bytes are taken as a 4-byte magic, 8 skipped bytes for the crc and
            // length, then the 4-byte tag.
            randomAccessFile.seek(file.length() - 16);
            int magic = randomAccessFile.readInt();
            // crc,length
            randomAccessFile.skipBytes(8);
            String tag = readTag(randomAccessFile);
            // 尾部魔法数
            return magic == HeaderCodec.TRAILER_MAGIC && "SSED".equals(tag);
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }

    /**
     * 检索参数
     *
     * @param file
     * @throws Exception
     * @return
     */
    public static Pair<Integer, Integer> readTrailerFields(File file)
            throws Exception {
        CrcInputStream in = null;
        try {
            in = new CrcInputStream(new BufferedInputStream(new FileInputStream(file)));

            HeaderCodec.readHeader(in);
            int headerLength = HeaderReader.readHeaderLength(in);

            // The header must be exactly as long as it declares, counting the bytes both header
            // reads consumed; otherwise the file is rejected with an exception.
            if (headerLength != (int) in.getCount()) {
                throw new Exception();
            }

            // Read the data up to the trailer
            int remaining = (int) file.length() - headerLength - 16;
            byte[] buffer = new byte[4096];
            // readSome may return fewer bytes than asked, so the loop subtracts the real count;
            // for a 1000-byte file with a 100-byte header, 884 bytes are read here in chunks of at
            // most 4096.
            while (remaining > 0) {
                if (remaining > buffer.length)
                    remaining -= readSome(in, buffer, buffer.length);
                else
                    remaining -= readSome(in, buffer, remaining);
            }

            // The CRC covers header plus data, and the length adds the 16 trailer bytes back: in
            // the example, count 984 becomes 1000, the full file length that readStoredCrc
            // compares against.
            return new Pair(Integer.valueOf((int) in.getCrc()), Integer.valueOf((int) in.getCount() + 16));
        } finally {
            if (in != null) {
                // close() on CrcInputStream does nothing, so closeUnderlying is what releases the
                // file and the following closeQuietly releases nothing.
                in.closeUnderlying();
            }
            closeQuietly(in);
        }
    }

    /**
     * 添加文件尾部
     *
     * @param file
     * @throws IOException
     */
    public static void appendTrailer(File file) throws IOException {

        CrcInputStream crcIs = null;
        FileOutputStream os = null;

        try {
            // Open file, get crc and length
            crcIs = new CrcInputStream(new BufferedInputStream(new FileInputStream(file)));
            // The whole current file, header included, runs through the CRC stream, so crc and
            // length describe every byte that will precede the new trailer.
            int remaining = (int) file.length();
            byte[] buffer = new byte[4096];
            while (remaining > 0) {
                if (remaining > buffer.length) {
                    remaining -= readSome(crcIs, buffer, buffer.length);
                } else {
                    remaining -= readSome(crcIs, buffer, remaining);
                }
            }
            int crc = (int) crcIs.getCrc();
            int length = (int) crcIs.getCount();
            // Write the trailer
            os = new FileOutputStream(file, true);
            // The file was reopened in append mode, so the trailer lands after the existing bytes
            // without rewriting them.
            HeaderCodec.writeTrailer(os, crc, length);

        } finally {
            if (crcIs != null) {
                crcIs.closeUnderlying();
            }
            closeQuietly(crcIs);
            closeQuietly(os);
        }
    }

    /**
     * @Description: 校验CRC32码的正确性
     * @param file
     * @param crcCode
     * @return
     */
    public static boolean verifyCrc(File file, int crcCode) {
        CrcInputStream crcInputStream = null;
        try {
            crcInputStream = new CrcInputStream(new BufferedInputStream(new FileInputStream(file), 8 * 1024));
            HeaderCodec.readHeader(crcInputStream);
            int len = HeaderReader.readHeaderLength(crcInputStream);
            // A declared header length that differs from the bytes consumed fails verification
            // instead of throwing.
            if ((int) crcInputStream.getCount() != len) {
                return false;
            }
            // tempLen excludes the header and the 16 trailer bytes, so together with the header
            // reads the CRC covers exactly the bytes before the trailer.
            int tempLen = (int) file.length() - len - 16;
            byte[] buffer = new byte[4 * 1024];
            while (tempLen > 0) {
                tempLen -= tempLen > buffer.length ? readSome(crcInputStream, buffer, buffer.length)
                        : readSome(crcInputStream, buffer, tempLen);
            }
            // getCrc returns a long that is cut to its low 32 bits to match the 4-byte value
            // stored in the trailer.
            return (int) crcInputStream.getCrc() == crcCode;
        } catch (Exception e) {
            // Any error, including an early end of file reported by readSome, makes verification
            // fail.
            return false;
        } finally {
            try {
                if (crcInputStream != null)
                    crcInputStream.closeUnderlying();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 打开文件并读取文件头
     *
     * @param file
     * @throws Exception
     */
    public static void checkHeader(File file) throws Exception {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // Only success matters here; any exception from readHeader reaches the caller, and the
            // stream is closed either way.
            HeaderCodec.readHeader(bis);
        } finally {
            closeQuietly(bis);
        }
    }

    /**
     * 是否空字符串
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, e.g. "  " trims to length 0.
        return null == str || 0 >= str.trim().length();
    }

    public static String readTag(RandomAccessFile randomAccessFile) throws IOException {
        byte[] buff = new byte[4];
        // A single read is used, so if fewer than 4 bytes remain the rest of buff stays zero; the
        // bytes are decoded with the platform default charset.
        randomAccessFile.read(buff);

        return new String(buff);
    }

    /**
     * 获取CRC
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static int readStoredCrc(File file) throws Exception {
        RandomAccessFile randomAccessFile = null;
        int crc = 0;
        try {
            int start = (int) (file.length() - 16);
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(start);

            // hasMagic consumes the first int of the trailer, so the next reads continue with the
            // crc and then the length.
            if (!hasMagic(randomAccessFile)) {
                throw new Exception("bad file tail " + file);
            }
            crc = randomAccessFile.readInt();

            int len = randomAccessFile.readInt();

            // The stored length must equal the full file length including the trailer, as
            // readTrailerFields produces it.
            if (file.length() != len) {
                throw new Exception("bad file tail " + file);
            }

            String tmpStr = readString(randomAccessFile, 4);
            if (!tmpStr.equals("SSED")) {
                throw new Exception("bad file tail " + file);
            }
        } finally {
            try {
                if (randomAccessFile != null)
                    randomAccessFile.close();
            } catch (IOException e) {
            }
        }
        return crc;
    }

    public static boolean hasMagic(RandomAccessFile raf) throws IOException {
        int magicVal = raf.readInt();
        return magicVal == HeaderCodec.TRAILER_MAGIC;
    }

    public static String readString(RandomAccessFile raf, int length) throws IOException {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each byte becomes one char from 0 to 255; at end of file read() returns -1, which
            // the mask turns into 255.
            sb.append((char) (raf.read() & 0xFF));
        }

        return sb.toString();
    }

    /**
     * 将原文件复制到目标文件并写入尾部校验码
     *
     * @param rawFilePath 原文件路径
     * @param targetPath  目标文件路径
     * @return
     */
    public static int stampCopy(String rawFilePath, String targetPath) {
        if (isBlank(rawFilePath) || isBlank(targetPath)) {
            return STATUS_FAILED;
        }

        if (verifyFile(rawFilePath)) {
            return STATUS_ALREADY_VALID;
        }

        // The same path after trimming is stamped in place rather than copied onto itself.
        if (rawFilePath.trim().equals(targetPath.trim())) {
            return stampFile(rawFilePath);
        }

        CrcInputStream crcInputStream = null;
        CrcOutputStream crcOutputStream = null;
        RandomAccessFile raf = null;
        File rawFile = null;
        try {
            rawFile = new File(rawFilePath);
            crcInputStream = new CrcInputStream(new BufferedInputStream(new FileInputStream(rawFile)));
            crcOutputStream = new CrcOutputStream(new BufferedOutputStream(new FileOutputStream(new File(targetPath))));

        } catch (Exception e) {
            e.printStackTrace();
            return STATUS_FAILED;

        } finally {
            // close() on both CRC streams does nothing, so they stay open for the copy below.
            try {
                if (crcInputStream != null) {
                    crcInputStream.close();
                }
                if (crcOutputStream != null) {
                    crcOutputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // The header is read only to reject a source without a valid header; the input is then
            // reopened so the copy starts at byte 0.
            HeaderCodec.readHeader(crcInputStream);
            crcInputStream.closeUnderlying();
            crcInputStream = new CrcInputStream(new BufferedInputStream(new FileInputStream(rawFile)));
            // Every source byte, including any existing trailer, goes through crcOutputStream, so
            // its CRC and count cover the whole copy.
            copyStream(crcInputStream, crcOutputStream);

            // 检查是否有尾部
            raf = new RandomAccessFile(rawFilePath, "r");
            // A source shorter than 16 bytes makes seek throw, which returns STATUS_FAILED.
            raf.seek(raf.length() - 16);

            int magic = raf.readInt();
            // crc,length
            raf.skipBytes(8);
            String tag = readTag(raf);
            if (magic == HeaderCodec.TRAILER_MAGIC && tag.equals("SSED")) {
                // 有尾部
                crcOutputStream.close();

                // The copied trailer is rewritten in place with the crc of the bytes before it, as
                // stampFile does.
                Pair<Integer, Integer> p = readTrailerFields(new File(targetPath));
                writeTrailerFields(new File(targetPath), p.first, p.second);
            } else {
                // 没有尾部，现在加上尾部
                HeaderCodec.writeTrailer(crcOutputStream, crcOutputStream.getCrc(), crcOutputStream.getCount());
            }

        } catch (Exception e) {
            e.printStackTrace();
            return STATUS_FAILED;

        } finally {
            if (raf != null) {
                try {
                    raf.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Flushes the buffered target and closes it; only then is all output, including an
        // appended trailer, in the file.
        crcOutputStream.closeQuietly();
        crcInputStream.closeUnderlying();
        closeQuietly(crcInputStream);
        closeQuietly(crcOutputStream);

        return STATUS_OK;
    }

    /**
     * 写CRC和文件流长度
     *
     * @param file
     * @param crc
     * @throws IOException
     */
    public static void writeTrailerFields(File file, int crc, int length) throws IOException {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            // 移动到尾部的crc字段
            randomAccessFile.seek(file.length() - 12);
            // 写
            randomAccessFile.writeInt(crc);
            // The seek to 12 bytes before the end lands on the crc field after the 4-byte magic,
            // so these two big-endian writes fill trailer bytes 4 to 11 and leave the magic and
            // tag untouched.
            randomAccessFile.writeInt(length);
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[1024];
        int c;

        while ((c = in.read(buffer)) != -1) {
            out.write(buffer, 0, c);
        }
        // The flush pushes buffered bytes out because a wrapping CrcOutputStream's close() does
        // not.
        out.flush();
    }

    /**
     * Reads up to len bytes into b; a file that ends early throws instead of reading -1 forever.
     */
    public static int readSome(InputStream in, byte[] b, int len) throws IOException {
        int n = in.read(b, 0, len);
        if (n < 0) {
            throw new EOFException();
        }
        return n;
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }

        try {
            // Any Throwable from close is swallowed, and a null argument is ignored.
            c.close();

        } catch (Throwable t) {
            // do nothing
        }
    }
}

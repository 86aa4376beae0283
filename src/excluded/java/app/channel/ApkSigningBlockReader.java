/*
 * Reads one value out of an APK's signing block by numeric id. readIdValuePairs opens the file
 * read-only, asks SigningBlockLocator to find the block and split it into an id-to-buffer map,
 * then closes the channel and the file. readPayload copies the chosen buffer's bytes into a new
 * array, and readPayloadString decodes them as UTF-8. I/O errors, a missing signature block and an
 * absent id all come back as null, not as exceptions.
 */
package app.channel;

import com.meituan.android.walle.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public abstract class ApkSigningBlockReader {

    /**
     * Returns null both when the block cannot be read and when no entry has this id, so callers
     * cannot tell the two apart.
     */
    public static byte[] readPayload(File apk, int id) {
        Map idValues = readIdValuePairs(apk);
        if (idValues == null) {
            return null;
        }
        ByteBuffer byteBuffer = (ByteBuffer) idValues.get(id);
        if (byteBuffer == null) {
            return null;
        }
        return toByteArray(byteBuffer);
    }

    private static byte[] toByteArray(ByteBuffer byteBuffer) {
        byte[] array = byteBuffer.array();
        // Copies only from position to limit, shifted by arrayOffset, so a buffer that is a slice
        // of a larger backing array yields just its own bytes; for example, arrayOffset 8,
        // position 0 and limit 4 copy backing indices 8 to 11.
        return Arrays.copyOfRange(array, byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.arrayOffset() + byteBuffer.limit());
    }

    private static Map readIdValuePairs(File apk) {
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        try {
            randomAccessFile = new RandomAccessFile(apk, "r");
            fileChannel = randomAccessFile.getChannel();
            // Only the first element of the located pair is used here.
            Pair2 signingBlock = SigningBlockLocator.locate(fileChannel);
            ByteBuffer byteBuffer = (ByteBuffer) signingBlock.getFirst();
            return SigningBlockLocator.parsePairs(byteBuffer);
        } catch (IOException ignore) {
            return null;
        } catch (SignatureNotFoundException ignore) {
            return null;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException ignore) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public static String readPayloadString(File apk, int id) {
        byte[] payload = readPayload(apk, id);
        if (payload == null) {
            return null;
        }
        try {
            return new String(payload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Decodes a GIF from an InputStream. It reads the whole stream into a byte array, wraps that in a
 * ByteBuffer and passes it to the delegate decoder. canDecode refuses when the disableAnimation
 * option is true; otherwise it accepts only when the header parsers report a GIF. A read failure
 * is logged and gives a null resource rather than an exception.
 */
package app.decode;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import load.Options;
import load.ResourceDecoder;
import recycle.ArrayPool;

public class StreamGifDecoder implements ResourceDecoder {
    private final List parsers;
    private final ResourceDecoder delegate;
    private final ArrayPool arrayPool;

    public StreamGifDecoder(List parsers, ResourceDecoder delegate, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.delegate = delegate;
        this.arrayPool = arrayPool;
    }

    private static byte[] readStream(InputStream is) {
        // Reads in 16 KB chunks into a growable buffer, so the entire stream ends up held in
        // memory at once.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16 * 1024);
        try {
            int nRead;
            byte[] data = new byte[16 * 1024];
            while ((nRead = is.read(data)) != -1) {
                baos.write(data, 0, nRead);
            }
            baos.flush();
        } catch (IOException e) {
            // Priority 5 is Log.WARN, so the warning is written only when that level is loggable
            // for this tag.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            // A null here makes decodeStream return null instead of propagating the IOException.
            return null;
        }
        return baos.toByteArray();
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return decodeStream((InputStream) source, width, height, options);
    }

    public Resource decodeStream(InputStream source, int width, int height, Options options) throws IOException {
        byte[] data = readStream(source);
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        // The delegate receives a ByteBuffer, not the original stream, so it must accept
        // ByteBuffer sources.
        return delegate.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(Object source, Options options) throws IOException {
        return canDecode((InputStream) source, options);
    }

    public boolean canDecode(InputStream source, Options options) throws IOException {
        // Checked before header parsing, so with animation disabled the stream is never read for
        // type detection.
        if ((Boolean) options.get(GifOptions.disableAnimation)) {
            return false;
        }
        return ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }
}

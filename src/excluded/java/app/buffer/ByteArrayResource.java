/*
 * Wraps a byte array as a Glide resource whose reported size is the array length; recycle does
 * nothing, so the stored array stays referenced for as long as the resource does.
 */
package app.buffer;

import com.bumptech.glide.load.engine.Resource;

import util.Bytes;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(final byte[] bytes) {
        this.bytes = (byte[]) Bytes.copy(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public void recycle() {
    }
}

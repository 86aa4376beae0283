/*
 * Wraps a ByteBuffer as a data.Resource, with a nested factory that builds one from an untyped
 * object by casting it to ByteBuffer.
 */
package app.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import data.Resource;

public class ByteBufferResource implements Resource {
    private final ByteBuffer buffer;

    public ByteBufferResource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer getBuffer() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void recycle() {
    }


    public static class Factory implements Resource.ResourceFactory {
        @Override
        public Class<ByteBuffer> getResourceClass() {
            return ByteBuffer.class;
        }

        public Resource wrap(final ByteBuffer content) {
            return new ByteBufferResource(content);
        }

        @Override
        public Resource create(Object data) {
            // Throws ClassCastException when data is not a ByteBuffer.
            return wrap((ByteBuffer) data);
        }
    }
}

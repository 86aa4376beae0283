/*
 * Base for instantiators that create objects through ObjectInputStream's private newObject(Class,
 * Class) method, reached by reflection. The first construction looks the method up, makes it
 * accessible and creates a stream with no source. Both are kept in static fields shared by all
 * subclasses. Any failure is wrapped in ObjenesisException.
 */
package app.objenesis;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;

import app.instantiator.Instantiator;

public abstract class SerializingInstantiator implements Instantiator {
    static ObjectInputStream dummyStream;
    static Method newObjectMethod;
    protected final Class<?> targetClass;

    public SerializingInstantiator(Class<?> cls) {
        this.targetClass = cls;
        initialize();
    }

    private static void initialize() {
        if (newObjectMethod == null) {
            try {
                Method declaredMethod = ObjectInputStream.class.getDeclaredMethod("newObject", Class.class, Class.class);
                newObjectMethod = declaredMethod;
                declaredMethod.setAccessible(true);
                dummyStream = new DummyInputStream();
            } catch (RuntimeException e) {
                throw new ObjenesisException(e);
            } catch (NoSuchMethodException e) {
                throw new ObjenesisException(e);
            } catch (IOException e) {
                throw new ObjenesisException(e);
            }
        }
    }

    /**
     * Uses ObjectInputStream's protected no-argument constructor, so a stream exists without any
     * input behind it.
     */
    private static class DummyInputStream extends ObjectInputStream {
        public DummyInputStream() throws IOException {
        }
    }
}

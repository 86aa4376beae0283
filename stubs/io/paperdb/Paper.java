/*
 * Stand-in for the Paper key-value store (io.paperdb:paperdb, not served by the registries here):
 * each book is a folder under the app's files dir and each key one file, written and read with the
 * Kryo serializer.
 */
package io.paperdb;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Paper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Book book(String name) {
        return new Book(new File(appContext.getFilesDir(), name));
    }

    public static class Book {
        private static final String EXT = ".pt";
        private final File dir;

        Book(File dir) {
            this.dir = dir;
        }

        private static Kryo kryo() {
            Kryo kryo = new Kryo();
            kryo.setRegistrationRequired(false);
            kryo.setReferences(true);
            kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
            return kryo;
        }

        private File file(String key) {
            return new File(dir, key + EXT);
        }

        /**
         * Paper refuses a null value with PaperDbException; here null is written like any other.
         */
        public synchronized <T> Book write(String key, T value) {
            dir.mkdirs();
            // Paper first moves the old file aside as a backup; here a failed write can leave a
            // partly written file.
            try (Output out = new Output(new FileOutputStream(file(key)))) {
                kryo().writeClassAndObject(out, value);
            } catch (Exception e) {
                // Paper throws PaperDbException here instead.
                throw new RuntimeException("Paper: can't write " + key, e);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public synchronized <T> T read(String key, T defaultValue) {
            File f = file(key);
            if (!f.exists()) {
                return defaultValue;
            }
            try (Input in = new Input(new FileInputStream(f))) {
                return (T) kryo().readClassAndObject(in);
            } catch (Exception e) {
                throw new RuntimeException("Paper: can't read " + key, e);
            }
        }

        public synchronized boolean contains(String key) {
            return file(key).exists();
        }

        public synchronized void delete(String key) {
            file(key).delete();
        }

        public synchronized List<String> getAllKeys() {
            List<String> keys = new ArrayList<>();
            String[] names = dir.list();
            if (names != null) {
                for (String name : names) {
                    if (name.endsWith(EXT)) {
                        keys.add(name.substring(0, name.length() - EXT.length()));
                    }
                }
            }
            return keys;
        }
    }
}

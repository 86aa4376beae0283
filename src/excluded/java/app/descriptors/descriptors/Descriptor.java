/*
 * Declares a described element with a debug name, kind and flag bits, plus lookups by string and
 * by int index for names, child descriptors and index lists. The nested defaults take the
 * descriptor explicitly and return false for isInline and isSuspend.
 */
package app.descriptors;

import java.util.List;

import kotlin.collections.q_2;

public interface Descriptor {

    public abstract class DescriptorDefaults {
        public static List getAnnotations(Descriptor descriptor) {
            return q_2.class_();
        }

        public static boolean isInline(Descriptor descriptor) {
            return false;
        }

        public static boolean isSuspend(Descriptor descriptor) {
            return false;
        }
    }

    List getAnnotations();

    List getContainedIndices(int i);

    String getDebugName();

    DescriptorKind getKind();

    int getFlags();

    int getIdIndex(String str);

    String getStringName(int i);

    Descriptor getTypeAt(int i);

    boolean hasFlag(int i);

    boolean isInline();

    boolean isSuspend();
}

package app.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface StateHolder {

    Number value();

    boolean hasState(Number state, Function0<Unit> block);

    abstract class DefaultImpls {
        // bit 2 of the mask marks an omitted block argument, which then defaults to null
        public static boolean hasStateDefault(StateHolder holder, Number state, Function0<Unit> block, int mask, Object marker) {
            // A non-null marker signals a super call, which this default-argument bridge always
            // rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hasState");
            }
            return holder.hasState(state, (mask & 2) != 0 ? null : block);
        }
    }

}

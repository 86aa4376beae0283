/*
 * Builds a flat key/value array describing a throwable: its simple class name, its message, its
 * printed stack trace and, when error is non-null, the code from error.a(). The stack trace pair
 * is left out when the printed trace is empty, and the error pair when error is null. The result
 * therefore holds 4, 6 or 8 entries.
 */
package app.error;

import android.text.TextUtils;
import android.util.Pair;

import com.digitalturbine.ignite.authenticator.events.c_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class ExceptionDetails {

    public static Object[] buildErrorParams(Throwable throwable, c_2 error) {
        List pairs = new ArrayList(3);

        pairs.add(Pair.create("exception_name", throwable.getClass().getSimpleName()));
        pairs.add(Pair.create("description", throwable.getMessage()));

        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        String stackTrace = writer.getBuffer().toString();

        if (!TextUtils.isEmpty(stackTrace)) {
            pairs.add(Pair.create("stack_trace", stackTrace));
        }

        if (error != null) {
            pairs.add(Pair.create("error_code", error.a()));
        }

        // Flattened as key, value, key, value, ...
        Object[] params = new Object[pairs.size() * 2];

        // i walks the even slots for keys and j the odd slots for values; with three pairs, for
        // example, k=2 writes slots 4 and 5.
        int i = 0;
        int j = 1;
        for (int k = 0; k < pairs.size(); ++k) {
            Pair pair = (Pair) pairs.get(k);
            params[i] = pair.first;
            params[j] = pair.second;
            i += 2;
            j += 2;
        }

        return params;
    }
}

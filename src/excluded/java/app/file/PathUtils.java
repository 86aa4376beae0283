/*
 * Static entry point that passes the root, pattern, mask and marker unchanged to
 * PathGlobKt.listMatching and returns its list.
 */
package app.file;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public abstract class PathUtils extends PathGlobKt {
    public static List listMatching(Path root, String pattern, int mask, Object marker) throws IOException {
        return PathGlobKt.listMatching(root, pattern, mask, marker);
    }
}

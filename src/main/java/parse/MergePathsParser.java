/*
 * Reads the fields of a merge-paths JSON object into a MergePaths, taking the name from "nm" and
 * the mode id from "mm".
 */
package parse;

import android.util.JsonReader;

import com.airbnb.lottie.model.content.MergePaths;

import java.io.IOException;

abstract class MergePathsParser {

  static MergePaths parse(JsonReader reader) throws IOException {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    // The reader must already be inside the object, because the loop neither opens nor closes it.
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "mm":
          mode = MergePaths.MergePathsMode.forId(reader.nextInt());
          break;
        // Unknown keys are skipped, and a missing key leaves its field null.
        default:
          reader.skipValue();
      }
    }
    return new MergePaths(name, mode);
  }

}

/*
 * Singleton ValueParser that passes every point straight to GridSize.parsePoint with the given
 * scale, whatever JSON token comes next.
 */
package parse;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

public class ObjectPointFParser implements ValueParser<PointF> {

  public static final ObjectPointFParser INSTANCE = new ObjectPointFParser();

  private ObjectPointFParser() {
  }

  @Override
  public PointF parse(JsonReader reader, float scale) throws IOException {
    return GridSize.parsePoint(reader, scale);
  }
}

/*
 * Turns the next JSON value into a scaled PointF. It accepts an array, an object or bare numbers,
 * and throws on any other token.
 */
package parse;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class FlexiblePointFParser implements ValueParser<PointF> {

  public static final FlexiblePointFParser INSTANCE = new FlexiblePointFParser();

  private FlexiblePointFParser() {
  }

  @Override
  public PointF parse(JsonReader reader, float scale) throws IOException {
    JsonToken token = reader.peek();
    if (token == JsonToken.BEGIN_ARRAY) {
      return GridSize.parsePoint(reader, scale);
    } else if (token == JsonToken.BEGIN_OBJECT) {
      return GridSize.parsePoint(reader, scale);
    } else if (token == JsonToken.NUMBER) {
      // For bare numbers, the first two are x and y, each times scale, so 3 and 4 with scale 2
      // give (6, 8). Any further values up to the end of the enclosing container are skipped.
      PointF point = new PointF(((float) reader.nextDouble()) * scale,
          ((float) reader.nextDouble()) * scale);
      while (reader.hasNext()) {
        reader.skipValue();
      }
      return point;
    } else {
      throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
    }
  }
}

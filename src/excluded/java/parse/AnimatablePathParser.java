/*
 * Reads a shape path from JSON, either a fixed value or keyframes, and wraps the resulting
 * keyframes with the composition in a PathKeyframe.
 */
package parse;

import android.util.JsonReader;
import android.util.JsonToken;

import app.animation.PathKeyframe;
import app.keyframe.Keyframe;
import app.scale.ScaleUtils;

import com.airbnb.lottie.a_2;

import java.io.IOException;

abstract class AnimatablePathParser {

  static PathKeyframe parse(JsonReader reader, a_2 composition) throws IOException {
    Keyframe shapeAnimation;

    // An object (rather than a plain value) means the value is animated
    boolean hasKeyframes = reader.peek() == JsonToken.BEGIN_OBJECT;
    // Each point goes through ObjectPointFParser and is scaled by ScaleUtils.getScale(), and
    // hasKeyframes is passed along to parseKeyframes.
    shapeAnimation = ImageUtils.parseKeyframes(reader, composition, ScaleUtils.getScale(),
        ObjectPointFParser.INSTANCE, hasKeyframes);

    return new PathKeyframe(composition, shapeAnimation);
  }
}

/*
 * Declares two string-keyed options built with Option.memory: a GIF decode format defaulting to
 * DecodeFormat.DEFAULT, and a disable-animation flag defaulting to false.
 */
package app.decode;

import com.bumptech.glide.load.DecodeFormat;

import load.Option;

public abstract class GifOptions {

    public static final Option decodeFormat =
            Option.memory(
                    "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", com.bumptech.glide.load.DecodeFormat.DEFAULT);

    /**
     * StreamGifDecoder.canDecode reads this flag and refuses streams when it is true.
     */
    public static final Option disableAnimation =
            Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}

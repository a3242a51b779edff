/*
 * Declares a conversion from a list of strings to one string and back.
 */
package app.channel2;

import androidx.annotation.NonNull;

import java.util.List;

public interface StringListCodec {
    @NonNull
    String encode(@NonNull List<String> list);

    @NonNull
    List<String> decode(@NonNull String str);
}

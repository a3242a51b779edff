/*
 * Turns a stored string into a Uri predicate. test passes that string and the Uri to
 * IntentSanitizer.Builder.OooO0OO, while and, negate and or hand composition to
 * androidx.core.util.OooOO0O_2.
 */
package androidx.core.content;

import android.net.Uri;

import androidx.core.util.Predicate;

public final class o000oOoO implements Predicate<Uri> {
    /**
     * Set once at construction and passed unchanged to each test call.
     */
    public final String OooO00o;

    public o000oOoO(String value) {
        this.OooO00o = value;
    }

    @Override
    public Predicate<Uri> and(Predicate<? super Uri> other) {
        return androidx.core.util.OooOO0O_2.OooO00o(this, other);
    }

    @Override
    public Predicate<Uri> negate() {
        return androidx.core.util.OooOO0O_2.OooO0O0(this);
    }

    @Override
    public Predicate<Uri> or(Predicate<? super Uri> other) {
        return androidx.core.util.OooOO0O_2.OooO0OO(this, other);
    }

    @Override
    public final boolean test(Uri uri) {
        return IntentSanitizer.Builder.OooO0OO(OooO00o, uri);
    }
}

// Stand-in for the Flutter embedding (the engine is not rebuilt; no Dart runs): the localization channel; sendLocales sends the language tags (a
// list in the standard codec) on "flutter/localization".
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationChannel {
    public interface LocalizationMessageHandler {
        String getStringResource(String key, String localeTag);
    }

    private final DartExecutor dartExecutor;
    private LocalizationMessageHandler localizationMessageHandler;

    public LocalizationChannel(DartExecutor dartExecutor) {
        this.dartExecutor = dartExecutor;
    }

    public void setLocalizationMessageHandler(LocalizationMessageHandler localizationMessageHandler) {
        this.localizationMessageHandler = localizationMessageHandler;
    }

    public void sendLocales(List<Locale> locales) {
        List<Object> tags = new ArrayList<>();
        for (Locale locale : locales) {
            tags.add(locale.toLanguageTag());
        }
        dartExecutor.send("flutter/localization", StandardMessageCodec.INSTANCE.encodeMessage(tags), null);
    }
}

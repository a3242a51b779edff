/*
 * Answers Flutter localization-channel requests from Android resources and picks locales. The
 * constructor installs `localeResolver` as the channel's handler; it looks up a string resource by
 * name, optionally for a given locale tag. parseLocale turns tags into Locale objects.
 * resolveLocale chooses the best supported locale from the device's preferences, using a strategy
 * that depends on the API level. syncLocales sends the locales of a new configuration over the
 * channel.
 */
package locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

import java.util.ArrayList;
import java.util.IllformedLocaleException;
import java.util.List;
import java.util.Locale;

/**
 * 管理语言环境的类
 */
public class LocaleManager {

    @NonNull
    private final Context context;
    @NonNull
    private final LocalizationChannel localizationChannel;

    public LocaleManager(@NonNull Context context, @NonNull LocalizationChannel localizationChannel) {
        this.context = context;
        this.localizationChannel = localizationChannel;
        // Field initializers run before the constructor body, so localeResolver is already built
        // when it is registered here.
        this.localizationChannel.setLocalizationMessageHandler(localeResolver);
    }

    @SuppressLint({"AppBundleLocaleChanges", "DiscouragedApi"})
    @VisibleForTesting
    final LocalizationChannel.LocalizationMessageHandler localeResolver = new LocalizationChannel.LocalizationMessageHandler() {

        @Override
        public String getStringResource(@NonNull String key, @Nullable String localeTag) {
            // Holds the shared configuration's previous locale so the old-API path can restore it
            // after the lookup.
            Locale tempLocale = null;
            Context context = LocaleManager.this.context;
            if (localeTag != null) {
                Locale newLocale = parseLocale(localeTag);
                // 处理本地化 说起来这块代码也是根据API版本区分的
                // API 17 以下通过修改共享的 configuration 并调用 updateConfiguration 临时切换语言环境，取完字符串后再恢复。
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Resources resources = LocaleManager.this.context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    tempLocale = configuration.locale;
                    configuration.locale = newLocale;
                    resources.updateConfiguration(configuration, null);
                } else {
                    // Copies the configuration so the app's shared one is not altered; the derived
                    // context's resources use the requested locale.
                    Configuration configuration = new Configuration(LocaleManager.this.context.getResources().getConfiguration());
                    configuration.setLocale(newLocale);
                    context = LocaleManager.this.context.createConfigurationContext(configuration);
                }
            }

            // The package name comes from the original context, while the lookup uses the possibly
            // localized one.
            String packageName = LocaleManager.this.context.getPackageName();
            int id = context.getResources().getIdentifier(key, "string", packageName);
            String result = null;
            // getIdentifier returns 0 when no string resource has that name, and the method then
            // returns null.
            if (id != 0) {
                result = context.getResources().getString(id);
            }

            // Puts the old locale back only on the path that changed the shared configuration.
            if (localeTag != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Resources resources = LocaleManager.this.context.getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = tempLocale;
                resources.updateConfiguration(configuration, null);
            }
            return result;
        }
    };

    // 根据区域标识（localeTag）解析区域对象（Locale）
    @NonNull
    public static Locale parseLocale(@NonNull String localeTag) {
        // Example: "zh_Hant_TW" becomes "zh-Hant-TW" and splits into [zh, Hant, TW]. Hant has four
        // letters, so it is taken as the script and the country is read from index 2, giving TW.
        // The -1 limit keeps trailing empty parts; for "en-", the empty part is too short to be a
        // country.
        String[] localeCodes = localeTag.replace('_', '-').split("-", -1);
        String languageCode = localeCodes[0];
        int scriptCodeIndex = 1;
        String scriptCode = "";
        // Only length decides what counts as a script: any four-character second part is taken as
        // one.
        if (localeCodes.length > 1 && localeCodes[1].length() == 4) {
            scriptCode = localeCodes[1];
            scriptCodeIndex = 2;
        }
        String countryCode = "";
        // Two- or three-character parts count as a country, e.g. "US" or "419"; any later parts
        // are ignored.
        if (localeCodes.length > scriptCodeIndex && (localeCodes[scriptCodeIndex].length() >= 2 && localeCodes[scriptCodeIndex].length() <= 3)) {
            countryCode = localeCodes[scriptCodeIndex];
        }
        // The Builder runs only when a script was found; if it rejects the values, the constructor
        // below is used instead.
        if (!scriptCode.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                return new Locale.Builder().setLanguage(languageCode).setScript(scriptCode).setRegion(countryCode).build();
            } catch (IllformedLocaleException e) {
                // Values the builder rejects use the plain constructor below.
            }
        }
        return new Locale(languageCode, countryCode, scriptCode);
    }

    // 解析出最合适的语言环境
    @Nullable
    public Locale resolveLocale(@Nullable List<Locale> supportedLocales) {
        // 传入的supportedLocales（支持的语言环境）为空时返回 null
        if (supportedLocales == null || supportedLocales.isEmpty()) {
            return null;
        }

        // For each device locale, in preference order, three ranges are added: the full
        // language-script-country form, the bare language, and language with a wildcard. A device
        // locale zh-Hant-TW yields "zh-Hant-TW", "zh" and "zh-*".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<Locale.LanguageRange> priorityList = new ArrayList<>();
            // deviceLocales 包含多个按优先级排序的语言环境
            LocaleList deviceLocales = context.getResources().getConfiguration().getLocales();
            int localeCount = deviceLocales.size();
            for (int index = 0; index < localeCount; ++index) {
                Locale massagedLocale = deviceLocales.get(index);
                String massagedLanguageTag = massagedLocale.getLanguage();
                if (!massagedLocale.getScript().isEmpty()) {
                    massagedLanguageTag += "-" + massagedLocale.getScript();
                }

                if (!massagedLocale.getCountry().isEmpty()) {
                    massagedLanguageTag += "-" + massagedLocale.getCountry();
                }
                priorityList.add(new Locale.LanguageRange(massagedLanguageTag));
                priorityList.add(new Locale.LanguageRange(massagedLocale.getLanguage()));
                priorityList.add(new Locale.LanguageRange(massagedLocale.getLanguage() + "-*"));
            }

            // A null result means no range matched any supported locale.
            Locale resolvedLocale = Locale.lookup(priorityList, supportedLocales);
            if (resolvedLocale != null) {
                // Priority 1: 如果找到一个精确匹配（或仅脚本区域近似匹配）与解决对象。
                return resolvedLocale;
            }

            // Priority 2: 没有匹配时返回第一个支持的语言环境。
            return supportedLocales.get(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Every match kind is tried for one device locale before moving on. So a language-only
            // match on the first preferred locale wins over an exact match on the second.
            LocaleList deviceLocales = context.getResources().getConfiguration().getLocales();
            for (int combinedIndex = 0; combinedIndex < deviceLocales.size(); combinedIndex++) {
                Locale currentDeviceLocale = deviceLocales.get(combinedIndex);
                // Priority 1: 找到一个精确匹配与解析对象。
                for (Locale application : supportedLocales) {
                    if (currentDeviceLocale.equals(application)) {
                        return application;
                    }
                }

                // Priority 2: 设备语言与支持项的完整语言标签相同。
                for (Locale application : supportedLocales) {
                    // Matches supported entries that carry only a language: device en-GB against
                    // supported "en" compares "en" with "en".
                    if (currentDeviceLocale.getLanguage().equals(application.toLanguageTag())) {
                        return application;
                    }
                }

                // Priority 3: 只是语言匹配。
                for (Locale application : supportedLocales) {
                    if (currentDeviceLocale.getLanguage().equals(application.getLanguage())) {
                        return application;
                    }
                }
            }

            // Priority 4: 没有匹配时返回第一个支持的语言环境。
            return supportedLocales.get(0);
        } else {
            Locale platformResolvedLocale;
            // Before API 24 only the single configuration locale is consulted; if it is null, the
            // first supported locale is returned.
            platformResolvedLocale = context.getResources().getConfiguration().locale;
            if (platformResolvedLocale != null) {
                // Priority 1: 找到一个精确匹配与解析对象。
                for (Locale application : supportedLocales) {
                    if (platformResolvedLocale.equals(application)) {
                        return application;
                    }
                }

                // Priority 2: 设备语言与支持项的 toString() 结果相同。
                for (Locale application : supportedLocales) {
                    // Locale("en").toString() is "en", so this matches supported entries made of a
                    // language alone.
                    if (platformResolvedLocale.getLanguage().equals(application.toString())) {
                        return application;
                    }
                }
            }

            // Priority 3: 没有匹配时返回第一个支持的语言环境。
            return supportedLocales.get(0);
        }
    }

    /**
     * Gathers the new configuration's locales in their preference order; before API 24 the list
     * holds just the single configuration locale.
     */
    public void syncLocales(@NonNull Configuration newConfig) {
        List<Locale> locales = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = newConfig.getLocales();
            int localeCount = localeList.size();
            for (int index = 0; index < localeCount; ++index) {
                locales.add(localeList.get(index));
            }
        } else {
            locales.add(newConfig.locale);
        }

        // 将当前配置中的语言环境列表通过 localizationChannel 发送出去
        localizationChannel.sendLocales(locales);
    }
}

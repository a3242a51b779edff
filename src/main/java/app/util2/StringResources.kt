package app.util2

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import app.context.AppContextHolder
import java.util.Locale

/** Strings in the locale last set, whatever the locale of the context at hand. */
object StringResources {
    private var localized: Context? = null

    fun setLocale(context: Context, locale: Locale) {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        localized = context.createConfigurationContext(configuration)
    }

    fun getString(@StringRes id: Int): String = (localized ?: AppContextHolder.context).getString(id)
}

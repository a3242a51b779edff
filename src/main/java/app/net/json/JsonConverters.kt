package app.net.json

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The JSON converter of every Retrofit service: Gson, as the rest of the app parses replies.
 */
object JsonConverters {
    @JvmStatic
    fun createFactory(): Converter.Factory = GsonConverterFactory.create(Gson())
}

package app.base.core.data.convert;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit converter of the app's services: replies are read as JSON with Gson (e.g. the
 * {@code BaseData} envelope); {@code ResponseBody} replies and form fields stay with Retrofit's own
 * converters.
 */
public final class ConverterFactory {

    private ConverterFactory() {
    }

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}

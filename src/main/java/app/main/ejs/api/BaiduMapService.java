package app.main.ejs.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The reverse geocoder (R.string.baidumap_url filled with "lat,lng"), asked at its full address.
 */
public interface BaiduMapService {

    @GET
    Call<ResponseBody> request(@Url String url);
}

package app.modules.ccim.provider;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * IM server endpoints: each method of the IM provider is posted to "im/" + the method name in
 * lower case, with its arguments as one JSON string in the form field "params"; the reply is the
 * platform envelope {status, custom}.
 */
public interface IImApi {

    @FormUrlEncoded
    @POST("im/{method}")
    Call<ResponseBody> call(@Path("method") String method, @Field("params") String params);
}

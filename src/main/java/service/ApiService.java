package service;

import ir.almelix.mpapp.models.apimodels.MajorRequestJson;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The engine's two endpoints: every request goes to "api" as a MajorRequestJson, files go to
 * "upload" as multipart and are answered with {"url": ...}.
 */
public interface ApiService {
    @POST("api")
    Call<ResponseBody> send(@Body MajorRequestJson request);

    @Multipart
    @POST("upload")
    Call<ResponseBody> upload(@Part("api_key") RequestBody apiKey, @Part("controller") RequestBody controller,
                              @Part("action") RequestBody action, @Part("packagename") RequestBody packageName,
                              @Part("user_id") RequestBody userId, @Part MultipartBody.Part file);
}

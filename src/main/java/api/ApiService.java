/*
 * Declares the three GET requests, each relative to ApiClient's base address; Gson maps each reply
 * body onto its response type.
 */
package api;

import model.ContentResponse;
import model.HeaderResponse;
import model.InfoResponse;
import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    @GET("header")
    Call<HeaderResponse> getHeader();

    @GET("links")
    Call<ContentResponse> getLinks();

    @GET("info")
    Call<InfoResponse> getInfo();
}

/*
 * Retrofit endpoint declarations: getFromUUID queries a fixed php path with three query
 * parameters, while getFromUrl and getItemFromUrl fetch whatever URL the caller passes at call
 * time.
 */
package com.velsator.clickar.api;

import com.velsator.clickar.objectes.ImgGallery;
import com.velsator.clickar.objectes.Recepcio;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {
    /**
     * SERVER and SERVER2 hold the same base URL string.
     */
    String SERVER = "http://www.app-server.example/opengl/daltenix/";

    String SERVER2 = "http://www.app-server.example/opengl/daltenix/";

    @GET("example_complet_daltenix_db.php")
    Call<Recepcio> getFromUUID(@Query("uuid") String uuid,
                               @Query("id_device") String idDevice,
                               @Query("lan") String lan);

    @GET
    Call<ImgGallery> getFromUrl(@Url String urlImg);

    @GET
    Call<Recepcio> getItemFromUrl(@Url String urlItem);
}

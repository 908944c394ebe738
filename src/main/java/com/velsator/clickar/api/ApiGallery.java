/*
 * Retrofit endpoint that fetches a ReceptorGallery from whatever URL the caller passes through
 * @Url.
 */
package com.velsator.clickar.api;

import com.velsator.clickar.objectes.ReceptorGallery;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiGallery {

    @GET
    Call<ReceptorGallery> getGallerySections(@Url String urlGallery);
}

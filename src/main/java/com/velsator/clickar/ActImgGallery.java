/*
 * Shows the pictures of one image gallery in a swipeable pager. onCreate fetches the gallery named
 * by the GAL extra, and when the response arrives setItems installs an adapter over its items.
 * setPreview opens a single picture in ActPreview. Back closes the screen with an OK result and no
 * data.
 */
package com.velsator.clickar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.velsator.clickar.adapters.ImgGalleryAdapter;
import com.velsator.clickar.api.Api;
import com.velsator.clickar.objectes.ImgGallery;
import com.velsator.clickar.objectes.Items;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActImgGallery extends AppCompatActivity {

    private ViewPager vp;
    private ImgGalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_img_gallery);

        vp = (ViewPager) findViewById(R.id.vpGallery);

        // GAL must be present, because startsWith is called on it directly.
        String url = getIntent().getStringExtra("GAL");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.gallery-host.example/opengl/daltenix/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // The request path is relative to the base URL, so the prefix is stripped; a URL outside
        // the base sends no request and leaves the pager empty.
        if (url.startsWith("http://www.gallery-host.example/opengl/daltenix/")) {

            String url_s = url.substring("http://www.gallery-host.example/opengl/daltenix/".length());

            Log.d("GALLERY", url_s);

            Call<ImgGallery> call = api.getFromUrl(url_s);

            call.enqueue(new Callback<ImgGallery>() {
                @Override
                public void onResponse(Call<ImgGallery> call, Response<ImgGallery> response) {

                    // Without a body no adapter is installed and the pager shows nothing.
                    if (response.body() != null) {
                        setItems(response.body().getItems_img_gallery());
                    }

                }

                @Override
                public void onFailure(Call<ImgGallery> call, Throwable t) {

                }
            });

        }

    }

    @Override
    public void onBackPressed() {

        // When the screen is hosted inside a parent activity, the result is set on the parent.
        if (ActImgGallery.this.getParent() == null)
            ActImgGallery.this.setResult(RESULT_OK, null);
        else
            ActImgGallery.this.getParent().setResult(RESULT_OK, null);
        ActImgGallery.this.finish();

    }

    private void setItems(List<Items> items) {

        // Each call builds a new adapter over the given list and installs it on the pager.
        galleryAdapter = new ImgGalleryAdapter(this, items);
        vp.setAdapter(galleryAdapter);
    }

    public void setPreview(String imageURL) {

        // The picture URL travels under the key url, which ActPreview reads in its onCreate.
        Intent actPreview = new Intent(ActImgGallery.this, ActPreview.class);
        Bundle args = new Bundle();
        args.putString("url", imageURL);
        actPreview.putExtras(args);
        startActivityForResult(actPreview, 100);

    }
}

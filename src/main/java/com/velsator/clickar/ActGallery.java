/*
 * Browses a remote gallery in three levels (sections, subsections and items) inside one list that
 * has an image header. Each fetch through getInfo sets POS from whichever list the response
 * carries and swaps the list's adapter to match. The click and back handlers branch on POS. A
 * click on a section or subsection fetches the next level, and a click on an item returns its URL
 * and list position to the caller. Back climbs one level using URLs from the last metakey
 * received, which also supplies the list colour and the header picture.
 */
package com.velsator.clickar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velsator.clickar.Images.ImageLoader;
import com.velsator.clickar.adapters.GalleryItemAdapter;
import com.velsator.clickar.adapters.GallerySectionAdapter;
import com.velsator.clickar.adapters.GallerySubSectionAdapter;
import com.velsator.clickar.api.ApiGallery;
import com.velsator.clickar.objectes.ItemGallery;
import com.velsator.clickar.objectes.ItemSection;
import com.velsator.clickar.objectes.ItemSubSection;
import com.velsator.clickar.objectes.Metakey;
import com.velsator.clickar.objectes.ReceptorGallery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActGallery extends AppCompatActivity {

    private ListView lstGallery;
    private ImageLoader iloader;
    /**
     * Rows of the current level; onResponse points each field at the response's list, and clicks
     * index into these fields.
     */
    private List<ItemSection> lst;
    private List<ItemSubSection> lstss;
    private List<ItemGallery> lstig;
    private String idGallery;
    private ImageView ivHeader;
    /**
     * Row position passed in as POSLIST; when an item level loads and this value is above zero,
     * the list scrolls back to it.
     */
    private int lastKnownPosition;


    private GallerySectionAdapter gad;
    private GallerySubSectionAdapter gssa;
    private GalleryItemAdapter gia;

    /**
     * Values of POS; they name the level the list shows, and so the adapter and list the handlers
     * use.
     */
    private final int POS_SECTION = 0;
    private final int POS_SUBSECTION = 1;
    private final int POS_ITEMS = 2;

    /**
     * Starts at POS_SECTION, so back before any response arrives cancels and closes the screen.
     */
    private int POS = 0;

    /**
     * Metakey from the latest response that had one; back reads its parent-level URLs from it, and
     * a response without a metakey leaves it unchanged.
     */
    private Metakey actualMetakey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_gallery);

        Bundle extras = getIntent().getExtras();
        // A missing URL becomes "NO URL", which getInfo rejects, so nothing loads.
        String url_gallery = extras.getString("URL", "NO URL");
        lastKnownPosition = extras.getInt("POSLIST");
        Log.d("GALLERY CREATE", "POSITION: " + lastKnownPosition);
        Log.d("URL_GALLERYYYYYYYYYYYY", url_gallery);
        idGallery = extras.getString("ID", "0");

        lstGallery = (ListView) findViewById(R.id.lstGallery);

        iloader = new ImageLoader(this, 400);

        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated against the list without being attached, then added as a
        // non-selectable header, which shifts every row's list position by one.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header_lst_gallery, lstGallery, false);
        lstGallery.addHeaderView(header, null, false);

        ivHeader = (ImageView) header.findViewById(R.id.ivHeader);

        lst = new ArrayList<>();
        lstss = new ArrayList<>();
        lstig = new ArrayList<>();

        // The three adapters share one row layout and are created once; getInfo only swaps which
        // one the list uses.
        gad = new GallerySectionAdapter(ActGallery.this, R.layout.ele_llista_gallery, lst);
        gssa = new GallerySubSectionAdapter(ActGallery.this, R.layout.ele_llista_gallery, lstss);
        gia = new GalleryItemAdapter(ActGallery.this, R.layout.ele_llista_gallery, lstig);

        getInfo(url_gallery);

        lstGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the header view
                switch (POS) {
                    case POS_SECTION:
                        // Example: a click at list position 3 opens element 2 of the current
                        // level's list.
                        getInfo(lst.get(position - 1).getUrl_to_subsection());
                        break;

                    case POS_SUBSECTION:
                        getInfo(lstss.get(position - 1).getUrl_to_subsection());
                        break;

                    case POS_ITEMS:

                        Intent data = new Intent();
                        Bundle b = new Bundle();
                        // The result carries the item's URL and the clicked position with the
                        // header counted, the value a later launch can send back as POSLIST.
                        b.putString("OBJURL", lstig.get(position - 1).getUrl_to_item());
                        Log.d("GALLERY", "POSITION: " + position);
                        b.putInt("POSLIST", position);
                        data.putExtras(b);
                        // When the screen is hosted inside a parent activity, the result is set on
                        // the parent instead.
                        if (ActGallery.this.getParent() == null)
                            ActGallery.this.setResult(RESULT_OK, data);
                        else
                            ActGallery.this.getParent().setResult(RESULT_OK, data);
                        ActGallery.this.finish();
                        break;
                }

            }
        });

    }

    @Override
    public void onBackPressed() {

        switch (POS) {
            case POS_SECTION:
                setResult(RESULT_CANCELED);
                super.onBackPressed();
                break;
            case POS_SUBSECTION:

                // Without a metakey or its parent URL, back does nothing at this level and the
                // screen stays open.
                if (actualMetakey != null && actualMetakey.getUrl_from_familias() != null) {
                    getInfo(actualMetakey.getUrl_from_familias());
                }
                break;

            case POS_ITEMS:

                if (actualMetakey != null && actualMetakey.getUrl_from_subfamilias() != null) {
                    getInfo(actualMetakey.getUrl_from_subfamilias());
                }
                break;

            default:
                setResult(RESULT_CANCELED);
                super.onBackPressed();
                break;
        }

    }

    /**
     * The list takes the metakey's colour, hex without '#'; without a metakey or a readable colour
     * it keeps the one it has.
     */
    private void setListBackground(Metakey metakey) {
        if (metakey == null)
            return;
        try {
            lstGallery.setBackgroundColor(Color.parseColor("#" + metakey.getBackground_color_tableview()));
        } catch (IllegalArgumentException e) {
            Log.e("ACTGALLERY", "Colour " + metakey.getBackground_color_tableview());
        }
    }

    private void getInfo(String url) {

        // Null or the "NO URL" marker ends the call without a request and leaves the list as it
        // was.
        if (url == null || url.equalsIgnoreCase("NO URL")) {
            Log.e("ACTGALLERY", "URL Erronia " + url);
            return;
        }

        Log.d("ACTGALLEYR", url);

        // A new Retrofit client with Gson conversion is built on each call, pointed at the gallery
        // base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.gallery-host.example/opengl/daltenix/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiGallery apiGallery = retrofit.create(ApiGallery.class);

        // The full URL is passed to the API; the stripped path below is used only to gate and log
        // the request.
        Call<ReceptorGallery> call = apiGallery.getGallerySections(url);

        String sub = null;
        if (url.startsWith("http://www.gallery-host.example/opengl/daltenix/"))
            sub = url.substring("http://www.gallery-host.example/opengl/daltenix/".length());
        else if (url.startsWith("http://www.gallery-host.example/opengl/daltenix/"))
            sub = url.substring("http://www.gallery-host.example/opengl/daltenix/".length());

        // Only URLs under the base URL are enqueued; for any other URL the call is built but never
        // sent.
        if (sub != null) {

            Log.d("ACTGALLEYR", sub);

            call.enqueue(new Callback<ReceptorGallery>() {
                @Override
                public void onResponse(Call<ReceptorGallery> call, Response<ReceptorGallery> response) {

                    // Retrofit delivers this callback on the main thread, so it can touch the
                    // views; an empty body leaves the screen unchanged.
                    if (response.body() == null) {
                        return;
                    }

                    // The level comes from the first non-null list, in the order section,
                    // subsection, item; a body with none of them changes neither POS nor the
                    // adapter.
                    if (response.body().getSection() != null) {
                        Log.d("ACTGALLERY", "SECTION: " + response.body().getSection().size());
                        lst = response.body().getSection();
                        POS = POS_SECTION;
                        // The adapter is cleared and refilled, then set on the list again so the
                        // list switches to this level's rows.
                        gad.clear();
                        gad.addAll(response.body().getSection());
                        gad.notifyDataSetChanged();
                        lstGallery.setAdapter(gad);
                        setListBackground(response.body().getMetakey());

                    } else if (response.body().getSubsection() != null) {
                        Log.d("ACTGALLERY", "SUBSECTION: " + response.body().getSubsection().size());
                        POS = POS_SUBSECTION;
                        lstss = response.body().getSubsection();
                        gssa.clear();
                        gssa.addAll(response.body().getSubsection());
                        gssa.notifyDataSetChanged();
                        lstGallery.setAdapter(gssa);
                        setListBackground(response.body().getMetakey());

                    } else if (response.body().getItem() != null) {
                        Log.d("ACTGALLERY", "ItEMS: " + response.body().getItem().size());
                        POS = POS_ITEMS;
                        lstig = response.body().getItem();
                        gia.clear();
                        gia.addAll(response.body().getItem());
                        gia.notifyDataSetChanged();
                        lstGallery.setAdapter(gia);
                        setListBackground(response.body().getMetakey());
                        if(lastKnownPosition > 0)
                            lstGallery.setSelection(lastKnownPosition);
                    }

                    // The metakey is stored whatever level the body held, and the header image is
                    // loaded only when the metakey names one.
                    if (response.body().getMetakey() != null) {

                        actualMetakey = response.body().getMetakey();

                        if (response.body().getMetakey().getUrl_img_header() != null) {
                            Picasso.with(getBaseContext()).load(response.body().getMetakey().getUrl_img_header()).into(ivHeader);
                        }
                    }

                }

                @Override
                public void onFailure(Call<ReceptorGallery> call, Throwable t) {

                }
            });

        }

    }

}

/*
 * Pages through a list of Items in a ViewPager, one image per page, inflating page_gallery on
 * demand and loading its picture through an ImageLoader. The inflated view is itself the page key:
 * instantiateItem adds and returns it, isViewFromObject compares by identity and destroyItem
 * removes it. Tapping an image sends its URL back to the owning ActImgGallery through setPreview.
 */
package com.velsator.clickar.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsator.clickar.ActImgGallery;
import com.velsator.clickar.Images.ImageLoader;
import com.velsator.clickar.R;
import com.velsator.clickar.objectes.Items;

import java.util.List;

public class ImgGalleryAdapter extends PagerAdapter {
    private ActImgGallery context;
    private List<Items> webs;
    private ImageLoader imageLoader;

    public ImgGalleryAdapter(ActImgGallery context, List<Items> webs) {
        this.context = context;
        this.webs = webs;
        imageLoader = new ImageLoader(context, 600);
    }
    @Override
    public int getCount() {
        return webs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        view = inflater.inflate(R.layout.page_gallery, container, false);

        ImageView mImageView = (ImageView) view.findViewById(R.id.ivPage);

        // Logs each page's position and image URL at debug level as the page is built.
        Log.d("url picture", "Pic: "+position+" url: "+webs.get(position).getItem_url_img());
        imageLoader.DisplayImage(webs.get(position).getItem_url_img(), mImageView);
        // OnItemPreview keeps the page index, so the URL is looked up in webs when the image is
        // tapped, not when the page is built.
        mImageView.setOnClickListener(new OnItemPreview(position) {
            @Override
            public void onClick(View v) {
                context.setPreview(webs.get(pos).getItem_url_img());
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes exactly what
        // was added.
        container.removeView((View) object);
    }
    /**
     * Click listener base that stores a page index for its anonymous subclass to read.
     */
    abstract class OnItemPreview implements View.OnClickListener{
        public int pos;
        public OnItemPreview(int position) {
            pos = position;
        }
    }
}

/*
 * Binds ItemSubSection entries to rows of the ele_llista_gallery layout for a list view, keeping
 * each row's views in a ViewHolder tag so recycling skips repeated lookups. Each row loads its
 * image through ImageLoader and shows an optional name, with optional hex colours for the row
 * background, the label background and the label text. Every one of these is either set from the
 * item or reset, so styling from the subsection a recycled row last showed never leaks through.
 */
package com.velsator.clickar.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsator.clickar.Images.ImageLoader;
import com.velsator.clickar.R;
import com.velsator.clickar.objectes.ItemSubSection;

import java.util.List;

public class GallerySubSectionAdapter extends ArrayAdapter<ItemSubSection>{
    private Activity context;
    private ImageLoader iloader;
    /**
     * The very list passed to ArrayAdapter; getView fetches rows from it by position.
     */
    private List<ItemSubSection> llista;

    public GallerySubSectionAdapter(Activity context, int resource, List<ItemSubSection> objects) {
        super(context, resource, objects);
        this.context = context;
        // One image loader for the adapter, reused for every row.
        iloader = new ImageLoader(context, 400);
        llista = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // Without a convertView a new row is inflated and its views are cached; otherwise the
        // cached holder comes back from the tag.
        if(v == null){
            LayoutInflater vi = context.getLayoutInflater();
            v = vi.inflate(R.layout.ele_llista_gallery, parent, false);
            holder = new ViewHolder();
            holder.ivElement = (ImageView)v.findViewById(R.id.ivEleLlistaGallery);
            holder.tvElement = (TextView)v.findViewById(R.id.tvEleLlistaGallery);
            holder.rlElement = (RelativeLayout)v.findViewById(R.id.rlEleLlistaGallery);
            // Saved right after inflation, before item colours touch the label, so the reset
            // branch can restore the layout's text colours.
            holder.labelColors = holder.tvElement.getTextColors();
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }
        ItemSubSection is = llista.get(position);
        // For a null subsection no binding happens at all.
        if (is != null){
            iloader.DisplayImage(is.getUrl_img(), holder.ivElement);
            // A missing or empty name hides the label with GONE.
            if(is.getName() != null && !is.getName().isEmpty()){
                holder.tvElement.setText(is.getName());
                holder.tvElement.setVisibility(View.VISIBLE);
            }else{
                holder.tvElement.setVisibility(View.GONE);
            }
            // Without a colour a recycled row goes back to the layout's own colours.
            if(is.getBackground_row_color() != null && !is.getBackground_row_color().isEmpty()){
                // Colours are kept without the hash, e.g. 00AA44 becomes #00AA44; Color.parseColor
                // takes #RRGGBB or #AARRGGBB and throws IllegalArgumentException for other text.
                String bgColor = "#"+is.getBackground_row_color();
                holder.rlElement.setBackgroundColor(Color.parseColor(bgColor));
            }else{
                holder.rlElement.setBackgroundResource(0);
            }
            // The label's own background, over the row's.
            if(is.getBackground_fondo_label_color() != null && !is.getBackground_fondo_label_color().isEmpty()){
                String bgLabelColor = "#"+is.getBackground_fondo_label_color();
                holder.tvElement.setBackgroundColor(Color.parseColor(bgLabelColor));
            }else{
                holder.tvElement.setBackgroundResource(0);
            }
            if(is.getLabel_color() != null && !is.getLabel_color().isEmpty()){
                String labelColor = "#"+is.getLabel_color();
                holder.tvElement.setTextColor(Color.parseColor(labelColor));
            }else{
                holder.tvElement.setTextColor(holder.labelColors);
            }
        }

        return v;
    }

    private class ViewHolder{
        ImageView ivElement;
        TextView tvElement;
        RelativeLayout rlElement;
        ColorStateList labelColors;
    }
}

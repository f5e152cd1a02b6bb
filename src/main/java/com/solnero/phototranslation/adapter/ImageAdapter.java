/*
 * Shows a grid of image thumbnails, each with a chosen or unchosen mark, and keeps the chosen
 * images in selectImages. refresh swaps in a new list, setSelectedImages rebuilds the choice from
 * file paths, and select-all and select-none redo it wholesale; each of these rebinds every cell.
 * A tap on a cell adds or removes that image, refuses to add past maxCount, and rebinds only that
 * cell.
 */
package com.solnero.phototranslation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.bean.Image;
import com.solnero.phototranslation.util.ImageModel;

import java.util.ArrayList;

/**
 * The image grid: a thumbnail each and whether it is chosen; a tap chooses or unchooses, up to maxCount.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private static final int THUMBNAIL_SIZE = 200;
    private final Context context;
    private final int maxCount;
    private ArrayList<Image> images = new ArrayList<>();
    private final ArrayList<Image> selectImages = new ArrayList<>();

    public ImageAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    /**
     * Keeps the passed list itself, not a copy, and leaves selectImages as it was.
     */
    public void refresh(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void selectAllImage() {
        selectImages.clear();
        selectImages.addAll(images);
        notifyDataSetChanged();
    }

    public void unSelectAllImage() {
        selectImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Picks the images of the current list whose path is in paths, in the list's order; paths with
     * no matching image are ignored.
     */
    public void setSelectedImages(ArrayList<String> paths) {
        selectImages.clear();
        for (Image image : images) {
            if (paths.contains(image.getPath())) {
                selectImages.add(image);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Hands out the live list, so a caller's change to it changes what the grid shows as chosen at
     * the next bind.
     */
    public ArrayList<Image> getSelectImages() {
        return selectImages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Image image = images.get(position);
        holder.image.setImageBitmap(ImageModel.decodeThumbnail(image.getPath(), THUMBNAIL_SIZE));
        holder.select.setImageResource(selectImages.contains(image) ? R.mipmap.media_select : R.mipmap.media_unselect);
        holder.itemView.setOnClickListener(v -> {
            // When remove returns true, the image was chosen and is now unchosen. Otherwise it is
            // added, unless maxCount images are already chosen: with maxCount 9 and 9 chosen, a
            // tap on a tenth shows the limit toast and changes nothing.
            if (!selectImages.remove(image)) {
                if (selectImages.size() >= maxCount) {
                    Toast.makeText(context, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectImages.add(image);
            }
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView select;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
            select = view.findViewById(R.id.iv_select);
        }
    }
}

/*
 * Lists history records as rows and, while batch mode is on, tracks which of them are chosen. The
 * screen fills rows through clear and addAll and switches batch mode with isShowBat. It can choose
 * all, choose none or delete the chosen rows, and deleting also removes their database records
 * through DBManger. A checkbox tap updates the selection in place and reports through
 * OnImageSelectListener whether every row is now chosen.
 */
package com.solnero.phototranslation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.bean.FileItem;
import com.solnero.phototranslation.db.DBManger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The history rows: name, time and size, with a checkbox each while batch mode is on.
 */
public class HistorySwipeAdapter extends RecyclerView.Adapter<HistorySwipeAdapter.ViewHolder> {
    private final Context context;
    private final List<FileItem> items = new ArrayList<>();
    /**
     * Always a subset of items. FileItem has no equals, so membership here and removal from items
     * go by reference.
     */
    private final List<FileItem> selected = new ArrayList<>();
    private boolean showBat;
    private OnImageSelectListener onImageSelectListener;

    public interface OnImageSelectListener {
        /** isSelect: whether every row is now chosen. */
        void OnImageSelect(boolean isSelect);
    }

    public HistorySwipeAdapter(Context context) {
        this.context = context;
    }

    public void setOnImageSelectListener(OnImageSelectListener onImageSelectListener) {
        this.onImageSelectListener = onImageSelectListener;
    }

    public void clear() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<FileItem> fileItems) {
        items.addAll(fileItems);
        notifyDataSetChanged();
    }

    /**
     * Each switch of batch mode empties the selection, so a row chosen earlier never shows up
     * checked when the checkboxes return.
     */
    public void isShowBat(boolean showBat) {
        this.showBat = showBat;
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the current rows, so selectListSize then equals getItemCount; rows added later by
     * addAll are not chosen.
     */
    public void selectAllImage() {
        selected.clear();
        selected.addAll(items);
        notifyDataSetChanged();
    }

    public void unSelectAllImage() {
        selected.clear();
        notifyDataSetChanged();
    }

    public int selectListSize() {
        return selected.size();
    }

    /** Removes the chosen rows, deletes their records and returns them. */
    public List<FileItem> deleteAll() {
        DBManger dbManger = DBManger.getInstance(context);
        // Works on a copy, so the list handed back still holds the deleted rows after selected is
        // cleared below.
        List<FileItem> deleted = new ArrayList<>(selected);
        for (FileItem item : deleted) {
            // The record is matched by both path and time, the same pair the row was shown with.
            dbManger.delete(item.getFilePath(), item.getTime());
            items.remove(item);
        }
        selected.clear();
        notifyDataSetChanged();
        return deleted;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileItem item = items.get(position);
        holder.name.setText(item.fileName);
        // The time is in milliseconds and is formatted in the device's time zone; the locale sets
        // only the formatting symbols.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.getTime())));
        holder.size.setText(Formatter.formatFileSize(context, item.getSize()));
        holder.check.setVisibility(showBat ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(item));
        // Set on every bind because holders are recycled, so the lambda always holds the row now
        // shown. The CheckBox flips its own mark, so no rebind follows and the tap only updates
        // selected. Example: with 3 rows and 2 chosen, tapping the third makes 3 == 3 and reports
        // true; tapping it again reports false.
        holder.check.setOnClickListener(v -> {
            if (!selected.remove(item)) {
                selected.add(item);
            }
            if (onImageSelectListener != null) {
                onImageSelectListener.OnImageSelect(selected.size() == items.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView time;
        final TextView size;

        ViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.cb_history_item);
            name = view.findViewById(R.id.tv_history_name);
            time = view.findViewById(R.id.tv_history_time);
            size = view.findViewById(R.id.tv_history_size);
        }
    }
}

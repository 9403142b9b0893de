/*
 * Keeps its own copy of the links list, which setItems replaces and clearItems empties, each
 * followed by a full redraw. Each row loads its image by URL through Glide and shows the item's
 * name. A tap reports the holder's current position to the listener given at construction.
 */
package fenvobex.computer.training;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model.ContentItem;

/**
 * The dashboard's links list: each row shows an app's image and name; a tap reports its position.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final OnItemClickListener listener;
    /**
     * Owned by the adapter: setItems copies the elements in, so later changes to the caller's list
     * show only after setItems runs again.
     */
    private final List<ContentItem> items = new ArrayList<>();

    public AppListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivLinkImage);
            name = view.findViewById(R.id.tvLinkName);
        }
    }

    public void setItems(List<ContentItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.link_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContentItem item = items.get(position);
        Glide.with(context).load(item.getImageUrl()).into(holder.image);
        holder.name.setText(item.getName());
        // The position is read when the tap happens, not when the row is bound, so it stays
        // correct after inserts or moves; it can be NO_POSITION (-1) while the row is being
        // removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Shows saved images as paged rows, each with a picture, a creation date and edit, delete and
 * share buttons. The adapter inflates item_history for each row its base class asks for, and the
 * holder binds one ImageEntity at a time, handing the listener set through setItemClick to that
 * row's buttons. Clicks go back to that ItemClick with the entity the row was bound to; edit also
 * gets the row's position at the moment of the tap.
 */
package cn.g23c.panCamera.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.db.entity.ImageEntity;
import cn.rennolor.module_ad.adapter.AdPagingAdapter;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import javax.inject.Inject;

public class HistoryAdapter extends AdPagingAdapter<ImageEntity> {

    /**
     * Read at bind time and captured by that row's button listeners, so rows bound before
     * setItemClick keep the old value until they are bound again.
     */
    private ItemClick itemClick;

    @Inject
    public HistoryAdapter() {
        // Both callbacks answer false, so DiffUtil treats no old and new pair as the same item and
        // reports a new list as removals and insertions rather than in-place changes.
        super(new DiffUtil.ItemCallback<ImageEntity>() {
            @Override
            public boolean areItemsTheSame(@NonNull ImageEntity oldItem, @NonNull ImageEntity newItem) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull ImageEntity oldItem, @NonNull ImageEntity newItem) {
                return false;
            }
        });
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder setOthersViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not this call, attaches the row to the
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * The cast holds because setOthersViewHolder creates a HistoryViewHolder for every row of this
     * view type.
     */
    @Override
    protected void onBindOthersViewHolder(ImageEntity o, @NonNull RecyclerView.ViewHolder holder, int position) {
        ((HistoryViewHolder) holder).bind(o,itemClick);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * An empty or null path hides the image and clears the buttons and the date that a
         * recycled row may still hold from another image. The listeners, the date, the Glide load
         * and the shown image are set only in the non-empty branch.
         */
        public void bind(ImageEntity imageEntity, ItemClick itemClick) {
            String path = imageEntity.getPath();
            ImageView image = itemView.findViewById(R.id.image);
            if (TextUtils.isEmpty(path)) {
                image.setVisibility(View.GONE);
                itemView.findViewById(R.id.edit).setOnClickListener(null);
                itemView.findViewById(R.id.delete).setOnClickListener(null);
                itemView.findViewById(R.id.share).setOnClickListener(null);
                ((TextView) itemView.findViewById(R.id.date)).setText("");
            } else {
                image.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.edit).setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        if (itemClick != null) {
                            // getLayoutPosition is read when the button is tapped, so it reflects
                            // moves made after the row was bound.
                            itemClick.onEdit(imageEntity, getLayoutPosition());
                        }
                    }
                });
                itemView.findViewById(R.id.delete).setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        if (itemClick != null) {
                            itemClick.onDelete(imageEntity);
                        }
                    }
                });
                itemView.findViewById(R.id.share).setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        if (itemClick != null) {
                            itemClick.onShare(imageEntity);
                        }
                    }
                });
                TextView date = itemView.findViewById(R.id.date);
                date.setText(imageEntity.getDateCreate());
                // With the memory cache skipped and disk caching off, every bind decodes the file
                // again, so a picture rewritten under the same path shows its new contents.
                Glide.with(image)
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(image);

            }
        }
    }


    public interface ItemClick {
        void onEdit(ImageEntity imageEntity, int position);

        void onDelete(ImageEntity imageEntity);

        void onShare(ImageEntity imageEntity);
    }

    @Override
    protected int getOthersItemViewType(int position) {
        // The layout id doubles as the view type, an int that no other resource shares.
        return R.layout.item_history;
    }
}

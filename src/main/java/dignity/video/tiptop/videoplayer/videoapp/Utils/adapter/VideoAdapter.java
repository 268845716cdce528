/*
 * Binds each element by its runtime type: native ads go through ThankYouActivity.populateAdView,
 * and any other element shows a VideoItem's title and duration text. A tapped index counts ad rows
 * as well, so turning it back into a video has to allow for them.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.activitiy.ThankYouActivity;
import dignity.video.tiptop.videoplayer.videoapp.Utils.model.VideoItem;

import java.util.List;

/**
 * Rows of the mixed list: a video row for each VideoItem and an ad row for each native ad. Only a
 * video row reports taps, with its index in the mixed list.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface VideoItemClickListener {
        void onItemClick(int position, View view);
    }

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AD = 1;

    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the caller's later changes show only after a notify call
     * on this adapter.
     */
    private final List<Object> items;
    private final VideoItemClickListener listener;

    public VideoAdapter(Context context, List<Object> items, List<VideoItem> videos, VideoItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every element that is not a native ad is taken as a video, so the list may hold only
        // VideoItem and UnifiedNativeAd objects or the cast in onBindViewHolder fails.
        return items.get(position) instanceof UnifiedNativeAd ? TYPE_AD : TYPE_VIDEO;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(viewType == TYPE_AD ? R.layout.google_native : R.layout.item_video, parent, false);
        // ViewHolder is abstract, so an empty subclass serves; bind looks its views up each time.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType == TYPE_VIDEO) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not bind time, so it follows rows that
                    // have moved; during removal it is RecyclerView.NO_POSITION and reaches the
                    // listener as is.
                    listener.onItemClick(holder.getAdapterPosition(), v);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof UnifiedNativeAd) {
            // The ad layout's root must be a UnifiedNativeAdView for this cast to succeed.
            ThankYouActivity.populateAdView((UnifiedNativeAd) item, (UnifiedNativeAdView) holder.itemView);
        } else {
            VideoItem video = (VideoItem) item;
            ((TextView) holder.itemView.findViewById(R.id.video_title)).setText(video.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.video_duration)).setText(video.getDuration());
        }
    }
}

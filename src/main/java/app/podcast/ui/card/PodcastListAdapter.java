/*
 * Shows PodcastItem rows in two view types: an EpisodeItem gets a card with title, duration, image
 * and play button, and every other item gets a card with nothing bound. Both card listeners push
 * PlayerEvents into one PublishSubject that getClicks exposes, so a subscriber sees only clicks
 * made after it subscribed.
 */
package app.podcast.ui.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.podcasts.resources.R;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import podcast.player.PlayerEvent;
import podcast.player.PodcastItem;

/**
 * Episode cards of the podcast grid. A tap on the play button emits SelectedPodcast, a tap on the
 * card PodcastRequest.
 */
public class PodcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_EPISODE = 0;
  private static final int TYPE_ALL = 1;

  private final PublishSubject<PlayerEvent> clicks = PublishSubject.create();
  private List<PodcastItem> items = new ArrayList<>();

  public Observable<PlayerEvent> getClicks() {
    return clicks;
  }

  /**
   * The list is kept as given, not copied, and no notify call is made here, so the grid shows the
   * new items only once the caller notifies the adapter.
   */
  public void setItems(List<PodcastItem> items) {
    this.items = items;
  }

  @Override
  public int getItemViewType(int position) {
    // Any item that is not an EpisodeItem, whatever its kind, gets TYPE_ALL.
    return items.get(position) instanceof PodcastItem.EpisodeItem ? TYPE_EPISODE : TYPE_ALL;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == TYPE_EPISODE) {
      return new EpisodeViewHolder(inflater.inflate(R.layout.podcast_card_item, parent, false));
    }
    // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; this card has
    // no views to bind.
    return new RecyclerView.ViewHolder(inflater.inflate(R.layout.podcast_card_all_item, parent, false)) {
    };
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because RecyclerView binds a holder only to positions of the view type it was
    // created for, and episode holders are made only for EpisodeItem positions.
    if (holder instanceof EpisodeViewHolder) {
      ((EpisodeViewHolder) holder).bind((PodcastItem.EpisodeItem) items.get(position));
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class EpisodeViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final TextView duration;
    private final ImageView image;
    private final ImageButton playButton;

    EpisodeViewHolder(View view) {
      super(view);
      title = view.findViewById(R.id.podcast_card_title);
      duration = view.findViewById(R.id.podcast_card_duration);
      image = view.findViewById(R.id.podcast_card_image);
      playButton = view.findViewById(R.id.podcast_card_play_button);
    }

    void bind(PodcastItem.EpisodeItem item) {
      title.setText(item.getTitle());
      duration.setText(item.getDuration());
      // Playback state 1 shows the pause icon; any other value shows the play icon.
      playButton.setImageResource(item.getPlaybackState() == 1 ? R.drawable.ic_pod_pause : R.drawable.ic_pod_play);
      Glide.with(image).load(item.getImageUrl()).into(image);
      // Listeners are set again on every bind, so a recycled card emits events for the item it now
      // shows, not the one it showed before.
      playButton.setOnClickListener(v -> clicks.onNext(new PlayerEvent.SelectedPodcast(item)));
      itemView.setOnClickListener(v -> clicks.onNext(new PlayerEvent.PodcastRequest(item)));
    }
  }
}

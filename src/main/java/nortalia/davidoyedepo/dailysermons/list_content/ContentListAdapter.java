/*
 * Adapts a ContentItem list for a ListView, inflating an item_detail row that shows a media-type
 * icon, title, publication date, subtitle and duration.
 */
package nortalia.davidoyedepo.dailysermons.list_content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nortalia.davidoyedepo.dailysermons.R;

import java.util.List;

public class ContentListAdapter extends BaseAdapter {

  private Context context;
  private List<ContentItem> items;

  public ContentListAdapter(Context context, List<ContentItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is simply the position.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is ignored, so every call inflates a new row; the holder only groups the row's
    // views for this call.
    ViewHolder holder = new ViewHolder();
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.item_detail, null);
    ContentItem item = items.get(position);
    holder.icon = view.findViewById(R.id.ivIconNews);
    holder.titleView = view.findViewById(R.id.tvTitleNews);
    holder.dateView = view.findViewById(R.id.tvPubDateNews);
    holder.subtitleView = view.findViewById(R.id.tvSubtitle);
    holder.durationView = view.findViewById(R.id.tvDurationNews);
    // mediaType returns exactly one of "mp3", "mp4" or "text", so exactly one of these three
    // branches sets the icon.
    if (item.mediaType().equals("mp3")) {
      holder.icon.setImageResource(R.drawable.mp3);
    }
    if (item.mediaType().equals("mp4")) {
      holder.icon.setImageResource(R.drawable.mp4);
    }
    if (item.mediaType().equals("text")) {
      holder.icon.setImageResource(R.drawable.text);
    }
    holder.icon.setMaxHeight(holder.icon.getWidth());
    holder.titleView.setText(item.title);
    holder.dateView.setText(item.pubDate);
    holder.durationView.setText(item.duration);
    holder.subtitleView.setText(item.subtitle);

    return view;
  }

  public class ViewHolder {
    TextView titleView, dateView, subtitleView, durationView;
    ImageView icon;
  }
}

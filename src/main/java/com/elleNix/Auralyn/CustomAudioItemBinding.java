/*
 * Holds direct references to the views of the custom_audio_item layout so callers can reach them
 * without repeated lookups. inflate creates the layout, optionally adds it to a parent, and hands
 * the root to bind. bind finds each of the eight required children by id in a fixed order and
 * builds the holder only if all are present; otherwise it throws IllegalStateException. The root
 * itself must be a LinearLayout.
 */
package com.elleNix.Auralyn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public final class CustomAudioItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView cardview10;

  @NonNull
  public final LinearLayout linear9;

  @NonNull
  public final CardView cardview6;

  @NonNull
  public final ImageView imgItemIcon;

  @NonNull
  public final LinearLayout linear10;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvItemArtist;

  @NonNull
  public final TextView tvItemDuration;

  private CustomAudioItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardview10,
      @NonNull LinearLayout linear9, @NonNull CardView cardview6, @NonNull ImageView imgItemIcon,
      @NonNull LinearLayout linear10, @NonNull TextView tvItemTitle, @NonNull TextView tvItemArtist,
      @NonNull TextView tvItemDuration) {
    this.rootView = rootView;
    this.cardview10 = cardview10;
    this.linear9 = linear9;
    this.cardview6 = cardview6;
    this.imgItemIcon = imgItemIcon;
    this.linear10 = linear10;
    this.tvItemTitle = tvItemTitle;
    this.tvItemArtist = tvItemArtist;
    this.tvItemDuration = tvItemDuration;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAudioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the root is added by hand; the returned view is therefore
    // always the layout's root, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_audio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAudioItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, leaving id set to
    // the first id that was not found.
    missingId: {
      id = R.id.cardview10;
      CardView cardview10 = findChildViewById(rootView, id);
      if (cardview10 == null) {
        break missingId;
      }
      id = R.id.linear9;
      LinearLayout linear9 = findChildViewById(rootView, id);
      if (linear9 == null) {
        break missingId;
      }
      id = R.id.cardview6;
      CardView cardview6 = findChildViewById(rootView, id);
      if (cardview6 == null) {
        break missingId;
      }
      id = R.id.img_item_icon;
      ImageView imgItemIcon = findChildViewById(rootView, id);
      if (imgItemIcon == null) {
        break missingId;
      }
      id = R.id.linear10;
      LinearLayout linear10 = findChildViewById(rootView, id);
      if (linear10 == null) {
        break missingId;
      }
      id = R.id.tv_item_title;
      TextView tvItemTitle = findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }
      id = R.id.tv_item_artist;
      TextView tvItemArtist = findChildViewById(rootView, id);
      if (tvItemArtist == null) {
        break missingId;
      }
      id = R.id.tv_item_duration;
      TextView tvItemDuration = findChildViewById(rootView, id);
      if (tvItemDuration == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new CustomAudioItemBinding((LinearLayout) rootView, cardview10, linear9, cardview6,
          imgItemIcon, linear10, tvItemTitle, tvItemArtist, tvItemDuration);
    }
    throw new IllegalStateException("Required views are missing");
  }

  // Searches the root's children (and their descendants), not the root itself.
  @SuppressWarnings("unchecked")
  private static <T extends View> T findChildViewById(View rootView, int id) {
    // findViewById on a child also matches that child itself, and the first match in child order
    // wins. A root that is not a ViewGroup yields null, which makes bind throw.
    if (rootView instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) rootView;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = group.getChildAt(i).findViewById(id);
        if (found != null) {
          return (T) found;
        }
      }
      return null;
    }
    return null;
  }
}

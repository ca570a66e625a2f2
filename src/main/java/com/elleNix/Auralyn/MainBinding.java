/*
 * Gives typed access to the views of the main layout: inflate builds the view tree and hands its
 * root to bind. bind looks up sixteen descendants by id through findChildViewById, rejects the
 * tree if any of them is absent, and passes them with the root into the private constructor. Each
 * view is kept in a final public field, so a binding stays tied to the one tree it was built from.
 * getRoot returns that tree's root, which is the view to place on screen.
 */
package com.elleNix.Auralyn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class MainBinding {
  /**
   * Holds the view passed to bind, cast to RelativeLayout; the other sixteen fields are
   * descendants of it, found by id.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearBannerContainer;

  @NonNull
  public final LinearLayout linearBannerHost;

  @NonNull
  public final LinearLayout linearHeaderMain;

  @NonNull
  public final RecyclerView rvAudioList;

  @NonNull
  public final TextView tvSubtitleMain;

  @NonNull
  public final TextView tvTitleMain;

  @NonNull
  public final CardView cardBannerHolder;

  @NonNull
  public final CardView cardview10;

  @NonNull
  public final CardView cardview9;

  @NonNull
  public final ImageView btnMiniPlay;

  @NonNull
  public final ImageView imgMiniAlbum;

  @NonNull
  public final LinearLayout linear3;

  @NonNull
  public final LinearLayout linear4;

  @NonNull
  public final CardView cvMiniPlayer;

  @NonNull
  public final TextView tvMiniArtist;

  @NonNull
  public final TextView tvMiniTitle;

  /**
   * The parameter order differs from the lookup order in bind, and many parameters share a type,
   * so a swapped argument in the call from bind still compiles but wires the wrong view to a
   * field.
   */
  private MainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout linearBannerContainer,
      @NonNull LinearLayout linearBannerHost, @NonNull LinearLayout linearHeaderMain,
      @NonNull RecyclerView rvAudioList, @NonNull TextView tvSubtitleMain,
      @NonNull TextView tvTitleMain, @NonNull CardView cardBannerHolder, @NonNull CardView cardview10,
      @NonNull CardView cardview9, @NonNull ImageView btnMiniPlay, @NonNull ImageView imgMiniAlbum,
      @NonNull LinearLayout linear3, @NonNull LinearLayout linear4, @NonNull CardView cvMiniPlayer,
      @NonNull TextView tvMiniArtist, @NonNull TextView tvMiniTitle) {
    this.rootView = rootView;
    this.linearBannerContainer = linearBannerContainer;
    this.linearBannerHost = linearBannerHost;
    this.linearHeaderMain = linearHeaderMain;
    this.rvAudioList = rvAudioList;
    this.tvSubtitleMain = tvSubtitleMain;
    this.tvTitleMain = tvTitleMain;
    this.cardBannerHolder = cardBannerHolder;
    this.cardview10 = cardview10;
    this.cardview9 = cardview9;
    this.btnMiniPlay = btnMiniPlay;
    this.imgMiniAlbum = imgMiniAlbum;
    this.linear3 = linear3;
    this.linear4 = linear4;
    this.cvMiniPlayer = cvMiniPlayer;
    this.tvMiniArtist = tvMiniArtist;
    this.tvMiniTitle = tvMiniTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout parameters on the root in the XML are not applied
    // until something adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToRoot false, but passing parent still lets the inflater build
    // layout parameters suited to it; any attachment is done by the explicit addView below.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since this call is made on parent
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the given view is not a RelativeLayout, before any lookup runs.
    RelativeLayout root = (RelativeLayout) rootView;
    // If a view has a matching id but a class other than the variable's type, the assignment
    // throws ClassCastException, because the cast in findChildViewById is unchecked.
    LinearLayout linearHeaderMain = findChildViewById(rootView, R.id.linear_header_main);
    TextView tvTitleMain = findChildViewById(rootView, R.id.tv_title_main);
    TextView tvSubtitleMain = findChildViewById(rootView, R.id.tv_subtitle_main);
    RecyclerView rvAudioList = findChildViewById(rootView, R.id.rv_audio_list);
    LinearLayout linearBannerHost = findChildViewById(rootView, R.id.linear_banner_host);
    CardView cardBannerHolder = findChildViewById(rootView, R.id.card_banner_holder);
    LinearLayout linearBannerContainer = findChildViewById(rootView, R.id.linear_banner_container);
    CardView cvMiniPlayer = findChildViewById(rootView, R.id.cv_mini_player);
    LinearLayout linear3 = findChildViewById(rootView, R.id.linear3);
    CardView cardview9 = findChildViewById(rootView, R.id.cardview9);
    ImageView imgMiniAlbum = findChildViewById(rootView, R.id.img_mini_album);
    LinearLayout linear4 = findChildViewById(rootView, R.id.linear4);
    TextView tvMiniTitle = findChildViewById(rootView, R.id.tv_mini_title);
    TextView tvMiniArtist = findChildViewById(rootView, R.id.tv_mini_artist);
    CardView cardview10 = findChildViewById(rootView, R.id.cardview10);
    ImageView btnMiniPlay = findChildViewById(rootView, R.id.btn_mini_play);
    // All sixteen views are required, so one missing id rejects the whole tree instead of leaving
    // a null in a @NonNull field.
    if (linearHeaderMain == null || tvTitleMain == null || tvSubtitleMain == null
        || rvAudioList == null || linearBannerHost == null || cardBannerHolder == null
        || linearBannerContainer == null || cvMiniPlayer == null || linear3 == null
        || cardview9 == null || imgMiniAlbum == null || linear4 == null || tvMiniTitle == null
        || tvMiniArtist == null || cardview10 == null || btnMiniPlay == null) {
      throw new IllegalStateException("Required views are missing");
    }

    return new MainBinding(root, linearBannerContainer, linearBannerHost,
        linearHeaderMain, rvAudioList, tvSubtitleMain, tvTitleMain, cardBannerHolder, cardview10,
        cardview9, btnMiniPlay, imgMiniAlbum, linear3, linear4, cvMiniPlayer, tvMiniArtist,
        tvMiniTitle);
  }

  // Searches only the children of the given view, not the view itself.
  @SuppressWarnings("unchecked")
  private static <T extends View> T findChildViewById(View rootView, int id) {
    // In bind the view has already passed the RelativeLayout cast, so only the loop below runs for
    // it.
    if (rootView instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) rootView;
      for (int i = 0; i < group.getChildCount(); i++) {
        // findViewById checks the child and then its descendants, and children are scanned in
        // index order, so with duplicate ids the first subtree holding one wins; for example, if
        // children 0 and 2 both contain the id, the match under child 0 is returned.
        View found = group.getChildAt(i).findViewById(id);
        if (found != null) {
          return (T) found;
        }
      }
      // A null result means no child subtree has the id, and bind turns that into its
      // IllegalStateException.
      return null;
    }
    return null;
  }
}

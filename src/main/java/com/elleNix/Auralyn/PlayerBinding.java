/*
 * Holds typed references to the widgets of the player layout, so callers can reach them without
 * repeated lookups. An instance comes from either inflate overload, which builds R.layout.player
 * and hands the result to bind, or from bind directly on a view that is already inflated. bind
 * looks up 31 child views by id in a fixed order and passes them, plus the root, to the private
 * constructor. All fields are final, so a binding keeps pointing at the widgets found at bind time
 * even if the tree changes later.
 */
package com.elleNix.Auralyn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

/**
 * The constructor is private, so bind is the only way to create an instance, and it throws rather
 * than return a binding with a null field.
 */
public final class PlayerBinding {

  /**
   * This is the same object that was passed to bind, now typed as a LinearLayout; bind's cast
   * fails for any other root type.
   */
  public final LinearLayout rootView;

  public final LinearLayout linear36;

  /**
   * Each field corresponds to one view id in the layout, named by camel-casing the id, so
   * tv_back_player becomes tvBackPlayer.
   */
  public final TextView tvBackPlayer;

  public final LinearLayout linear37;

  public final TextView textview7;

  public final TextView textview8;

  public final Space space38;

  public final CardView cardview17;

  public final FrameLayout frameTurntable;

  public final FrameLayout layoutRotatingDisc;

  public final ImageView imgAlbumDisc;

  public final ImageView imgPlayerDisc;

  public final FrameLayout layoutCenterHole;

  public final View viewCenterHoleOuter;

  public final View viewCenterHoleInner;

  public final FrameLayout frameArmHolder;

  public final ImageView imgPlayerArm;

  public final LinearLayout layoutTrackInfoOverlay;

  public final TextView tvPlayerTitle;

  public final TextView tvPlayerArtist;

  public final CurvedProgressView seekbarAudio;

  public final RelativeLayout relativelayout6;

  public final TextView tvTimeCurrent;

  public final TextView tvTimeTotal;

  public final LinearLayout linear19;

  public final ImageView btnShuffle;

  public final ImageView btnPrev;

  public final CardView cardview18;

  public final LinearLayout linear20;

  public final ImageView btnPlayPause;

  public final ImageView btnNext;

  public final ImageView btnRepeat;

  /**
   * The parameters follow exactly the order of the argument list in bind; since many share a type,
   * swapping two of them still compiles but wires the wrong widget to a field.
   */
  private PlayerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linear36,
      @NonNull TextView tvBackPlayer, @NonNull LinearLayout linear37,
      @NonNull TextView textview7, @NonNull TextView textview8, @NonNull Space space38,
      @NonNull CardView cardview17, @NonNull FrameLayout frameTurntable,
      @NonNull FrameLayout layoutRotatingDisc, @NonNull ImageView imgAlbumDisc,
      @NonNull ImageView imgPlayerDisc, @NonNull FrameLayout layoutCenterHole,
      @NonNull View viewCenterHoleOuter, @NonNull View viewCenterHoleInner,
      @NonNull FrameLayout frameArmHolder, @NonNull ImageView imgPlayerArm,
      @NonNull LinearLayout layoutTrackInfoOverlay, @NonNull TextView tvPlayerTitle,
      @NonNull TextView tvPlayerArtist, @NonNull CurvedProgressView seekbarAudio,
      @NonNull RelativeLayout relativelayout6, @NonNull TextView tvTimeCurrent,
      @NonNull TextView tvTimeTotal, @NonNull LinearLayout linear19,
      @NonNull ImageView btnShuffle, @NonNull ImageView btnPrev, @NonNull CardView cardview18,
      @NonNull LinearLayout linear20, @NonNull ImageView btnPlayPause,
      @NonNull ImageView btnNext, @NonNull ImageView btnRepeat) {
    this.rootView = rootView;
    this.linear36 = linear36;
    this.tvBackPlayer = tvBackPlayer;
    this.linear37 = linear37;
    this.textview7 = textview7;
    this.textview8 = textview8;
    this.space38 = space38;
    this.cardview17 = cardview17;
    this.frameTurntable = frameTurntable;
    this.layoutRotatingDisc = layoutRotatingDisc;
    this.imgAlbumDisc = imgAlbumDisc;
    this.imgPlayerDisc = imgPlayerDisc;
    this.layoutCenterHole = layoutCenterHole;
    this.viewCenterHoleOuter = viewCenterHoleOuter;
    this.viewCenterHoleInner = viewCenterHoleInner;
    this.frameArmHolder = frameArmHolder;
    this.imgPlayerArm = imgPlayerArm;
    this.layoutTrackInfoOverlay = layoutTrackInfoOverlay;
    this.tvPlayerTitle = tvPlayerTitle;
    this.tvPlayerArtist = tvPlayerArtist;
    this.seekbarAudio = seekbarAudio;
    this.relativelayout6 = relativelayout6;
    this.tvTimeCurrent = tvTimeCurrent;
    this.tvTimeTotal = tvTimeTotal;
    this.linear19 = linear19;
    this.btnShuffle = btnShuffle;
    this.btnPrev = btnPrev;
    this.cardview18 = cardview18;
    this.linear20 = linear20;
    this.btnPlayPause = btnPlayPause;
    this.btnNext = btnNext;
    this.btnRepeat = btnRepeat;
  }

  @NonNull
  public LinearLayout getRoot() {
    // Hand this view to setContentView or to a parent; the other fields are all descendants of it.
    return rootView;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so layout_ attributes
    // on the root element have no effect until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, even when a parent is given; the parent is still
    // passed so it can supply layout params for the root. Attaching is done by hand on the next
    // lines.
    View root = inflater.inflate(R.layout.player, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    // The binding is built from the root whether or not it was attached, so both inflate paths end
    // in the same checks.
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here, before any child lookup.
    LinearLayout root = (LinearLayout) rootView;
    int id;
    // Every lookup that returns null breaks out of this labeled block to the throw at its end;
    // only when all lookups succeed does the return inside the block run.
    missingId: {
      id = R.id.linear36;
      // The type of the target variable fixes T at each call. If a view with this id exists but
      // has another class, the cast inserted here throws ClassCastException rather than leaving
      // the variable null.
      LinearLayout linear36 = findChildViewById(rootView, id);
      if (linear36 == null) {
        break missingId;
      }

      id = R.id.tv_back_player;
      TextView tvBackPlayer = findChildViewById(rootView, id);
      if (tvBackPlayer == null) {
        break missingId;
      }

      id = R.id.linear37;
      LinearLayout linear37 = findChildViewById(rootView, id);
      if (linear37 == null) {
        break missingId;
      }

      id = R.id.textview7;
      TextView textview7 = findChildViewById(rootView, id);
      if (textview7 == null) {
        break missingId;
      }

      id = R.id.textview8;
      TextView textview8 = findChildViewById(rootView, id);
      if (textview8 == null) {
        break missingId;
      }

      id = R.id.space38;
      Space space38 = findChildViewById(rootView, id);
      if (space38 == null) {
        break missingId;
      }

      id = R.id.cardview17;
      CardView cardview17 = findChildViewById(rootView, id);
      if (cardview17 == null) {
        break missingId;
      }

      id = R.id.frame_turntable;
      FrameLayout frameTurntable = findChildViewById(rootView, id);
      if (frameTurntable == null) {
        break missingId;
      }

      id = R.id.layout_rotating_disc;
      FrameLayout layoutRotatingDisc = findChildViewById(rootView, id);
      if (layoutRotatingDisc == null) {
        break missingId;
      }

      id = R.id.img_album_disc;
      ImageView imgAlbumDisc = findChildViewById(rootView, id);
      if (imgAlbumDisc == null) {
        break missingId;
      }

      id = R.id.img_player_disc;
      ImageView imgPlayerDisc = findChildViewById(rootView, id);
      if (imgPlayerDisc == null) {
        break missingId;
      }

      id = R.id.layout_center_hole;
      FrameLayout layoutCenterHole = findChildViewById(rootView, id);
      if (layoutCenterHole == null) {
        break missingId;
      }

      id = R.id.view_center_hole_outer;
      View viewCenterHoleOuter = findChildViewById(rootView, id);
      if (viewCenterHoleOuter == null) {
        break missingId;
      }

      id = R.id.view_center_hole_inner;
      View viewCenterHoleInner = findChildViewById(rootView, id);
      if (viewCenterHoleInner == null) {
        break missingId;
      }

      id = R.id.frame_arm_holder;
      FrameLayout frameArmHolder = findChildViewById(rootView, id);
      if (frameArmHolder == null) {
        break missingId;
      }

      id = R.id.img_player_arm;
      ImageView imgPlayerArm = findChildViewById(rootView, id);
      if (imgPlayerArm == null) {
        break missingId;
      }

      id = R.id.layout_track_info_overlay;
      LinearLayout layoutTrackInfoOverlay = findChildViewById(rootView, id);
      if (layoutTrackInfoOverlay == null) {
        break missingId;
      }

      id = R.id.tv_player_title;
      TextView tvPlayerTitle = findChildViewById(rootView, id);
      if (tvPlayerTitle == null) {
        break missingId;
      }

      id = R.id.tv_player_artist;
      TextView tvPlayerArtist = findChildViewById(rootView, id);
      if (tvPlayerArtist == null) {
        break missingId;
      }

      id = R.id.seekbar_audio;
      // The custom progress view is looked up like any other; only its declared class must match.
      CurvedProgressView seekbarAudio = findChildViewById(rootView, id);
      if (seekbarAudio == null) {
        break missingId;
      }

      id = R.id.relativelayout6;
      RelativeLayout relativelayout6 = findChildViewById(rootView, id);
      if (relativelayout6 == null) {
        break missingId;
      }

      id = R.id.tv_time_current;
      TextView tvTimeCurrent = findChildViewById(rootView, id);
      if (tvTimeCurrent == null) {
        break missingId;
      }

      id = R.id.tv_time_total;
      TextView tvTimeTotal = findChildViewById(rootView, id);
      if (tvTimeTotal == null) {
        break missingId;
      }

      id = R.id.linear19;
      LinearLayout linear19 = findChildViewById(rootView, id);
      if (linear19 == null) {
        break missingId;
      }

      id = R.id.btn_shuffle;
      ImageView btnShuffle = findChildViewById(rootView, id);
      if (btnShuffle == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      ImageView btnPrev = findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.cardview18;
      CardView cardview18 = findChildViewById(rootView, id);
      if (cardview18 == null) {
        break missingId;
      }

      id = R.id.linear20;
      LinearLayout linear20 = findChildViewById(rootView, id);
      if (linear20 == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageView btnPlayPause = findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageView btnNext = findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_repeat;
      ImageView btnRepeat = findChildViewById(rootView, id);
      if (btnRepeat == null) {
        break missingId;
      }

      // Any view reaching this point is non-null, which keeps the @NonNull promise on every
      // constructor parameter.
      return new PlayerBinding(root, linear36, tvBackPlayer, linear37,
          textview7, textview8, space38, cardview17, frameTurntable, layoutRotatingDisc,
          imgAlbumDisc, imgPlayerDisc, layoutCenterHole, viewCenterHoleOuter, viewCenterHoleInner,
          frameArmHolder, imgPlayerArm, layoutTrackInfoOverlay, tvPlayerTitle, tvPlayerArtist,
          seekbarAudio, relativelayout6, tvTimeCurrent, tvTimeTotal, linear19, btnShuffle, btnPrev,
          cardview18, linear20, btnPlayPause, btnNext, btnRepeat);
    }
    // Reached only through a break. The message is the same whichever id was missing, so a
    // debugger or stack trace is needed to tell which lookup failed.
    throw new IllegalStateException("Required views are missing");
  }

  // Searches only below the given view's direct children, never the view itself.
  @SuppressWarnings("unchecked")
  private static <T extends View> T findChildViewById(View view, int id) {
    // A root that is not a ViewGroup has no children to search, so every lookup returns null and
    // bind throws.
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int index = 0; index < group.getChildCount(); index++) {
        // Each child's findViewById checks that child and then its whole subtree, and children are
        // visited in index order. If an id appears under both child 0 and child 2, the match under
        // child 0 is returned and the other is never seen.
        View found = group.getChildAt(index).findViewById(id);
        if (found != null) {
          return (T) found;
        }
      }
      // No child subtree holds the id; null here is what makes bind break out of its block and
      // throw.
      return null;
    }
    return null;
  }
}

/*
 * Shows the track at MusicService's current index, with playback buttons, a curved seek view and a
 * turntable made of a spinning disc and a swinging arm. Data reaches the screen through
 * updatePlayerUI, which reads MusicService's static list, index, position and flags and then calls
 * syncTurntableState. updatePlayerUI runs on startup, on every ACTION_AUDIO_STATE_CHANGED
 * broadcast and in onResume, while a 350 ms handler loop keeps the position current between
 * broadcasts. Back, next and previous go through executePlayerActionWithAd, which may show a Unity
 * interstitial before running the action. onDestroy stops the loop, unregisters the receiver and
 * cancels both animators.
 */
package com.elleNix.Auralyn;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class PlayerActivity extends AppCompatActivity {
	/**
	 * Created and registered in registerPlayerReceiver and unregistered in onDestroy, so it stays
	 * active while the activity is in the background.
	 */
	private BroadcastReceiver playerStateReceiver;
	private TextView tvTitle;
	private TextView tvArtist;
	private TextView tvTotalTime;
	private TextView tvCurrentTime;
	private View layoutRotatingDisc;
	private CurvedProgressView seekBar;
	private ImageView btnPlayPause;
	private ImageView btnNext;
	private ImageView btnPrev;
	private ImageView btnShuffle;
	private ImageView btnRepeat;
	private TextView tvBack;
	private TextView textview7;
	private TextView textview8;
	private ImageView imgAlbumDisc;
	private ImageView imgPlayerArm;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * seek loop's runnables run on the UI thread and may touch views.
	 */
	private Handler handler = new Handler();
	private Runnable updateSeekBar;
	/**
	 * True from the start of a seek drag until release; while set, neither the poll loop nor
	 * updatePlayerUI writes progress, so the thumb does not jump back under the finger.
	 */
	private boolean isTracking = false;
	private ObjectAnimator discAnimator;
	private ObjectAnimator armAnimator;
	/**
	 * Arm angles in degrees, applied around the pivot set in prepareTurntableViews: the play angle
	 * when audio is playing, the rest angle otherwise.
	 */
	private static final float PLAY_ARM_ROTATION = -17.0f;
	private static final float REST_ARM_ROTATION = -31.0f;
	private PlayerBinding binding;
	public static boolean unityInitialized = false;
	public static boolean unityInterstitialLoaded = false;
	public static boolean unityInterstitialShowing = false;
	public static boolean unityRewardedLoaded = false;
	public static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
	public static final String UNITY_BANNER_ID = "Banner_Android";
	public static final String UNITY_INTERSTITIAL_ID = "Interstitial_Android";
	public static final String UNITY_REWARDED_ID = "Rewarded_Android";
	public static final boolean UNITY_TEST_MODE = false;
	/**
	 * Set by the load callbacks and cleared just before an ad is shown, so each loaded
	 * interstitial is shown at most once.
	 */
	private boolean isUnityPlayerLoaded = false;
	private final String interstitialAdUnitId = UNITY_INTERSTITIAL_ID;
	public static int playerOpenCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding's root becomes the content view, and bindPlayerViews then looks up every
		// view inside it by id.
		binding = PlayerBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		initialize(savedInstanceState);
		initializeLogic();
	}

	/**
	 * bindPlayerViews must come first because every later step skips views whose fields are still
	 * null; in another order those steps would silently do nothing.
	 */
	private void initializeLogic() {
		applySystemBars();

		bindPlayerViews();
		setupPlayerClicks();
		registerPlayerReceiver();
		prepareTurntableViews();
		updatePlayerUI();
		startSeekbarLoop();
	}



	/**
	 * Preloads only when the Unity SDK is already initialized; otherwise isUnityPlayerLoaded stays
	 * false and every routed action runs at once.
	 */
	private void setupUnityAdsInPlayer() {
		if (!com.unity3d.ads.UnityAds.isInitialized()) {
			return;
		}

		preloadPlayerAd();
	}

	private void preloadPlayerAd() {
		// The load callbacks only flip isUnityPlayerLoaded, which executePlayerActionWithAd reads
		// on the next tap.
		com.unity3d.ads.UnityAds.load(interstitialAdUnitId, new com.unity3d.ads.IUnityAdsLoadListener() {

			@Override
			public void onUnityAdsAdLoaded(String placementId) {
				isUnityPlayerLoaded = true;
			}

			@Override
			public void onUnityAdsFailedToLoad(String placementId, com.unity3d.ads.UnityAds.UnityAdsLoadError error, String message) {
				isUnityPlayerLoaded = false;
			}
		});
	}

	// Shows a loaded interstitial first, then runs the action; otherwise runs it right away.
	private void executePlayerActionWithAd(final Runnable action) {
		if (isUnityPlayerLoaded && com.unity3d.ads.UnityAds.isInitialized()) {
			// Clearing the flag before showing means a tap while the ad is up takes the else
			// branch and runs its action immediately.
			isUnityPlayerLoaded = false;

			com.unity3d.ads.UnityAds.show(this, interstitialAdUnitId, new com.unity3d.ads.IUnityAdsShowListener() {

				@Override
				public void onUnityAdsShowStart(String placementId) {
				}

				@Override
				public void onUnityAdsShowClick(String placementId) {
				}

				@Override
				public void onUnityAdsShowComplete(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowCompletionState state) {
					// Completion and failure both run the action and then preload the next ad, so
					// a shown ad never swallows the tap.
					action.run();
					preloadPlayerAd();
				}

				@Override
				public void onUnityAdsShowFailure(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowError error, String message) {
					action.run();
					preloadPlayerAd();
				}
			});

		} else {
			// With no ad ready, the action runs now and a load starts so a later tap may get one.
			action.run();
			preloadPlayerAd();
		}
	}


	private boolean isNightModeNow() {
		// Masks uiMode down to its night bits and compares them with the night-yes value.
		return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
				== Configuration.UI_MODE_NIGHT_YES;
	}

	private int getPrimaryTextColorCompat() {
		if (isNightModeNow()) {
			// In night mode a fixed ARGB color is returned instead of the color resource; the
			// secondary getter does the same.
			return 0xFFBFE9E5;
		}

		return ContextCompat.getColor(this, R.color.colorTextPrimary);
	}

	private int getSecondaryTextColorCompat() {
		if (isNightModeNow()) {
			return 0xFF8FCBC5;
		}

		return ContextCompat.getColor(this, R.color.colorTextSecondary);
	}

	/**
	 * Title, back label and textview8 take the primary color, and artist, both time labels and
	 * textview7 the secondary; each view has its own try, so one failure does not skip the rest.
	 */
	private void applyPlayerTextColors() {
		int primaryColor = getPrimaryTextColorCompat();
		int secondaryColor = getSecondaryTextColorCompat();

		try {
			if (tvTitle != null) {
				tvTitle.setTextColor(primaryColor);
			}
		} catch (Exception ignored) {
		}

		try {
			if (tvBack != null) {
				tvBack.setTextColor(primaryColor);
			}
		} catch (Exception ignored) {
		}

		try {
			if (textview8 != null) {
				textview8.setTextColor(primaryColor);
			}
		} catch (Exception ignored) {
		}

		try {
			if (tvArtist != null) {
				tvArtist.setTextColor(secondaryColor);
			}
		} catch (Exception ignored) {
		}

		try {
			if (tvCurrentTime != null) {
				tvCurrentTime.setTextColor(secondaryColor);
			}
		} catch (Exception ignored) {
		}

		try {
			if (tvTotalTime != null) {
				tvTotalTime.setTextColor(secondaryColor);
			}
		} catch (Exception ignored) {
		}

		try {
			if (textview7 != null) {
				textview7.setTextColor(secondaryColor);
			}
		} catch (Exception ignored) {
		}
	}
	private void applySystemBars() {
		try {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The status bar takes the background color resource, which needs the
			// draws-system-bar-backgrounds flag added just above.
			window.setStatusBarColor(getResources().getColor(R.color.colorBackground));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
				View decorView = getWindow().getDecorView();

				if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
					// Passing 0 clears the light-status-bar flag, so the system draws light icons
					// on the night background; in day mode the flag requests dark icons.
					decorView.setSystemUiVisibility(0);
				} else {
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
			}
		} catch (Exception ignored) {
		}
	}

	private void initialize(Bundle savedInstanceState) {
	}

	// ================= PLAYER ENGINE =================
	private void bindPlayerViews() {
		// Each lookup may return null if the id is missing, and every later use null-checks these
		// fields.
		tvTitle = findViewById(R.id.tv_player_title);

		tvArtist = findViewById(R.id.tv_player_artist);

		tvTotalTime = findViewById(R.id.tv_time_total);

		tvCurrentTime = findViewById(R.id.tv_time_current);

		tvBack = findViewById(R.id.tv_back_player);
		textview7 = findViewById(R.id.textview7);
		textview8 = findViewById(R.id.textview8);
		seekBar = findViewById(R.id.seekbar_audio);
		btnPlayPause = findViewById(R.id.btn_play_pause);
		btnNext = findViewById(R.id.btn_next);
		btnPrev = findViewById(R.id.btn_prev);
		btnShuffle = findViewById(R.id.btn_shuffle);
		btnRepeat = findViewById(R.id.btn_repeat);
		layoutRotatingDisc = findViewById(R.id.layout_rotating_disc);
		imgAlbumDisc = findViewById(R.id.img_album_disc);
		imgPlayerArm = findViewById(R.id.img_player_arm);

		try {
			if (tvTitle != null) {
				// A TextView set to marquee ellipsizing only scrolls while it is selected.
				tvTitle.setSelected(true);
			}
		} catch (Exception ignored) {
		}

		try {
			if (seekBar != null) {
				// Passes four colors in the order setColors takes them: two fixed ARGB values and
				// the theme primary color twice.
				seekBar.setColors(
						0x445A6458,
						getResources().getColor(R.color.colorPrimary),
						getResources().getColor(R.color.colorPrimary),
						0x55A8E890
				);
			}
		} catch (Exception ignored) {
		}

		applyPlayerTextColors();

		setupUnityAdsInPlayer();
	}

	private void prepareTurntableViews() {
		if (imgPlayerArm == null) return;

		// post defers the work until after layout, so getWidth and getHeight are no longer zero; a
		// 200 x 400 px arm pivots at (100, 40), centred and 10% down.
		imgPlayerArm.post(new Runnable() {
			@Override
			public void run() {
				try {
					imgPlayerArm.setPivotX(imgPlayerArm.getWidth() * 0.50f);
					imgPlayerArm.setPivotY(imgPlayerArm.getHeight() * 0.10f);

					if (MusicService.isPlayingNow()) {
						imgPlayerArm.setRotation(PLAY_ARM_ROTATION);
					} else {
						imgPlayerArm.setRotation(REST_ARM_ROTATION);
					}

					// false snaps the arm instead of animating it, so opening the screen does not
					// swing the arm from its layout angle.
					syncTurntableState(false);
				} catch (Exception ignored) {
				}
			}
		});
	}

	private void setupPlayerClicks() {
		if (tvBack != null) {
			tvBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back, next and previous may show an ad first; play/pause, shuffle and repeat
					// act at once.
					executePlayerActionWithAd(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			});
		}

		if (btnPlayPause != null) {
			btnPlayPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MusicService.toggleFromOutside(PlayerActivity.this);
				}
			});
		}

		if (btnNext != null) {
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executePlayerActionWithAd(new Runnable() {
						@Override
						public void run() {
							MusicService.nextFromOutside(PlayerActivity.this);
						}
					});
				}
			});
		}

		if (btnPrev != null) {
			btnPrev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executePlayerActionWithAd(new Runnable() {
						@Override
						public void run() {
							MusicService.prevFromOutside(PlayerActivity.this);
						}
					});
				}
			});
		}

		if (btnShuffle != null) {
			btnShuffle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MusicService.shuffleFromOutside(PlayerActivity.this);
				}
			});
		}

		if (btnRepeat != null) {
			btnRepeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MusicService.repeatFromOutside(PlayerActivity.this);
				}
			});
		}

		if (seekBar != null) {
			seekBar.setOnProgressChangeListener(new CurvedProgressView.OnProgressChangeListener() {
				@Override
				public void onProgressChanged(float progress, boolean fromUser) {
					// During a drag the label follows the thumb, whose progress is in milliseconds
					// like the seek view's max.
					if (fromUser && tvCurrentTime != null) {
						tvCurrentTime.setText(createTimeLabel((int) progress));
					}
				}

				@Override
				public void onStartTrackingTouch() {
					isTracking = true;
				}

				@Override
				public void onStopTrackingTouch(float progress) {
					// The seek is sent on release, then tracking is cleared so polling resumes
					// from the new position.
					MusicService.seekFromOutside(PlayerActivity.this, (int) progress);
					isTracking = false;
				}
			});
		}
	}

	/**
	 * Scales the source to a targetSize square, which stretches non-square art, then paints a
	 * full-size circle with a clamped shader so the corners stay transparent; returns null on null
	 * input or any exception.
	 */
	private Bitmap cropBitmapToCircle(Bitmap sourceBitmap, int targetSize) {
		if (sourceBitmap == null) return null;

		try {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, targetSize, targetSize, true);

			Bitmap output = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);

			float radius = targetSize / 2f;

			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawCircle(radius, radius, radius, paint);

			return output;
		} catch (Exception ignored) {
			return null;
		}
	}

	private void setDiscAlbumArt(MusicService.AudioModel audioItem) {
		if (imgAlbumDisc == null) return;

		try {
			// Album art is requested and cropped at 320 x 320 px.
			int targetSize = 320;
			Bitmap albumBitmap = MusicService.getAlbumArtBitmap(this, audioItem, targetSize);

			if (albumBitmap != null) {
				Bitmap circleBitmap = cropBitmapToCircle(albumBitmap, targetSize);

				if (circleBitmap != null) {
					imgAlbumDisc.setImageBitmap(circleBitmap);
				} else {
					// If cropping fails the uncropped square bitmap is shown instead.
					imgAlbumDisc.setImageBitmap(albumBitmap);
				}

				imgAlbumDisc.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgAlbumDisc.clearColorFilter();
				imgAlbumDisc.setBackgroundColor(Color.TRANSPARENT);
				imgAlbumDisc.setPadding(0, 0, 0, 0);
			} else {
				imgAlbumDisc.setImageResource(R.drawable.ic_music_note);
				imgAlbumDisc.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imgAlbumDisc.setColorFilter(getResources().getColor(R.color.colorTextSecondary));
				imgAlbumDisc.setBackgroundColor(Color.TRANSPARENT);

				// 18 dp converted to pixels; at density 2.0 this is 36 px around the placeholder
				// icon.
				int padding = (int) (18 * getResources().getDisplayMetrics().density);
				imgAlbumDisc.setPadding(padding, padding, padding, padding);
			}
		} catch (Exception ignored) {
		}
	}

	private void registerPlayerReceiver() {
		playerStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Every state broadcast recolors the text and refreshes the whole screen,
				// including the turntable.
				applyPlayerTextColors();
				updatePlayerUI();
			}
		};

		IntentFilter filter = new IntentFilter(MusicService.ACTION_AUDIO_STATE_CHANGED);

		// From API 33 a context-registered receiver must declare whether it is exported;
		// NOT_EXPORTED rejects broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(playerStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(playerStateReceiver, filter);
		}
	}

	private void startSeekbarLoop() {
		updateSeekBar = new Runnable() {
			@Override
			public void run() {
				try {
					if (!isTracking) {
						// The position is only read while the service's mediaPlayer exists.
						if (MusicService.mediaPlayer != null && seekBar != null) {
							int currentMs = MusicService.getCurrentPositionMs();
							seekBar.setProgress(currentMs);

							if (tvCurrentTime != null) {
								tvCurrentTime.setText(createTimeLabel(currentMs));
							}
						}
					}
				} catch (Exception ignored) {
				}

				// The repost sits outside the try, so the loop keeps running after an exception
				// until onDestroy removes it.
				handler.postDelayed(this, 350);
			}
		};

		handler.postDelayed(updateSeekBar, 350);
	}

	/**
	 * Truncating division: 125400 ms gives 125 s, then 2 min 5 s, then "02:05"; minutes are not
	 * capped, so 3725000 ms gives "62:05".
	 */
	private String createTimeLabel(int timeMs) {
		int seconds = timeMs / 1000;
		int minutes = seconds / 60;
		seconds = seconds % 60;
		return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}

	private void startDiscRotation() {
		try {
			if (layoutRotatingDisc == null) return;

			if (discAnimator != null) {
				discAnimator.cancel();
			}

			// Spinning one turn from the current angle lets a resumed disc continue where it
			// stopped; with linear timing it turns once every 3200 ms.
			float startRotation = layoutRotatingDisc.getRotation();

			discAnimator = ObjectAnimator.ofFloat(
					layoutRotatingDisc,
					"rotation",
					startRotation,
					startRotation + 360f
			);
			discAnimator.setDuration(3200);
			discAnimator.setInterpolator(new LinearInterpolator());
			discAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			discAnimator.start();
		} catch (Exception ignored) {
		}
	}

	private void stopDiscRotation() {
		try {
			if (layoutRotatingDisc == null || discAnimator == null) return;

			// The angle is read before cancel and written back afterwards, so the disc freezes
			// where it was instead of moving.
			float currentRotation = layoutRotatingDisc.getRotation();
			discAnimator.cancel();
			layoutRotatingDisc.setRotation(currentRotation);
		} catch (Exception ignored) {
		}
	}

	private void moveArmToPlay() {
		try {
			if (imgPlayerArm == null) return;

			if (armAnimator != null) {
				armAnimator.cancel();
			}

			// Starting from the current angle makes an interrupted swing continue smoothly; when
			// the arm is already at the target, the 520 ms animation moves it zero degrees.
			armAnimator = ObjectAnimator.ofFloat(
					imgPlayerArm,
					"rotation",
					imgPlayerArm.getRotation(),
					PLAY_ARM_ROTATION
			);
			armAnimator.setDuration(520);
			armAnimator.setInterpolator(new DecelerateInterpolator());
			armAnimator.start();
		} catch (Exception ignored) {
		}
	}

	private void moveArmToRest() {
		try {
			if (imgPlayerArm == null) return;

			if (armAnimator != null) {
				armAnimator.cancel();
			}

			armAnimator = ObjectAnimator.ofFloat(
					imgPlayerArm,
					"rotation",
					imgPlayerArm.getRotation(),
					REST_ARM_ROTATION
			);
			armAnimator.setDuration(520);
			armAnimator.setInterpolator(new DecelerateInterpolator());
			armAnimator.start();
		} catch (Exception ignored) {
		}
	}

	private void syncTurntableState() {
		syncTurntableState(true);
	}

	/**
	 * The disc always follows the play state; animateArm only decides whether the arm swings or
	 * snaps.
	 */
	private void syncTurntableState(boolean animateArm) {
		try {
			if (MusicService.isPlayingNow()) {
				startDiscRotation();

				if (animateArm) {
					moveArmToPlay();
				} else if (imgPlayerArm != null) {
					imgPlayerArm.setRotation(PLAY_ARM_ROTATION);
				}
			} else {
				stopDiscRotation();

				if (animateArm) {
					moveArmToRest();
				} else if (imgPlayerArm != null) {
					imgPlayerArm.setRotation(REST_ARM_ROTATION);
				}
			}
		} catch (Exception ignored) {
		}
	}

	private void updatePlayerUI() {
		try {
			// An empty list or an out-of-range index returns early, leaving the views with their
			// previous content.
			if (MusicService.globalAudioList == null || MusicService.globalAudioList.isEmpty()) return;
			if (MusicService.currentPosition < 0 || MusicService.currentPosition >= MusicService.globalAudioList.size()) return;

			applyPlayerTextColors();

			MusicService.AudioModel audioItem = MusicService.globalAudioList.get(MusicService.currentPosition);

			if (tvTitle != null) {
				// A null or blank title shows a fixed fallback label; the artist also falls back
				// when it is the literal "<unknown>".
				tvTitle.setText(audioItem.title == null || audioItem.title.trim().equals("") ? "مقطع صوتي" : audioItem.title);
			}

			if (tvArtist != null) {
				if (audioItem.artist == null || audioItem.artist.trim().equals("") || audioItem.artist.equals("<unknown>")) {
					tvArtist.setText("فنان غير معروف");
				} else {
					tvArtist.setText(audioItem.artist);
				}
			}

			setDiscAlbumArt(audioItem);

			int totalMs = MusicService.getDurationMs();
			int currentMs = MusicService.getCurrentPositionMs();

			if (tvTotalTime != null) {
				tvTotalTime.setText(createTimeLabel(totalMs));
			}

			if (tvCurrentTime != null) {
				tvCurrentTime.setText(createTimeLabel(currentMs));
			}

			if (seekBar != null) {
				// The max is at least 1, so an unknown duration of zero or less never gives the
				// seek view a zero range.
				seekBar.setMax(totalMs <= 0 ? 1 : totalMs);

				if (!isTracking) {
					seekBar.setProgress(currentMs);
				}
			}

			if (btnPlayPause != null) {
				if (MusicService.isPlayingNow()) {
					btnPlayPause.setImageResource(R.drawable.ic_pause);
				} else {
					btnPlayPause.setImageResource(R.drawable.ic_play);
				}
			}

			if (btnShuffle != null) {
				// Shuffle and repeat show their state through opacity, full when on and 0.45 when
				// off.
				btnShuffle.setAlpha(MusicService.isShuffle ? 1.0f : 0.45f);
			}

			if (btnRepeat != null) {
				btnRepeat.setAlpha(MusicService.isRepeat ? 1.0f : 0.45f);
			}

			syncTurntableState();
		} catch (Exception ignored) {
		}
	}

	// ================= END PLAYER ENGINE =================

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reapplies the bar colors and text colors and reloads
		// service state.
		applySystemBars();
		applyPlayerTextColors();
		updatePlayerUI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Brings the disc and arm into line with the play state when the screen is left.
		syncTurntableState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each cleanup step has its own try, so one failure does not leave the loop, the receiver
		// or an animator running.
		try {
			if (handler != null && updateSeekBar != null) {
				handler.removeCallbacks(updateSeekBar);
			}
		} catch (Exception ignored) {
		}

		try {
			if (playerStateReceiver != null) {
				unregisterReceiver(playerStateReceiver);
			}
		} catch (Exception ignored) {
		}

		try {
			if (discAnimator != null) {
				discAnimator.cancel();
			}
		} catch (Exception ignored) {
		}

		try {
			if (armAnimator != null) {
				armAnimator.cancel();
			}
		} catch (Exception ignored) {
		}
}

	private void dummyMethod() {
	}

	public void _extraCode() {
	}
}

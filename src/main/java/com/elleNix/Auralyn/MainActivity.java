/*
 * Lists the device's music files and shows a mini player bar for whatever MusicService is
 * currently playing, with Unity Ads banner and interstitial ads around it. Startup binds views,
 * starts the ad SDK, asks for notification and storage access, and registers a receiver for
 * MusicService state broadcasts. The list is filled whenever storage access exists, both at
 * startup and on every resume. Tapping a row or the mini player goes through
 * executeMainActionWithAd, which may show an interstitial before it starts playback or opens
 * PlayerActivity. Playback state is read directly from MusicService's static fields, so the bar
 * and the row highlight follow whatever the service last set.
 */
package com.elleNix.Auralyn;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

	private MainBinding binding;
	
	private CardView cvMiniPlayer;
	private TextView tvMiniTitle;
	private TextView tvMiniArtist;
	private ImageView btnMiniPlay;
	private ImageView imgMiniAlbum;
	private RecyclerView rvAudioList;

	private TextView tvTitleMain;
	private TextView tvSubtitleMain;

	private BroadcastReceiver playerStateReceiver;
	/**
	 * Guards against registering the receiver twice, and lets onDestroy unregister only a receiver
	 * that was actually registered.
	 */
	private boolean receiverRegistered = false;
	private ArrayList<HashMap<String, Object>> audioList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		binding = MainBinding.inflate(getLayoutInflater());
		// The content view must be set before initializeLogic, because bindMainViews looks every
		// view up with findViewById.
		setContentView(binding.getRoot());
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
	}
	
	private void initializeLogic() {
		// Order matters: views are bound before click listeners are attached, and before
		// requestAllFilesPermission, which may call loadAudioFiles and use rvAudioList at once.
		applySystemBars();
		bindMainViews();
		setupMainClicks();

		requestNotificationPermissionCompat();
		registerAppReceivers();

		requestAllFilesPermission();
		refreshMiniPlayer();
	}

	@Override
	public void onResume() {
		super.onResume();
		applySystemBars();

		// On Android 11 and later the list needs all-files access, which is granted on a Settings
		// screen that returns no permission callback. This recheck on resume is what loads the
		// list once the user comes back.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				loadAudioFiles();
			}
		} else {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				loadAudioFiles();
			}
		}

		// The bar is refreshed here as well, because the track or play state may have changed
		// while another screen was in front.
		refreshMiniPlayer();
    	}



// ==========================================
// 🚀 نظام إعلانات Unity Ads 🚀
// ==========================================

private final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID"; 
/**
 * Placement ids passed to BannerView and to UnityAds.load and show.
 */
private final String UNITY_BANNER_ID = "Banner_Android";
private final String UNITY_INTERSTITIAL_ID = "Interstitial_Android"; 

private BannerView bannerView;
/**
 * True only between a successful interstitial load and the next show attempt. While it is false,
 * actions run without an ad.
 */
private boolean isUnityMainLoaded = false;

private void setupUnityAdsInMain() {
    // The SDK is initialized only once. If it is already running, the banner and interstitial load
    // at once. On initialization failure nothing loads, so the flag stays false and every action
    // runs with no ad.
    if (!UnityAds.isInitialized()) {
        UnityAds.initialize(getApplicationContext(), UNITY_GAME_ID, false, new IUnityAdsInitializationListener() {
            @Override public void onInitializationComplete() {
                loadMainBanner(); 
                preloadMainAd();
            }
            @Override public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {}
        });
    } else {
        loadMainBanner();
        preloadMainAd();
    }
}

private void preloadMainAd() {
    UnityAds.load(UNITY_INTERSTITIAL_ID, new IUnityAdsLoadListener() {
        @Override public void onUnityAdsAdLoaded(String placementId) { isUnityMainLoaded = true; }
        @Override public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) { isUnityMainLoaded = false; }
    });
}

/**
 * banner_host is the outer box that is shown or hidden. container is the inner layout that holds
 * the BannerView. If either is missing from the layout, no banner is made.
 */
private void loadMainBanner() {
    // 💡 سحب الصندوق والغلاف من الـ XML
    final LinearLayout banner_host = findViewById(R.id.linear_banner_host);
    final LinearLayout container = findViewById(R.id.linear_banner_container);

    // Returning here leaves banner_host with whatever visibility the layout gave it.
    if (banner_host == null || container == null) return;

    try {
        bannerView = new BannerView(this, UNITY_BANNER_ID, new UnityBannerSize(320, 50));
        bannerView.setListener(new BannerView.IListener() {
            @Override public void onBannerLoaded(BannerView loadedBanner) { 
                 // 💡 عند نجاح تحميل الإعلان، أظهر الإطار والإعلان
                 banner_host.setVisibility(View.VISIBLE); 
                 loadedBanner.setVisibility(View.VISIBLE); 
            }

            @Override public void onBannerFailedToLoad(BannerView failedBanner, BannerErrorInfo errorInfo) { 
                // 💡 إذا فشل تحميل الإعلان، نخفي الصندوق بالكامل
                banner_host.setVisibility(View.GONE); 
            }

            @Override public void onBannerClick(BannerView clickedBanner) {}
            @Override public void onBannerLeftApplication(BannerView leftBanner) {}
            @Override public void onBannerShown(BannerView shownBanner) {}
        });

        // Clearing the container first ensures that a repeated call replaces the banner instead of
        // stacking a second one.
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.load();
        
    } catch (Exception e) {
        banner_host.setVisibility(View.GONE); // إخفاء الصندوق عند حدوث أي خطأ
    }
}

/**
 * With a loaded interstitial, the action runs after the ad completes or fails to show. Otherwise
 * the action runs at once. Each path then requests the next interstitial, so the following tap can
 * show one.
 */
private void executeMainActionWithAd(final Runnable action) {
    if (isUnityMainLoaded && UnityAds.isInitialized()) {
        // The flag is cleared before show, so a second tap during the ad takes the no-ad path
        // instead of showing the same ad again.
        isUnityMainLoaded = false;
        UnityAds.show(this, UNITY_INTERSTITIAL_ID, new IUnityAdsShowListener() {
            @Override public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                action.run(); preloadMainAd(); 
            }
            @Override public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                action.run(); preloadMainAd(); 
            }
            @Override public void onUnityAdsShowStart(String placementId) {}
            @Override public void onUnityAdsShowClick(String placementId) {}
        });
    } else {
        action.run(); preloadMainAd();
    }
}

	private boolean isNightModeNow() {
		// Masks uiMode down to its night bits and compares them with the night value. The adapter
		// uses the same check against its context.
		return (getResources().getConfiguration().uiMode
				& android.content.res.Configuration.UI_MODE_NIGHT_MASK)
				== android.content.res.Configuration.UI_MODE_NIGHT_YES;
	}

	/**
	 * In night mode this returns a fixed literal color. Otherwise it returns the theme's
	 * colorTextPrimary resource. The two helpers below follow the same pattern.
	 */
	private int getPrimaryTextColorCompat() {
		if (isNightModeNow()) {
			return Color.parseColor("#BFE9E5");
		}
		return ContextCompat.getColor(this, R.color.colorTextPrimary);
	}

	private int getSecondaryTextColorCompat() {
		if (isNightModeNow()) {
			return Color.parseColor("#8FCBC5");
		}
		return ContextCompat.getColor(this, R.color.colorTextSecondary);
	}

	private int getDurationTextColorCompat() {
		if (isNightModeNow()) {
			return Color.parseColor("#BFE9E5");
		}
		return ContextCompat.getColor(this, R.color.colorPrimary);
	}

	/**
	 * Paints the status bar with colorBackground and picks its icon style from night mode. Any
	 * failure is swallowed, so the bars simply keep their previous look.
	 */
	private void applySystemBars() {
		try {
			Window window = getWindow();

			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(getResources().getColor(R.color.colorBackground));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int nightModeFlags = getResources().getConfiguration().uiMode
						& android.content.res.Configuration.UI_MODE_NIGHT_MASK;
				View decorView = getWindow().getDecorView();

				if (nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
					// Zero clears every system UI flag, including the light status bar flag, so
					// the icons are drawn light on the night background.
					decorView.setSystemUiVisibility(0);
				} else {
					// In day mode the light status bar flag asks for dark icons, so they stay
					// readable on the light background.
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
			}
		} catch (Exception ignored) {
		}
	}

	private void bindMainViews() {
		cvMiniPlayer = findViewById(R.id.cv_mini_player);
		tvMiniTitle = findViewById(R.id.tv_mini_title);
		tvMiniArtist = findViewById(R.id.tv_mini_artist);
		btnMiniPlay = findViewById(R.id.btn_mini_play);
		imgMiniAlbum = findViewById(R.id.img_mini_album);
		rvAudioList = findViewById(R.id.rv_audio_list);
		tvTitleMain = findViewById(R.id.tv_title_main);
		tvSubtitleMain = findViewById(R.id.tv_subtitle_main);
		applyMainTextColors();
		// Ad setup starts here, after the views exist, because loadMainBanner looks up the banner
		// layouts.
		setupUnityAdsInMain();
	}

	/**
	 * Each view is colored in its own null check and try block, so a missing view does not stop
	 * the others from being colored.
	 */
	private void applyMainTextColors() {
		int primary = getPrimaryTextColorCompat();
		int secondary = getSecondaryTextColorCompat();

		try {
			if (tvTitleMain != null) {
				tvTitleMain.setTextColor(primary);
			}
		} catch (Exception ignored) {
		}

		try {
			if (tvSubtitleMain != null) {
				tvSubtitleMain.setTextColor(secondary);
			}
		} catch (Exception ignored) {
		}

		try {
			if (tvMiniTitle != null) {
				tvMiniTitle.setTextColor(primary);
			}
		} catch (Exception ignored) {
		}

		try {
			if (tvMiniArtist != null) {
				tvMiniArtist.setTextColor(secondary);
			}
		} catch (Exception ignored) {
		}
	}

	private void setupMainClicks() {
		if (btnMiniPlay != null) {
			btnMiniPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon is not changed here. refreshMiniPlayer sets it from
					// MusicService.isPlayingNow().
					MusicService.toggleFromOutside(MainActivity.this);
				}
			});
		}

		if (cvMiniPlayer != null) {
    cvMiniPlayer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            executeMainActionWithAd(new Runnable() {
                @Override public void run() {
                    // This check runs after any ad, so if playback stopped meanwhile, nothing
                    // opens.
                    if (MusicService.mediaPlayer == null || MusicService.currentPosition < 0 || MusicService.globalAudioList.isEmpty()) {
                        return;
                    }

                    Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }
    });
		}
	}

	private void requestNotificationPermissionCompat() {
		// POST_NOTIFICATIONS is a runtime permission only from Android 13. Request code 101 is not
		// handled in onRequestPermissionsResult, so the answer is not acted on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
			}
		}
	}

	private void registerAppReceivers() {
		if (receiverRegistered) return;

		// On each state broadcast the receiver recolors the texts, updates the mini player, and
		// rebinds every row, so the highlighted row follows MusicService.currentPosition.
		playerStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				applyMainTextColors();
				refreshMiniPlayer();

				if (rvAudioList != null && rvAudioList.getAdapter() != null) {
					rvAudioList.getAdapter().notifyDataSetChanged();
				}
			}
		};

		IntentFilter filter = new IntentFilter(MusicService.ACTION_AUDIO_STATE_CHANGED);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a receiver must declare its export state. Not exported means
			// broadcasts from other apps are not delivered to it.
			registerReceiver(playerStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(playerStateReceiver, filter);
		}

		receiverRegistered = true;
	}
	/**
	 * Scales the source by the larger of the two ratios so it covers both target sides, then cuts
	 * out the centered target area. For example, 200x100 into 120x120 gives ratios 0.6 and 1.2.
	 * The 1.2 ratio yields 240x120, which is cropped at x=60, y=0.
	 */
	private Bitmap centerCropBitmap(Bitmap source, int targetWidth, int targetHeight) {

		if (source == null) return null;

		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		float scale = Math.max(
				targetWidth / (float) sourceWidth,
				targetHeight / (float) sourceHeight
		);

		int scaledWidth = Math.round(sourceWidth * scale);
		int scaledHeight = Math.round(sourceHeight * scale);

		Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

		// Half the overflow on each axis centers the crop. Math.max keeps the offset from going
		// negative.
		int x = Math.max(0, (scaledWidth - targetWidth) / 2);
		int y = Math.max(0, (scaledHeight - targetHeight) / 2);

		return Bitmap.createBitmap(scaled, x, y, targetWidth, targetHeight);
	}

	/**
	 * Returns a targetWidth by targetHeight bitmap with rounded corners. A white rounded rectangle
	 * is drawn as a mask on a transparent canvas, then the cropped image is drawn with SRC_IN, so
	 * it appears only where the mask is opaque and the corners stay transparent.
	 */
	private Bitmap createRoundedRectBitmap(Bitmap source, int targetWidth, int targetHeight, float radiusPx) {

		if (source == null) return null;

		Bitmap croppedBitmap = centerCropBitmap(source, targetWidth, targetHeight);

		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		final RectF destRect =
				new RectF(0, 0, targetWidth, targetHeight);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(Color.WHITE);

		// 💡 قناع بحواف دائرية
		canvas.drawRoundRect(destRect, radiusPx, radiusPx, paint);

		paint.setXfermode(
				new PorterDuffXfermode(
						PorterDuff.Mode.SRC_IN
				)
		);

		canvas.drawBitmap(croppedBitmap, 0f, 0f, paint);

		// Resets the transfer mode, so the paint object no longer carries SRC_IN.
		paint.setXfermode(null);

		return output;
	}

	/**
	 * Shows rounded album art, or a padded and tinted note icon when no art is found. Both
	 * branches set scale type, color filter and padding, so no state from the previous track
	 * remains. Errors leave the view as it was.
	 */
	private void setAlbumArtIntoImageView(ImageView target, final MusicService.AudioModel model, int widthPx, int heightPx, float radiusPx) {
		if (target == null) return;

		try {
			// The larger side is passed as the requested decode size, so one request serves both
			// sides before cropping.
			int decodeSize = Math.max(widthPx, heightPx);
			Bitmap original = MusicService.getAlbumArtBitmap(this, model, decodeSize);

			if (original != null) {
				Bitmap rounded = createRoundedRectBitmap(original, widthPx, heightPx, radiusPx);
				target.setImageBitmap(rounded);
				// FIT_XY is used because the bitmap already has exactly the target size.
				target.setScaleType(ImageView.ScaleType.FIT_XY);
				target.clearColorFilter();
				target.setPadding(0, 0, 0, 0);
			} else {
				target.setImageResource(R.drawable.ic_music_note);
				target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				target.setColorFilter(getResources().getColor(R.color.colorPrimary));

				// Converts 10 dp to pixels. For example, at density 3.0 the padding is 30 px.
				int padding = (int) (10 * getResources().getDisplayMetrics().density);
				target.setPadding(padding, padding, padding, padding);
			}
		} catch (Exception ignored) {
		}
	}

/**
 * Shows the bar only when a player exists and currentPosition is a valid index into
 * globalAudioList. Otherwise the bar is hidden. The art is a 120x120 px bitmap with a 26 px corner
 * radius.
 */
private void refreshMiniPlayer() {
    if (cvMiniPlayer == null) return;
    applyMainTextColors();

    if (MusicService.mediaPlayer != null && MusicService.currentPosition >= 0 && MusicService.currentPosition < MusicService.globalAudioList.size()) {
        MusicService.AudioModel model = MusicService.globalAudioList.get(MusicService.currentPosition);
        cvMiniPlayer.setVisibility(View.VISIBLE);

        // A null or blank title falls back to a fixed label.
        tvMiniTitle.setText(model.title != null && !model.title.trim().equals("") ? model.title : "مقطع صوتي");
        
        // 💡 اختبار هل اسم الفنان حقيقي أم فارغ
        if (model.artist != null && !model.artist.trim().equals("") && !model.artist.equals("<unknown>")) {
            tvMiniArtist.setText(model.artist);
        } else {
            tvMiniArtist.setText("فنان غير معروف");
        }

        setAlbumArtIntoImageView(imgMiniAlbum, model, 120, 120, 26f);

        if (MusicService.isPlayingNow()) {
            btnMiniPlay.setImageResource(R.drawable.ic_pause);
        } else {
            btnMiniPlay.setImageResource(R.drawable.ic_play);
        }
    } else {
        cvMiniPlayer.setVisibility(View.GONE);
    }
}

	/**
	 * Queries MediaStore for rows flagged as music, sorted by title ignoring case. It keeps only
	 * tracks longer than 1000 ms whose file path still exists on disk. Any query error is
	 * swallowed, so the result may be empty or partial.
	 */
	private ArrayList<MusicService.AudioModel> fetchAudio() {
		ArrayList<MusicService.AudioModel> list = new ArrayList<>();
		Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		String[] projection = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA
		};

		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC";

		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(collection, projection, selection, null, sortOrder);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The column indexes 0 to 4 follow the projection order. Reordering the
					// projection would misread these columns.
					long id = cursor.getLong(0);
					String title = cursor.getString(1);
					String artist = cursor.getString(2);
					long duration = cursor.getLong(3);
					String data = cursor.getString(4);

					// For example, a 900 ms clip, or a row whose file has been deleted, is
					// skipped.
					if (duration > 1000 && data != null && new File(data).exists()) {
						// The playable content URI is built by appending the row id to the
						// collection URI.
						Uri contentUri = ContentUris.withAppendedId(collection, id);
						list.add(new MusicService.AudioModel(id, title, artist, duration, data, contentUri));
					}
				}
			}
		} catch (Exception ignored) {
		} finally {
			// Closed in finally, so the cursor is released on both the success and the error path.
			if (cursor != null) cursor.close();
		}

		return list;
	}

	/**
	 * Each call runs a fresh query and installs a new adapter. Startup may therefore load the list
	 * twice: once from requestAllFilesPermission and once from onResume.
	 */
	private void loadAudioFiles() {
		ArrayList<MusicService.AudioModel> savedAudioList = fetchAudio();
		rvAudioList.setLayoutManager(new LinearLayoutManager(this));
		rvAudioList.setAdapter(new AudioAdapter(this, savedAudioList));
	}

	public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

		Context context;
		ArrayList<MusicService.AudioModel> audioList;

		public AudioAdapter(Context context, ArrayList<MusicService.AudioModel> audioList) {
			this.context = context;
			this.audioList = audioList;
		}

		private boolean isNightModeAdapter() {
			return (context.getResources().getConfiguration().uiMode
					& android.content.res.Configuration.UI_MODE_NIGHT_MASK)
					== android.content.res.Configuration.UI_MODE_NIGHT_YES;
		}

		private int getAdapterPrimaryColor() {
			if (isNightModeAdapter()) {
				return Color.parseColor("#BFE9E5");
			}
			return ContextCompat.getColor(context, R.color.colorTextPrimary);
		}

		private int getAdapterSecondaryColor() {
			if (isNightModeAdapter()) {
				return Color.parseColor("#8FCBC5");
			}
			return ContextCompat.getColor(context, R.color.colorTextSecondary);
		}

		private int getAdapterDurationColor() {
			if (isNightModeAdapter()) {
				return Color.parseColor("#BFE9E5");
			}
			return ContextCompat.getColor(context, R.color.colorPrimary);
		}

		/**
		 * Requests the art at size 140, then rounds it to 120x120 with a 24 px radius. The
		 * fallback icon and the padding rules match setAlbumArtIntoImageView.
		 */
		private void setArt(ImageView imageView, MusicService.AudioModel audio) {
			try {
				Bitmap original = MusicService.getAlbumArtBitmap(context, audio, 140);

				if (original != null) {
					Bitmap rounded = MainActivity.this.createRoundedRectBitmap(
							original,
							120,
							120,
							24f
					);

					imageView.setImageBitmap(rounded);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.clearColorFilter();
					imageView.setPadding(0, 0, 0, 0);
				} else {
					imageView.setImageResource(R.drawable.ic_music_note);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setColorFilter(context.getResources().getColor(R.color.colorPrimary));

					int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
					imageView.setPadding(padding, padding, padding, padding);
				}
			} catch (Exception ignored) {
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.custom_audio_item, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final MusicService.AudioModel audio = audioList.get(position);

			// 💡 عرض العنوان والفنان مع نص بديل عند غيابهما
			holder.title.setText(audio.title != null && !audio.title.trim().equals("") ? audio.title : "مقطع صوتي");
			
			if (audio.artist != null && !audio.artist.trim().equals("") && !audio.artist.equals("<unknown>")) {
				holder.artist.setText(audio.artist);
			} else {
				holder.artist.setText("فنان غير معروف");
			}
			
			// Duration is the MediaStore value in milliseconds, formatted by
			// MusicService.formatDuration.
			holder.duration.setText(MusicService.formatDuration(audio.duration));

			holder.title.setTextColor(getAdapterPrimaryColor());
			holder.artist.setTextColor(getAdapterSecondaryColor());
			holder.duration.setTextColor(getAdapterDurationColor());

			setArt(holder.icon, audio);

			// Row index and service index are compared directly. This matches only while the
			// service plays the list this adapter passed to startAndPlay.
			if (position == MusicService.currentPosition && MusicService.mediaPlayer != null) {
				holder.itemView.setAlpha(1f);
			} else {
				holder.itemView.setAlpha(0.96f);
			}

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executeMainActionWithAd(new Runnable() {
						@Override
						public void run() {
							// The service receives this adapter's whole list plus the tapped
							// index, so the next and previous tracks come from the same list.
							MusicService.startAndPlay(context, audioList, position);

							Intent intent = new Intent(context, PlayerActivity.class);
							context.startActivity(intent);

							// The context here is this activity, so the fade transition is applied
							// to the PlayerActivity launch.
							if (context instanceof Activity) {
								((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						}
					});
				}
			});
		}

		@Override
		public int getItemCount() {
			return audioList.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView title, artist, duration;
			ImageView icon;

			public ViewHolder(View itemView) {
				super(itemView);
				title = itemView.findViewById(R.id.tv_item_title);
				artist = itemView.findViewById(R.id.tv_item_artist);
				duration = itemView.findViewById(R.id.tv_item_duration);
				icon = itemView.findViewById(R.id.img_item_icon);
			}
		}
	}

	/**
	 * On Android 11 and later, this opens the all-files access screen for this package. If that
	 * intent fails, it opens the general screen instead. The result comes back only through
	 * onResume. Below Android 11, it requests READ_EXTERNAL_STORAGE with code 100. If access
	 * already exists, the list loads here.
	 */
	public void requestAllFilesPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (!Environment.isExternalStorageManager()) {
				try {
					Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
					intent.setData(Uri.parse("package:" + getPackageName()));
					startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
					startActivity(intent);
				}
			} else {
				loadAudioFiles();
			}
		} else {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
			} else {
				loadAudioFiles();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request 100, the storage request, loads the list. Any other request code is ignored
		// here.
		if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadAudioFiles();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is wrapped in a try block and the flag is reset, so a failed unregister
		// does not crash teardown.
		try {
			if (receiverRegistered && playerStateReceiver != null) {
				unregisterReceiver(playerStateReceiver);
				receiverRegistered = false;
			}
		} catch (Exception ignored) {
		}
	}

	public class RvAudioListAdapter extends RecyclerView.Adapter<RvAudioListAdapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;

		public RvAudioListAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.custom_audio_item, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}

		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			CustomAudioItemBinding binding = CustomAudioItemBinding.bind(_view);
		}

		@Override
		public int getItemCount() {
			return _data.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}

	private void dummyMethod() { }
	public void _extraCode() { }
}

/*
 * Builds and runs a lock screen as a three-page ViewPager: a lock page at index 0 (a pattern or
 * PIN view, or an empty page when the stored lock type is 0), the main clock and control page at
 * 1, and an empty page at 2 that bounces back to 1. Camera drags, page swipes, slide-panel moves
 * and notification clicks all end in an unlock, or in a move to the lock page with a pending
 * action flagged on the pattern view. The view owns receivers, a bound keyguard service, a camera
 * handle and wallpaper bitmaps from attach to detach. All delayed work is posted on its one
 * Handler. onFinishInflate must run before attach, and onDetachedFromWindow tears everything down.
 */
package com.smart.mobile.lin.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.base.core.data.config.settings.prefs.PrefStore;
import com.smart.mobile.controlcenterlib.slideup.ApiLevel;
import com.smart.mobile.controlcenterlib.slideup.ControlHelper;
import com.smart.mobile.controlcenterlib.slideup.MusicControl;
import com.smart.mobile.controlcenterlib.slideup.SlideLayout;
import com.smart.mobile.controlcenterlib.slideup.ThreeStateButton;
import com.smart.mobile.controlcenterlib.slideup.ToggleImageButton;
import com.smart.mobile.lin.activity.SetActivity;
import com.smart.mobile.lin.activity.Wallpaper;
import com.smart.mobile.lin.clock.ClockUpdater;
import com.smart.mobile.lin.love.pattern.locker.R;
import com.smart.mobile.lin.notification.NotificationItem;
import com.smart.mobile.lin.notification.NotificationListener;
import com.smart.mobile.lin.notification.NotificationService;
import com.smart.mobile.lin.service.KeyguardManagerService;
import com.smart.mobile.lin.text.ShimmerTextView;
import com.smart.mobile.lin.unlock.UnlockAnimator;
import com.smart.mobile.lin.unlock.UnlockCallback;
import com.smart.mobile.lin.util.LockerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RootView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, ThreeStateButton.ThreeStateListener, ToggleImageButton.ToggleListener, NotificationListener {
    /**
     * Page index of the lock page. onFinishInflate sets it to 0 before the pages are added.
     * Because it is static, every RootView instance shares it.
     */
    public static int lockPageIndex = 2;
    /**
     * Index of the bounce page. onFinishInflate sets it to 2, and selecting that page sends the
     * pager back to the main page at 1.
     */
    private static int emptyPageIndex = 0;
    /**
     * Set in onFinishInflate from the SDK level. setViewAlpha and finishUnlock change view alpha
     * only when it is true.
     */
    private boolean apiAtLeast14;
    ToggleImageButton musicPlayButton;
    private TextView musicNameView;
    // Refreshes the play button after a track skip
    private Runnable musicSkipTask = new Runnable() {
        @Override
        public final void run() {
            if (RootView.this.musicPlayButton != null) {
                RootView.this.musicPlayButton.setChecked(RootView.this.audioManager.isMusicActive());
            }
        }
    };
    /**
     * Value of the key_auto_unlock preference, read once in onFinishInflate.
     */
    private boolean autoUnlock;
    AudioManager audioManager;
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    /**
     * Overlay that holds the blurred wallpaper. Its alpha runs from 0 to 1 and reveals the blur as
     * the panel opens or the pages are swiped, mostly written through setViewAlpha.
     */
    View dimOverlay;
    /**
     * Size from the last onSizeChanged, 0 until the first layout. WallpaperDrawable uses it for
     * its target rect, and the camera drag uses viewHeight for its release threshold.
     */
    private int viewWidth;
    private int viewHeight;
    private View cameraView;
    /**
     * Bounds of the camera view, measured on the first camera drag and then reused.
     */
    private Rect cameraRect;
    /**
     * Y of the ACTION_DOWN that began the gesture. Each MOVE scrolls toward the finger's distance
     * from this point.
     */
    private float touchStartY;
    private float lastTouchY;
    /**
     * True while a gesture that began inside cameraRect is in progress. While it is set, the
     * events are consumed here instead of dispatched to the children.
     */
    private boolean startedInCamera;
    UnlockCallback unlockCallback;
    private Context context;
    private ViewPager viewPager;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Page the pager last settled on, starting at the main page. PageListener updates it at the
     * end of onPageSelected.
     */
    int currentPage = 1;
    /**
     * Created on the thread that builds the view. Every posted task and notification list update
     * runs on that thread.
     */
    Handler handler = new Handler();
    private ClockUpdater clockUpdater;
    private Bitmap wallpaperBitmap;
    private Bitmap blurredBitmap;
    private View backgroundView;
    private ShimmerTextView slideHintView;
    private KeyguardManagerService keyguardService;
    private ServiceConnection keyguardConnection = new ServiceConnection() {
        public final void onServiceDisconnected(ComponentName name) {
        }

        // Only the local binder of KeyguardManagerService is accepted, and the service is
        // activated as soon as it is bound.
        public final void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof KeyguardManagerService.LocalBinder) {
                RootView.this.keyguardService = ((KeyguardManagerService.LocalBinder) service).getService();
                RootView.this.keyguardService.activate();
            }

        }
    };
    private NotificationService notificationService;
    private MessageAdapter notificationAdapter;
    private ArrayList<NotificationItem> notifications;
    /**
     * True when the stored lock type is not 0. Quick actions and notification clicks then go
     * through the lock page instead of unlocking directly.
     */
    private boolean usePinLock;
    private boolean isReady;
    /**
     * Simple mode as reported by LockerUtils. It changes camera handling, the dim level and how
     * the slide panel fades the main page views.
     */
    boolean simpleMode;
    /**
     * Last requested Wi-Fi state, read by wifiToggleTask only when the debounce expires.
     */
    private boolean wifiOn;
    private Runnable emptyTask = new Runnable() {
        @Override
        public final void run() {

        }
    };
    private ScreenReceiver screenReceiver = new ScreenReceiver();
    /**
     * Set by SlideListenerImpl while the slide panel is fully open. While set, it blocks the
     * camera drag and makes setViewAlpha ignore calls.
     */
    boolean slideExpanded = false;
    /**
     * Cleared when a page swipe collapses the panel, and set again once the panel offset is back
     * to 0. The overlay follows the panel only while it is true.
     */
    boolean dragIdle = true;
    /**
     * Largest dim alpha used for the lock and main page backgrounds. It is lowered to 0.3 in
     * simple mode on API 14 and later.
     */
    private float maxDimAlpha = 0.6F;
    /**
     * Debounce for the Wi-Fi, Bluetooth and flashlight controls. A repeated tap within this time
     * restarts the wait, so only the last request is applied.
     */
    private long toggleDelayMs = 500L;
    private Camera camera;
    /**
     * Flips the torch, then flips flashOn. flashOn flips even if setFlashlight failed, because
     * setFlashlight catches its own errors.
     */
    private Runnable flashToggleTask = new Runnable() {
        @Override
        public final void run() {
            RootView.this.setFlashlight(!RootView.this.flashOn);
            RootView.this.flashOn = !RootView.this.flashOn;
        }
    };
    /**
     * Torch state as tracked by this view, starting off.
     */
    private boolean flashOn;
    /**
     * Last requested Bluetooth state, read by bluetoothToggleTask when the debounce expires.
     */
    private boolean bluetoothOn;
    private Runnable wifiToggleTask = new Runnable() {
        @Override
        public void run() {
            ControlHelper.setWifiEnabled(context, wifiOn);
        }
    };
    private Runnable bluetoothToggleTask = new Runnable() {
        @Override
        public void run() {
            ControlHelper.setBluetoothEnabled(bluetoothOn);
        }
    };
    /**
     * Slide-up control panel of the main page. PageListener collapses it on any page scroll.
     */
    SlideLayout slideLayout;
    /**
     * Once showNotificationsIfAny sets this, setViewAlpha ignores every call. Nothing in this
     * class clears it.
     */
    private boolean notificationsShown = false;
    private MusicReceiver musicReceiver = new MusicReceiver();
    /**
     * Poll period of lockStateTask while the screen is on.
     */
    private long lockStateDelayMs = 500L;
    // Hides or shows the lock screen depending on the call state while the screen is on
    private Runnable lockStateTask = new Runnable() {
        @Override
        public final void run() {
            try {
                if (RootView.this.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    if (RootView.this.unlockCallback != null) {
                        RootView.this.unlockCallback.setLockVisibility(View.GONE);
                    }
                } else if (RootView.this.unlockCallback != null) {
                    RootView.this.unlockCallback.setLockVisibility(View.VISIBLE);
                }

                // The task reposts itself only while the screen is on. Once onDetachedFromWindow
                // nulls the field, the loop ends at its next run.
                if (RootView.this.powerManager.isScreenOn() && RootView.this.lockStateTask != null) {
                    RootView.this.handler.postDelayed(RootView.this.lockStateTask, RootView.this.lockStateDelayMs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private PowerManager powerManager;
    private TelephonyManager telephonyManager;
    /**
     * Position of the clicked notification, kept so that launchNotificationIntent can send it
     * later, possibly after the lock page has been passed.
     */
    private int notificationIndex;
    /**
     * Created in onFinishInflate after maxDimAlpha has its final value, because DimRunnable copies
     * that value in its constructor.
     */
    private DimRunnable dimTask;

    /**
     * Draws a bitmap stretched over the whole view. It ignores the bounds it is given and reads
     * the owner's current size at each draw.
     */
    final class WallpaperDrawable extends Drawable {
        private Bitmap bitmap;
        private final Paint paint;
        private Rect srcRect;
        private Rect dstRect;
        private int width;
        private int height;
        private RootView owner;

        /**
         * Starts from the screen size, swapped into portrait so that width is the smaller side,
         * then prefers the view size once it is known. For a 1920 by 1080 screen, the add and
         * subtract swap gives width 1080 and height 1920 with no temporary. The bitmap's size is
         * read here, so the bitmap must not be null.
         */
        private WallpaperDrawable(Bitmap bitmap, Context context) {
            this.owner = RootView.this;
            this.bitmap = bitmap;
            this.width = LockerUtils.getScreenWidth(context);
            this.height = LockerUtils.getScreenHeight(context);
            if (this.width > this.height) {
                this.width += this.height;
                this.height = this.width - this.height;
                this.width -= this.height;
            }

            if (RootView.this.viewWidth > 0 && RootView.this.viewHeight > 0) {
                this.width = RootView.this.viewWidth;
                this.height = RootView.this.viewHeight;
            }

            this.srcRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            this.dstRect = new Rect(0, 0, this.width, this.height);
            this.paint = new Paint();
            // SRC mode writes the bitmap pixels over the destination unchanged, alpha included.
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }

        /**
         * Stretches the whole bitmap into dstRect. dstRect is first resized to the view's latest
         * size if that changed, so a resize needs no new drawable.
         */
        public final void draw(Canvas canvas) {
            if (this.owner.viewHeight > 0 && this.dstRect.bottom != this.owner.viewHeight) {
                this.dstRect.bottom = this.owner.viewHeight;
            }

            if (this.owner.viewWidth > 0 && this.dstRect.right != this.owner.viewWidth) {
                this.dstRect.right = this.owner.viewWidth;
            }

            if (this.bitmap != null) {
                canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, this.paint);
            }

        }

        /**
         * Bounds are ignored, so dstRect alone decides where the bitmap is drawn.
         */
        public final void setBounds(int left, int top, int right, int bottom) {
        }

        public final void setAlpha(int alpha) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setColorFilter(ColorFilter cf) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setDither(boolean dither) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setFilterBitmap(boolean filter) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        /**
         * Reported as opaque because the drawable paints its rect with SRC pixels.
         */
        public final int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        public final int getIntrinsicWidth() {
            return this.width;
        }

        public final int getIntrinsicHeight() {
            return this.height;
        }

        public final int getMinimumWidth() {
            return this.width;
        }

        public final int getMinimumHeight() {
            return this.height;
        }

        /**
         * Drops the bitmap reference so later draws paint nothing. onDetachedFromWindow recycles
         * the bitmaps through its own fields.
         */
        public void recycleBitmap(Bitmap bitmap) {
            this.bitmap = null;
        }
    }

    /**
     * List adapter over RootView.notifications. Items are added and updated only through postItem,
     * which makes each change on the handler's thread before notifyDataSetChanged.
     */
    final class MessageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * With add true, item is appended. With add false, its text is copied into the first
         * stored item with the same key and id, and nothing changes if none matches. In both cases
         * the list is redrawn and showNotificationsIfAny runs.
         */
        public void postItem(final NotificationItem item, final boolean add) {
            RootView.this.handler.post( new Runnable() {
                @Override
                public final void run() {
                    if (RootView.this.notifications != null) {
                        if (!add) {
                            Iterator<NotificationItem> iterator = RootView.this.notifications.iterator();

                            while (iterator.hasNext()) {
                                NotificationItem existing = iterator.next();
                                if (item.key.equals(existing.key) && item.id == existing.id) {
                                    existing.text = item.text;
                                    break;
                                }
                            }
                        } else {
                            RootView.this.notifications.add(item);
                        }

                        MessageAdapter.this.notifyDataSetChanged();
                        RootView.this.showNotificationsIfAny();
                    }

                }
            });
        }

        public MessageAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public final int getCount() {
            return RootView.this.notifications.size();
        }

        /**
         * Returns the position itself, not the notification. getView reads the list directly.
         */
        public final Object getItem(int position) {
            return position;
        }

        public final long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its holder through the view tag. If reading the item fails, the
         * error is caught and a reused row keeps its previous content.
         */
        public final View getView(final int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.msg, null);
                holder = new MessageViewHolder();
                holder.icon = convertView.findViewById(R.id.msg_icon);
                holder.title = convertView.findViewById(R.id.msg_title);
                holder.subTitle = convertView.findViewById(R.id.msg_subTitle);
                holder.time = convertView.findViewById(R.id.msg_time);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            try {
                NotificationItem item = RootView.this.notifications.get(position);
                holder.icon.setImageDrawable(item.icon);
                holder.title.setText(item.title);
                holder.subTitle.setText(item.text);
                holder.time.setText(item.time);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        final class MessageViewHolder {
            ImageView icon;
            TextView title;
            TextView subTitle;
            TextView time;

            MessageViewHolder() {
            }
        }
    }

    /**
     * Handles the screen-on, screen-off and phone-state broadcasts registered in
     * onAttachedToWindow.
     */
    final class ScreenReceiver extends BroadcastReceiver {
        private RootView owner;

        private ScreenReceiver() {
            this.owner = RootView.this;
        }

        public final void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // On screen-on, a non-empty list is redrawn and the clock restarts. Below API 26,
                // the lockStateTask poll also starts if a callback is set.
                if ("android.intent.action.SCREEN_ON".equals(action)) {
                    if (this.owner.notificationAdapter != null) {
                        if (this.owner.notificationAdapter.getCount() > 0) {
                            this.owner.notificationAdapter.notifyDataSetInvalidated();
                        }
                    }

                    this.owner.setClockActive(true);
                    if (Build.VERSION.SDK_INT < 26 && this.owner.unlockCallback != null && this.owner.lockStateTask != null) {
                        this.owner.handler.postDelayed(this.owner.lockStateTask, this.owner.lockStateDelayMs);
                    }
                } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    this.owner.setClockActive(false);
                } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                    try {
                        TelephonyManager telephony = (TelephonyManager) this.owner.context.getSystemService("phone");
                        // When no call is active the lock is shown. During a call it is hidden.
                        if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                            if (this.owner.unlockCallback != null) {
                                this.owner.unlockCallback.setLockVisibility(View.VISIBLE);
                            }
                        } else if (this.owner.unlockCallback != null) {
                            this.owner.unlockCallback.setLockVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the call state cannot be read, the lock is shown.
                        if (this.owner.unlockCallback != null) {
                            this.owner.unlockCallback.setLockVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Fades the lock page and main page backgrounds towards the maximum dim level
    class DimRunnable implements Runnable {
        /**
         * Current dim level. PageListener writes the swipe's dim level here, so a restart
         * continues from that point.
         */
        public float alpha;
        private float maxAlpha;
        /**
         * Set by PageListener during a swipe and by onDetachedFromWindow. A stopped task neither
         * paints nor reposts.
         */
        public boolean stopped;

        private DimRunnable() {
            this.stopped = false;
            this.maxAlpha = RootView.this.maxDimAlpha;
        }

        /**
         * Adds 0.05 every 10 ms up to maxAlpha and paints the result as a black tint on the lock
         * and main backgrounds. From 0 with a maximum of 0.6 this takes about 12 steps and ends at
         * color alpha (int)(255 * 0.6) = 153.
         */
        public final void run() {
            if (!this.stopped && this.alpha < this.maxAlpha) {
                this.alpha += 0.05F;
                if (this.alpha >= this.maxAlpha) {
                    this.alpha = this.maxAlpha;
                }

                int color = Color.argb((int) (255.0F * this.alpha), 0, 0, 0);
                RootView.this.pageViews.get(RootView.lockPageIndex).findViewById(R.id.password).setBackgroundColor(color);
                RootView.this.pageViews.get(1).findViewById(R.id.backgroud).setBackgroundColor(color);
            }

            if (!this.stopped && this.alpha < this.maxAlpha) {
                RootView.this.handler.postDelayed(this, 10L);
            }

        }
    }

    /**
     * Takes the track title from the first of three extras that holds one and shows it on the main
     * page. Broadcasts with none of those extras change nothing.
     */
    final class MusicReceiver extends BroadcastReceiver {
        private MusicReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            try {
                String name = null;
                // The extras are checked in a fixed order, and a later one is read only while the
                // name is still null.
                if (intent.hasExtra("track")) {
                    name = intent.getStringExtra("track");
                }

                if (name == null && intent.hasExtra("TRACK_NAME")) {
                    name = intent.getStringExtra("TRACK_NAME");
                }

                if (name == null && intent.hasExtra("com.amazon.mp3.track")) {
                    name = intent.getStringExtra("com.amazon.mp3.track");
                }

                if (name != null) {
                    final String realName = name;

                    RootView.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            RootView.this.musicNameView.setText(realName);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Serves the three pre-built pages in pageViews, and uses each page view as its own key
     * object.
     */
    final class PageAdapter extends PagerAdapter {
        private RootView owner;

        private PageAdapter() {
            this.owner = RootView.this;
        }

        public final int getCount() {
            return RootView.this.pageViews.size();
        }

        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the page at child index 0 and returns the view itself, which isViewFromObject then
         * compares by identity.
         */
        public final Object instantiateItem(View collection, int position) {
            ((ViewPager) collection).addView(RootView.this.pageViews.get(position), 0);
            return RootView.this.pageViews.get(position);
        }

        public final void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView(RootView.this.pageViews.get(position));
        }
    }

    /**
     * Keeps the slide panel, the background dim and the lock flow in step with page swipes.
     */
    final class PageListener implements ViewPager.OnPageChangeListener {
        private RootView owner;

        private PageListener() {
            this.owner = RootView.this;
        }

        public final void onPageScrollStateChanged(int state) {

        }

        /**
         * Any horizontal scroll first collapses an open slide panel and clears dragIdle. With a
         * PIN lock, the backgrounds are then tinted by how much of the lock page is still visible.
         * The dim is (1 - |offset|) times maxDimAlpha, so offset 0.25 with a maximum of 0.6 gives
         * 0.45, which is color alpha 114.
         */
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (this.owner.slideLayout.getSlideOffset() > 0.0F) {
                this.owner.slideExpanded = false;
                this.owner.dragIdle = false;
                this.owner.slideLayout.setPanelState(SlideLayout.SlideState.COLLAPSED);
            }

            try {
                if (this.owner.usePinLock) {
                    float visible = 1.0F - Math.abs(positionOffset);
                    float dim = visible * this.owner.maxDimAlpha;
                    // dragging covers a swipe between the lock page and the main page. settled
                    // means the lock page is fully showing, at offset 0.
                    boolean dragging = position == RootView.lockPageIndex && positionOffset > 0.0F && positionOffset < 1.0F || this.owner.currentPage == 1 && positionOffset == 1.0F;
                    boolean settled = position == RootView.lockPageIndex && positionOffset == 0.0F;
                    int color = Color.argb((int) (255.0F * dim), 0, 0, 0);
                    if (dragging) {
                        this.owner.pageViews.get(RootView.lockPageIndex).findViewById(R.id.password).setBackgroundColor(color);
                        this.owner.pageViews.get(1).findViewById(R.id.backgroud).setBackgroundColor(color);
                        // The fade task stops and takes over the current dim level so that it can
                        // resume from there. The blur overlay follows the swipe as 1 - offset.
                        this.owner.dimTask.stopped = true;
                        this.owner.dimTask.alpha = dim;
                        this.owner.setViewAlpha(this.owner.dimOverlay, 1.0F - positionOffset);
                    } else if (settled) {
                        // Back at rest on the lock page, the fade task restarts from its stored
                        // alpha toward maxDimAlpha. removeCallbacks keeps only one copy queued.
                        this.owner.handler.removeCallbacks(this.owner.dimTask);
                        this.owner.dimTask.stopped = false;
                        this.owner.handler.postDelayed(this.owner.dimTask, 10L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Selecting the empty page bounces the pager back to the main page. Landing on the lock
         * page without a PIN unlocks at once. Any other page resets the pattern view's input and
         * its pending camera and notification flags, and clears the overlay.
         */
        public final void onPageSelected(int position) {
            try {
                if (position == RootView.emptyPageIndex) {
                    this.owner.viewPager.setCurrentItem(1);
                    this.owner.setViewAlpha(this.owner.dimOverlay, 0.0F);
                } else if (position == RootView.lockPageIndex) {
                    if (!this.owner.usePinLock) {
                        this.owner.unlock();
                    }
                } else if (position != RootView.lockPageIndex) {
                    if (this.owner.usePinLock) {
                        ((UnlockPatternView) this.owner.pageViews.get(RootView.lockPageIndex).findViewById(R.id.password)).clear();
                        ((UnlockPatternView) this.owner.pageViews.get(RootView.lockPageIndex).findViewById(R.id.password)).setPendingCamera(false);
                        ((UnlockPatternView) this.owner.pageViews.get(RootView.lockPageIndex).findViewById(R.id.password)).setPendingNotification(false);
                    }
                    this.owner.setViewAlpha(this.owner.dimOverlay, 0.0F);
                    if (this.owner.autoUnlock && position == 1 && this.owner.currentPage != position) {
                        this.owner.handler.removeCallbacks(this.owner.emptyTask);
                        this.owner.handler.postDelayed(this.owner.emptyTask, 100L);
                    }
                }

                // currentPage is updated last, so the checks above compare against the page being
                // left. It is read from the pager, which the empty page's bounce has already moved
                // back to the main page.
                this.owner.slideExpanded = false;
                this.owner.currentPage = this.owner.viewPager.getCurrentItem();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The list is created in both constructors because the adapter and showNotificationsIfAny read
     * it before any notification arrives.
     */
    public RootView(Context context) {
        super(context);
        this.notifications = new ArrayList<>();
        this.context = context;
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.notifications = new ArrayList<>();
        this.context = context;
    }

    /**
     * Builds the pages and wires every control of the main page. It must run before attach,
     * because onAttachedToWindow and the touch and page handlers use the views, services and tasks
     * set here.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        LockerUtils.setupView(this);
        this.powerManager = (PowerManager) this.context.getSystemService("power");
        this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        this.simpleMode = LockerUtils.isSimpleMode(this.context);
        this.usePinLock = LockerUtils.getLockType(this.context) != 0;
        this.isReady = false;
        View mainPage = View.inflate(this.context, R.layout.slide_time_screen, null);
        View emptyPage = View.inflate(this.context, R.layout.empty, null);
        View lockPage;
        // The indices are set before adding. ArrayList.add at an index needs that index to be no
        // larger than the current size, so the pages must go in as 0, 1, 2 in that order, or the
        // add throws IndexOutOfBoundsException.
        lockPageIndex = 0;
        emptyPageIndex = 2;
        // Only with a PIN lock does the lock page hold the pattern view. That view gets a
        // reference to this RootView.
        if (this.usePinLock) {
            lockPage = View.inflate(this.context, R.layout.pin_screen, null);
            ((UnlockPatternView) lockPage.findViewById(R.id.password)).setRootView(this);
        } else {
            lockPage = View.inflate(this.context, R.layout.empty, null);
        }

        this.pageViews.add(lockPageIndex, lockPage);
        this.pageViews.add(1, mainPage);
        this.pageViews.add(emptyPageIndex, emptyPage);
        this.viewPager = this.findViewById(R.id.viewpager);
        this.viewPager.setAdapter(new PageAdapter());
        // The pager starts on the main page, between the lock page and the bounce page, so the
        // user can swipe either way.
        this.viewPager.setCurrentItem(1);
        this.viewPager.setOnPageChangeListener(new PageListener());
        this.audioManager = (AudioManager) this.getContext().getSystemService("audio");
        this.musicNameView = mainPage.findViewById(R.id.music_name);
        mainPage.findViewById(R.id.quick_flash).setOnClickListener(this);
        mainPage.findViewById(R.id.quick_calculator).setOnClickListener(this);
        mainPage.findViewById(R.id.quick_clock).setOnClickListener(this);
        ((ToggleImageButton) mainPage.findViewById(R.id.ctr_wifi)).setChecked(ControlHelper.isWifiEnabled(this.context));
        ((ToggleImageButton) mainPage.findViewById(R.id.ctr_bluetooth)).setChecked(ControlHelper.isBluetoothEnabled());
        ((ToggleImageButton) mainPage.findViewById(R.id.ctr_orientation)).setChecked(ControlHelper.isAutoRotateEnabled(this.context));
        ((ToggleImageButton) mainPage.findViewById(R.id.ctr_wifi)).setToggleListener(this);
        ((ToggleImageButton) mainPage.findViewById(R.id.ctr_bluetooth)).setToggleListener(this);
        ((ToggleImageButton) mainPage.findViewById(R.id.ctr_orientation)).setToggleListener(this);
        // The ctr_mute view is cast to a two-state toggle above API 23 and to a three-state ringer
        // button otherwise. The layout must supply the matching type, or the cast throws.
        if (Build.VERSION.SDK_INT > 23) {
            ((ToggleImageButton) mainPage.findViewById(R.id.ctr_mute)).setToggleListener(this);
            ((ToggleImageButton) mainPage.findViewById(R.id.ctr_mute)).setChecked(ControlHelper.isSilent(this.getContext()));
        } else {
            ((ThreeStateButton) mainPage.findViewById(R.id.ctr_mute)).setStateListener(this);
            ((ThreeStateButton) mainPage.findViewById(R.id.ctr_mute)).setState(ControlHelper.getRingerMode(this.getContext()));
        }

        mainPage.findViewById(R.id.music_prev).setOnClickListener(this);
        this.musicPlayButton = mainPage.findViewById(R.id.music_play);
        this.musicPlayButton.setOnClickListener(this);
        mainPage.findViewById(R.id.music_next).setOnClickListener(this);
        mainPage.findViewById(R.id.quick_camera).setOnClickListener(this);
        this.volumeSeekBar = mainPage.findViewById(R.id.seekbar_volumn);
        // The bar spans 0 to the music stream's maximum volume.
        this.volumeSeekBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        this.volumeSeekBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Each listener is attached after setProgress, so the initial values do not trigger
        // onProgressChanged.
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
        this.brightnessSeekBar = mainPage.findViewById(R.id.ctr_slideup_brightness);
        // Brightness spans 0 to 255 and is forwarded to the unlock callback.
        this.brightnessSeekBar.setMax(255);
        this.brightnessSeekBar.setProgress(ControlHelper.getBrightness(this.context));
        this.brightnessSeekBar.setOnSeekBarChangeListener(this);
        this.slideLayout = mainPage.findViewById(R.id.sliding_layout);
        this.slideLayout.addSlideListener(new SlideListenerImpl(this));
        this.slideLayout.addPanelListener(new SlideHintListener(this));
        this.slideHintView = mainPage.findViewById(R.id.libView);
        this.clockUpdater = new ClockUpdater();
        this.slideHintView.setTextColor(Color.GRAY);
        this.slideHintView.setHighlightColor(LockerUtils.getHighlightColor(this.context));
        this.slideHintView.setTypeface(LockerUtils.getTypeface(this.context));
        // A non-empty custom hint gets a leading marker and is then cut to fit the screen width.
        String hint = PrefStore.getString(this.context, "key_your_text", this.context.getString(R.string.slide_to_unlock));
        if (!"".equals(hint)) {
            hint = "> " + hint;
        }

        hint = LockerUtils.fitText(this.slideHintView.getPaint(), hint, LockerUtils.getScreenWidth(this.context));
        this.slideHintView.setText(hint);
        this.slideHintView.refresh();
        this.autoUnlock = PrefStore.getBoolean(this.context, "key_auto_unlock", false);
        this.backgroundView = this.findViewById(R.id.bg);
        this.setupWallpaper();
        // The clock starts only if the screen is already on. ScreenReceiver starts and stops it
        // after that.
        if (this.powerManager.isScreenOn()) {
            this.setClockActive(true);
        }

        this.cameraView = mainPage.findViewById(R.id.camera);
        // dispatchTouchEvent allows the drag gesture only when the camera view is not INVISIBLE.
        this.cameraView.setVisibility(PrefStore.getBoolean(this.context, "key_camera", true) ? View.VISIBLE : View.INVISIBLE);
        // The SDK level is parsed from the string field here.
        this.apiAtLeast14 = Integer.valueOf(Build.VERSION.SDK) >= 14;
        this.showNotificationsIfAny();
        if (this.apiAtLeast14 && this.simpleMode) {
            this.maxDimAlpha = 0.3F;
        }

        this.dimTask = new DimRunnable();
        // Notifications are shown only from API 19 and only if the service instance exists.
        // Otherwise notificationAdapter stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            this.notificationService = NotificationService.getInstance();
        }

        if (this.notificationService != null) {
            this.notificationService.loadActiveNotifications();
            this.notificationAdapter = new MessageAdapter(this.context);
            NotyListView listView = mainPage.findViewById(R.id.msgView);
            listView.setAdapter(this.notificationAdapter);
            listView.setOnItemClickListener(this);
            listView.setSwipeEnabled(true);
            listView.setScrollListener(new NotificationScrollListener(this));
            this.notificationService.setListener(this);
        }

    }

    /**
     * Registers for screen and call broadcasts at high priority, binds the keyguard service and
     * listens for track changes from many music players. onDetachedFromWindow undoes each of these
     * steps.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.PHONE_STATE");
        this.context.registerReceiver(this.screenReceiver, screenFilter);

        try {
            // The service is created if it is not running.
            this.context.bindService(new Intent(this.context, KeyguardManagerService.class), this.keyguardConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Music players broadcast different actions. MusicReceiver looks for the title in any
            // of them.
            IntentFilter musicFilter = new IntentFilter();
            musicFilter.addAction("com.android.music.metachanged");
            musicFilter.addAction("com.android.music.playstatechanged");
            musicFilter.addAction("com.android.music.playbackcomplete");
            musicFilter.addAction("com.android.music.queuechanged");
            musicFilter.addAction("com.nullsoft.winamp.metachanged");
            musicFilter.addAction("com.amazon.mp3.metachanged");
            musicFilter.addAction("com.sonyericsson.music.metachanged");
            musicFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            musicFilter.addAction("com.andrew.apollo.metachanged");
            musicFilter.addAction("com.htc.music.playstatechanged");
            musicFilter.addAction("com.htc.music.playbackcomplete");
            musicFilter.addAction("com.htc.music.metachanged");
            musicFilter.addAction("com.miui.player.playstatechanged");
            musicFilter.addAction("com.miui.player.playbackcomplete");
            musicFilter.addAction("com.miui.player.metachanged");
            musicFilter.addAction("com.real.IMP.playstatechanged");
            musicFilter.addAction("com.real.IMP.playbackcomplete");
            musicFilter.addAction("com.real.IMP.metachanged");
            musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
            musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
            musicFilter.addAction("com.sonyericsson.music.TRACK_COMPLETED");
            musicFilter.addAction("com.sonyericsson.music.metachanged");
            musicFilter.addAction("com.sonyericsson.music.playbackcomplete");
            musicFilter.addAction("com.sonyericsson.music.playstatechanged");
            musicFilter.addAction("com.rdio.android.metachanged");
            musicFilter.addAction("com.rdio.android.playstatechanged");
            musicFilter.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
            musicFilter.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
            musicFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            musicFilter.addAction("com.sec.android.app.music.playstatechanged");
            musicFilter.addAction("com.sec.android.app.music.playbackcomplete");
            musicFilter.addAction("com.sec.android.app.music.metachanged");
            musicFilter.addAction("com.nullsoft.winamp.playstatechanged");
            musicFilter.addAction("com.spotify.music.metadatachanged");
            musicFilter.addAction("com.amazon.mp3.playstatechanged");
            musicFilter.addAction("com.rhapsody.playstatechanged");
            musicFilter.addAction("com.maxmpz.audioplayer.playstatechanged");
            musicFilter.addAction("fm.last.android.metachanged");
            musicFilter.addAction("fm.last.android.playbackpaused");
            musicFilter.addAction("fm.last.android.playbackcomplete");
            musicFilter.addAction("com.adam.aslfms.notify.playstatechanged");
            musicFilter.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
            this.context.registerReceiver(this.musicReceiver, musicFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops every queued task and releases the bitmaps, receivers, service binding, camera and
     * notification listener. All steps share one try block, so a failure skips the remaining
     * steps, but super is still called.
     */
    protected void onDetachedFromWindow() {
        try {
            this.handler.removeCallbacks(this.dimTask);
            this.handler.removeCallbacks(this.flashToggleTask);
            this.handler.removeCallbacks(this.wifiToggleTask);
            this.handler.removeCallbacks(this.bluetoothToggleTask);
            if (this.clockUpdater != null) {
                this.clockUpdater.release();
            }

            this.dimTask.stopped = true;
            // Nulling lockStateTask also ends its self-reposting loop and stops ScreenReceiver
            // from posting it.
            if (this.lockStateTask != null) {
                this.handler.removeCallbacks(this.lockStateTask);
                this.lockStateTask = null;
            }

            // The background is detached before the bitmaps are recycled, so the view is not left
            // drawing a recycled bitmap.
            Drawable background = this.backgroundView.getBackground();
            this.backgroundView.setBackgroundDrawable(null);
            if (background instanceof WallpaperDrawable) {
                ((WallpaperDrawable) background).recycleBitmap(null);
            }

            if (this.wallpaperBitmap != null) {
                this.wallpaperBitmap.recycle();
                this.wallpaperBitmap = null;
            }

            if (this.blurredBitmap != null) {
                this.blurredBitmap.recycle();
                this.blurredBitmap = null;
            }

            this.pageViews.clear();
            this.context.unregisterReceiver(this.screenReceiver);
            this.context.unregisterReceiver(this.musicReceiver);
            this.context.unbindService(this.keyguardConnection);
            this.keyguardService = null;
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }

            if (this.notificationService != null) {
                this.notificationService.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Intercepts an upward drag that starts on the camera view and scrolls the whole view with the
     * finger. Every other event, and any failure, goes to the normal dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;

        try {
            boolean skipCameraDrag;
            // The drag is disabled when the camera view is INVISIBLE, the panel is fully open or
            // the pager shows the lock page.
            if (this.cameraView.getVisibility() != View.INVISIBLE && !this.slideExpanded) {
                skipCameraDrag = this.viewPager != null && this.viewPager.getCurrentItem() == lockPageIndex;
            } else {
                skipCameraDrag = true;
            }

            if (!skipCameraDrag) {
                if (this.cameraRect == null) {
                    this.cameraRect = new Rect();
                    this.cameraView.getGlobalVisibleRect(this.cameraRect);
                    if (this.viewHeight == 0) {
                        this.viewHeight = LockerUtils.getScreenHeight(this.context);
                    }
                }

                int action = ev.getAction();
                this.lastTouchY = ev.getY();
                switch (action) {
                    // The gesture starts only on a DOWN strictly inside the camera rect.
                    case MotionEvent.ACTION_DOWN:
                        this.touchStartY = ev.getY();
                        float x = ev.getX();
                        float y = ev.getY();
                        if (this.cameraRect != null && this.cameraRect.left < x && this.cameraRect.right > x && this.cameraRect.top < y && this.cameraRect.bottom > y) {
                            this.startedInCamera = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (this.startedInCamera) {
                            // Releasing past a third of the height opens the camera. With a height
                            // of 1920 the limit is 640, so scrollY 700 opens it and 500 snaps
                            // back.
                            if (this.getScrollY() > this.viewHeight / 3) {
                                this.scrollTo(0, 0);
                                // With a PIN, simple mode opens the settings activity. Otherwise
                                // the camera is flagged as pending on the pattern view and the
                                // lock page is shown.
                                if (this.usePinLock) {
                                    if (this.simpleMode) {
                                        this.openSettings(false);
                                    } else {
                                        ((UnlockPatternView) this.pageViews.get(lockPageIndex).findViewById(R.id.password)).setPendingCamera(true);
                                        this.viewPager.setCurrentItem(lockPageIndex);
                                    }
                                } else {
                                    this.startCamera(null);
                                    this.unlock();
                                }
                            } else if (this.getScrollY() <= 0) {
                                // A tap with no drag plays a short bounce from 100 px above as a
                                // hint.
                                this.animateTranslate(-100F, 0F);
                            } else {
                                // A short drag animates back from its current offset while the
                                // scroll resets.
                                this.animateTranslate(-this.getScrollY(), 0F);
                                this.scrollTo(0, 0);
                            }
                        }

                        this.startedInCamera = false;
                        this.lastTouchY = 0.0F;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (this.startedInCamera) {
                            // Scrolls by the finger travel minus what is already scrolled. Moved
                            // up 300 with scrollY 200 gives scrollBy 100, total 300. A downward
                            // drag at rest gives a negative delta and is ignored, and one back
                            // past the start stops at 0, so the view never scrolls below 0.
                            int delta = (int) (this.touchStartY - this.lastTouchY);
                            int scrollY = this.getScrollY();
                            delta -= scrollY;
                            if (scrollY != 0 || delta >= 0) {
                                this.scrollBy(0, Math.max(delta, -scrollY));
                            }
                        }
                }

                // UP and CANCEL have just cleared startedInCamera, so those events still reach the
                // children.
                consumed = this.startedInCamera;
            }

            if (consumed) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens a still-image camera activity. FLAG_ACTIVITY_NEW_TASK is needed when the context is
     * not an Activity. A missing camera app is only logged.
     */
    public final void startCamera(String pkg) {
        try {
            Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openSettings(boolean password) {
        Intent intent = new Intent(this.context, SetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.context.startActivity(intent);
    }

    /**
     * Moves the view vertically from from to to pixels over 300 ms, after a 300 ms delay, speeding
     * up toward the end.
     */
    private void animateTranslate(float from, float to) {
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, from, to);
        animation.setDuration(300L);
        animation.setStartOffset(300L);
        animation.setFillEnabled(true);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this.getContext(), android.R.anim.accelerate_interpolator));
        this.startAnimation(animation);
    }

    public final void setUnlockCallback(UnlockCallback callback) {
        this.unlockCallback = callback;
    }

    /**
     * Detaches the pattern view from this view, then finishes the unlock. Any exception, including
     * one from a missing unlock callback, is caught here.
     */
    public final void unlock() {
        try {
            if (this.usePinLock) {
                ((UnlockPatternView) this.pageViews.get(lockPageIndex).findViewById(R.id.password)).setRootView(null);
            }

            this.finishUnlock();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a PIN, the user is sent to the lock page to enter it. Without one, the unlock finishes
     * at once, and no exception is caught here.
     */
    public final void requestUnlock() {
        if (this.usePinLock) {
            this.viewPager.setCurrentItem(lockPageIndex);
        } else {
            this.finishUnlock();
        }

    }

    /**
     * Hides the pager, clears the overlay, then unlocks in the style stored under key_unlock_anim.
     * Style 0 unlocks immediately and drops the callback. Styles 1 to 4 run the directional
     * animation with that number as the direction, 5 to 9 pick the other animations, and any other
     * value uses the default. setUnlockCallback must have been called first.
     */
    private void finishUnlock() {
        if (this.viewPager != null) {
            this.viewPager.setVisibility(View.GONE);
            if (this.apiAtLeast14) {
                this.dimOverlay.setAlpha(0.0F);
            }
        }

        int animType = PrefStore.getInt(this.context, "key_unlock_anim", 0);
        UnlockAnimator animator = new UnlockAnimator(this.simpleMode);
        animator.setListener(new UnlockAnimatorListener(this));
        switch (animType) {
            case 0:
                this.unlockCallback.unlock();
                this.unlockCallback = null;
                break;
            case 1:
                animator.animateDirection(this.unlockCallback.getLockView(), 500L, 0L, 1);
                break;
            case 2:
                animator.animateDirection(this.unlockCallback.getLockView(), 500L, 0L, 2);
                break;
            case 3:
                animator.animateDirection(this.unlockCallback.getLockView(), 500L, 0L, 3);
                break;
            case 4:
                animator.animateDirection(this.unlockCallback.getLockView(), 500L, 0L, 4);
                break;
            case 5:
                animator.animateQuick(this.unlockCallback.getLockView());
                break;
            case 6:
                animator.animateSimple(this.unlockCallback.getLockView());
                break;
            case 7:
                animator.animateTimed(this.unlockCallback.getLockView(), 500L, 0L);
                break;
            case 8:
                animator.animateVariant(this.unlockCallback.getLockView(), 0);
                break;
            case 9:
                animator.animateVariant(this.unlockCallback.getLockView(), 1);
                break;
            default:
                animator.animateDefault(this.unlockCallback.getLockView(), 500L, 0L);
        }

    }

    /**
     * Stores the position first. With a PIN, the notification is flagged as pending and the lock
     * page is shown. Without one, it launches at once.
     */
    private void openNotification(int position) {
        try {
            this.notificationIndex = position;
            if (this.usePinLock) {
                ((UnlockPatternView) this.pageViews.get(lockPageIndex).findViewById(R.id.password)).setPendingNotification(true);
                this.viewPager.setCurrentItem(lockPageIndex);
            } else {
                this.launchNotificationIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only in simple mode on API 14 and later, and only with at least one notification, the blur
     * overlay is shown fully and locked in place through notificationsShown.
     */
    private void showNotificationsIfAny() {
        if (this.apiAtLeast14 && this.simpleMode) {
            if (this.notifications.size() > 0) {
                this.setViewAlpha(this.dimOverlay, 1.0F);
                this.notificationsShown = true;
            }
        }

    }

    /**
     * Starts or stops the clock updater, which draws into the slide hint view. It does nothing
     * before onFinishInflate creates the updater.
     */
    private void setClockActive(boolean active) {
        if (this.clockUpdater != null) {
            if (active) {
                this.clockUpdater.start(this.slideHintView);
            } else {
                this.clockUpdater.stop(this.slideHintView);
            }
        }

    }

    /**
     * Sends the content intent of the notification chosen in openNotification, then unlocks even
     * if sending failed. An index past the end of the list is caught as well.
     */
    public final void launchNotificationIntent() {
        try {
            this.notifications.get(this.notificationIndex).contentIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.unlock();
    }

    /**
     * Uses the saved wallpaper as the background, or decodes the first bundled one if none is
     * saved. A blurred copy then goes on the overlay at alpha 0 for the swipe and panel effects.
     * The overlay is looked up here, so dimOverlay stays null until this method runs.
     */
    private void setupWallpaper() {
        this.wallpaperBitmap = LockerUtils.loadWallpaper(this.context);
        WallpaperDrawable drawable;
        if (this.wallpaperBitmap != null) {
            drawable = new WallpaperDrawable(this.wallpaperBitmap, this.context);
        } else {
            InputStream stream = this.getResources().openRawResource(Wallpaper.wallpaperIds[0].intValue());
            this.wallpaperBitmap = BitmapFactory.decodeStream(stream);
            drawable = new WallpaperDrawable(this.wallpaperBitmap, this.context);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        this.backgroundView.setBackgroundDrawable(drawable);
        this.dimOverlay = this.findViewById(R.id.bg2);
        if (this.wallpaperBitmap != null && Integer.valueOf(Build.VERSION.SDK) >= 14) {
            this.blurredBitmap = LockerUtils.blurBitmap(this.wallpaperBitmap, this.context);
            this.dimOverlay.setBackgroundDrawable(new WallpaperDrawable(this.blurredBitmap, this.context));
            this.dimOverlay.setAlpha(0.0F);
        }

    }

    /**
     * Sets the alpha only when the view exists, no notifications are shown, the panel is not fully
     * open and the API is 14 or higher. Otherwise the call is dropped.
     */
    void setViewAlpha(View view, float alpha) {
        if (view != null) {
            if (!this.notificationsShown) {
                if (!this.slideExpanded) {
                    if (this.apiAtLeast14) {
                        view.setAlpha(alpha);
                    }
                }
            }
        }

    }

    boolean isQuickPasswordShown() {
        return false;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.openNotification(position);
    }

    /**
     * Records the size read by WallpaperDrawable on its next draw and by the camera drag
     * threshold.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * Opens the camera on first use and keeps it until detach. Turning on sets torch mode and
     * starts a preview, on API 11 and later into a new SurfaceTexture. Turning off clears the
     * flash mode and stops the preview. Failures, such as a camera already in use, are only
     * logged.
     */
    @TargetApi(11)
    public final void setFlashlight(boolean on) {
        try {
            if (this.camera == null) {
                this.camera = Camera.open();
            }

            Camera.Parameters parameters = this.camera.getParameters();
            if (!on) {
                parameters.setFlashMode("off");
                this.camera.setParameters(parameters);
                this.camera.stopPreview();
            } else {
                parameters.setFlashMode("torch");
                this.camera.setParameters(parameters);
                if (ApiLevel.sdkInt >= 11) {
                    this.camera.setPreviewTexture(new SurfaceTexture(0));
                }

                this.camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects installed packages whose lowercase name contains calcul, and starts the first of
     * the first two matches that has a launch intent. If two match and only the second has one,
     * the second starts, and a third match is never tried. The view unlocks whether or not
     * anything started.
     */
    public final void openCalculator() {
        PackageManager packageManager = this.context.getPackageManager();
        ArrayList<String> packages = new ArrayList<>();

        try {
            Iterator<PackageInfo> iterator = packageManager.getInstalledPackages(0).iterator();

            while (iterator.hasNext()) {
                PackageInfo info = iterator.next();
                if (info.packageName.toLowerCase(Locale.US).contains("calcul")) {
                    packages.add(info.packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = null;

        try {
            if (packages.size() > 0) {
                intent = packageManager.getLaunchIntentForPackage(packages.get(0));
            }

            if (intent == null && packages.size() > 1) {
                intent = packageManager.getLaunchIntentForPackage(packages.get(1));
            }

            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.unlock();
    }

    /**
     * Opens the alarm screen. A failure is ignored, and the view unlocks either way.
     */
    public final void openClock() {
        try {
            Intent intent = new Intent("android.intent.action.SET_ALARM");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (Exception e) {
        }

        this.unlock();
    }

    /**
     * The volume bar sets the music stream volume with flags 0, so no volume UI is shown. The
     * brightness value, from 0 to 255, goes to the unlock callback only when one is set.
     */
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (seekbar == this.volumeSeekBar) {
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        } else if (seekbar == this.brightnessSeekBar && this.unlockCallback != null) {
            this.unlockCallback.setBrightness(progress);
        }

    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }

    /**
     * The state is a ringer mode, shown by its icon. Any other state keeps the current icon.
     */
    @Override
    public final void onStateChanged(int state) {
        int iconRes = 0;
        switch (state) {
            case AudioManager.RINGER_MODE_SILENT:
                iconRes = R.drawable.mode_mute;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                iconRes = R.drawable.mode_vibrate;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                iconRes = R.drawable.mode_ring;
        }

        if (iconRes != 0) {
            ((ThreeStateButton) this.pageViews.get(1).findViewById(R.id.ctr_mute)).setImageResource(iconRes);
        }

    }

    /**
     * Wi-Fi and Bluetooth are debounced: the value is stored and the task restarted. Tapping on
     * and then off within 500 ms applies only off, 500 ms after the second tap. Auto-rotate is
     * applied at once.
     */
    @Override
    public final void onToggled(ToggleImageButton btn, boolean value) {
        switch (btn.getId()) {
            case R.id.ctr_wifi:
                this.wifiOn = value;
                this.handler.removeCallbacks(this.wifiToggleTask);
                this.handler.postDelayed(this.wifiToggleTask, this.toggleDelayMs);
                break;
            case R.id.ctr_bluetooth:
                this.bluetoothOn = value;
                this.handler.removeCallbacks(this.bluetoothToggleTask);
                this.handler.postDelayed(this.bluetoothToggleTask, this.toggleDelayMs);
                break;
            case R.id.ctr_mute:
                try {
                    // When ringer changes are blocked, the toggle moves but the mode stays.
                    // Checked sets vibrate, unchecked sets ring.
                    if (!ControlHelper.isRingerChangeBlocked(this.context)) {
                        ControlHelper.setRingerMode(this.context, value ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ctr_orientation:
                ControlHelper.setAutoRotate(this.context, value);
        }

    }

    /**
     * Music skips send the command and re-check the play button 3 s later, and each tap restarts
     * that wait. With a PIN, calculator, camera and clock are flagged on the pattern view and the
     * lock page is shown. Without one, they run and unlock. The flashlight is debounced like
     * Wi-Fi.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_prev:
                MusicControl.sendCommand(this.context, "previous");
                this.handler.removeCallbacks(this.musicSkipTask);
                this.handler.postDelayed(this.musicSkipTask, 3000L);
                break;
            case R.id.music_play:
                // Play or pause is chosen from whether music is playing right now.
                String command = this.audioManager.isMusicActive() ? "pause" : "play";
                MusicControl.sendCommand(this.context, command);
                break;
            case R.id.music_next:
                MusicControl.sendCommand(this.context, "next");
                this.handler.removeCallbacks(this.musicSkipTask);
                this.handler.postDelayed(this.musicSkipTask, 3000L);
                break;
            case R.id.quick_calculator:
                if (this.usePinLock) {
                    ((UnlockPatternView) this.pageViews.get(lockPageIndex).findViewById(R.id.password)).setPendingCalculator(true);
                    this.slideLayout.setPanelState(SlideLayout.SlideState.COLLAPSED);
                    if (this.viewPager != null) {
                        this.viewPager.setCurrentItem(lockPageIndex);
                    }
                } else {
                    this.openCalculator();
                }
                break;
            case R.id.quick_camera:
                if (this.usePinLock) {
                    if (this.simpleMode) {
                        this.openSettings(false);
                    } else {
                        ((UnlockPatternView) this.pageViews.get(lockPageIndex).findViewById(R.id.password)).setPendingCamera(true);
                        this.viewPager.setCurrentItem(lockPageIndex);
                    }
                } else {
                    this.startCamera(null);
                    this.unlock();
                }
                break;
            case R.id.quick_clock:
                if (this.usePinLock) {
                    ((UnlockPatternView) this.pageViews.get(lockPageIndex).findViewById(R.id.password)).setPendingClock(true);
                    this.slideLayout.setPanelState(SlideLayout.SlideState.COLLAPSED);
                    if (this.viewPager != null) {
                        this.viewPager.setCurrentItem(lockPageIndex);
                    }
                } else {
                    this.openClock();
                }
                break;
            case R.id.quick_flash:
                this.handler.removeCallbacks(this.flashToggleTask);
                this.handler.postDelayed(this.flashToggleTask, this.toggleDelayMs);
        }

    }

    /**
     * Compares by key only, against the first stored item with that key. A new key is appended. A
     * known key with different non-null text is passed on as an update, which postItem applies
     * only if the id also matches. Otherwise nothing is stored and the incoming item's icon is
     * cleared. Without a notification service the adapter is null, and the resulting exception is
     * caught.
     */
    @Override
    public final void onNotificationPosted(NotificationItem item) {
        try {
            boolean changed = false;
            boolean isNew = true;
            Iterator<NotificationItem> iterator = this.notifications.iterator();

            while (iterator.hasNext()) {
                NotificationItem existing = iterator.next();
                if (!item.key.equals(existing.key)) {
                    continue;
                }

                isNew = false;
                if (item.text != null && existing.text != null && !item.text.equals(existing.text)) {
                    this.notificationAdapter.postItem(item, false);
                    changed = true;
                }
                break;
            }

            if (isNew) {
                this.notificationAdapter.postItem(item, true);
            } else if (!changed) {
                item.icon = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

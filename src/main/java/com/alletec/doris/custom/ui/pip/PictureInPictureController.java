package com.alletec.doris.custom.ui.pip;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.alletec.doris.custom.ui.R;

import java.util.ArrayList;

/** Controls picture-in-picture actions. */
public class PictureInPictureController {

  /** Listener for Picture-In-Picture event handling. */
  public interface EventListener {

    void onPictureInPicturePlay();

    void onPictureInPicturePause();

    boolean shouldEnterInPictureInPictureMode();

    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode);
  }

  private static final String ACTION_MEDIA_CONTROL = "media_control";
  private static final String EXTRA_CONTROL_TYPE = "control_type";
  private static final int REQUEST_PLAY = 1;
  private static final int REQUEST_PAUSE = 2;
  private static final int CONTROL_TYPE_PLAY = 1;
  private static final int CONTROL_TYPE_PAUSE = 2;
  /**
   * Lazily created by getInstance with no locking, so it is meant to be reached from one thread,
   * such as the main thread.
   */
  private static PictureInPictureController INSTANCE;

  private EventListener eventListener;
  private boolean isInPictureInPictureEnabled;
  private boolean isInPictureInPictureMode;

  /**
   * Receives the action events performed while the app is in Picture-In-Picture mode and forwards
   * them to the event listener.
   */
  private final BroadcastReceiver mediaControlReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Broadcasts with another action, or arriving before a listener is set, are dropped.
          if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())
              || eventListener == null) {
            return;
          }
          // A missing extra reads as 0, which matches neither control type and is ignored.
          int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
          switch (controlType) {
            case CONTROL_TYPE_PLAY:
              eventListener.onPictureInPicturePlay();
              break;
            case CONTROL_TYPE_PAUSE:
              eventListener.onPictureInPicturePause();
              break;
          }
        }
      };

  /** Shared access of {@link PictureInPictureController}. */
  public static PictureInPictureController getInstance() {
    // The first call creates the one shared instance; every later call returns that same object
    // and its listener and flags.
    if (INSTANCE == null) {
      INSTANCE = new PictureInPictureController();
    }
    return INSTANCE;
  }

  /**
   * Checks if Picture-In-Picture mode is supported on the device.
   *
   * @param context Application context.
   * @return {@code true} if supported, {@code false} otherwise.
   */
  public boolean isPictureInPictureSupported(Context context) {
    if (context == null) {
      return false;
    }
    PackageManager packageManager = context.getPackageManager();
    // Picture-in-picture needs API 26 (O) and the device feature; both must hold.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
  }

  /**
   * Checks if the Picture-In-Picture permission is granted to the app.
   *
   * @param context Application context.
   * @return {@code true} if granted, {@code false} otherwise.
   */
  public boolean isPictureInPicturePermissionGranted(Context context) {
    if (context == null) {
      return false;
    }
    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    // Below API 26 the op cannot be checked, so the permission reads as not granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int mode =
          appOpsManager.checkOpNoThrow(
              AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
              context.getApplicationInfo().uid,
              context.getPackageName());
      // Only MODE_ALLOWED counts; ignored, errored or default modes all read as denied.
      return mode == AppOpsManager.MODE_ALLOWED;
    }
    return false;
  }

  /**
   * Checks if the app is currently in Picture-In-Picture mode.
   *
   * @return {@code true} if it's in Picture-In-Picture, {@code false} otherwise.
   */
  public boolean isInPictureInPictureMode() {
    return isInPictureInPictureMode;
  }

  /** Sets Picture-In-Picture event listener. */
  public void setEventListener(EventListener eventListener) {
    this.eventListener = eventListener;
  }

  /** Sets Picture-In-Picture enabled status. */
  public void setPictureInPictureEnabled(boolean pictureInPictureEnabled) {
    this.isInPictureInPictureEnabled = pictureInPictureEnabled;
  }

  /** To perform actions to be done when picture-in-picture mode changed. */
  public void onPictureInPictureModeChanged(Context context, boolean isInPictureInPictureMode) {
    if (context == null) {
      return;
    }
    // The flag is set before the listener is told, so a listener that calls
    // isInPictureInPictureMode sees the new value.
    this.isInPictureInPictureMode = isInPictureInPictureMode;
    if (eventListener != null) {
      eventListener.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }
    if (isInPictureInPictureMode) {
      // The receiver is only registered while in picture-in-picture, so action broadcasts reach
      // the listener only then.
      // Not exported: only this app's own PendingIntents send these broadcasts, and Android 14
      // refuses a runtime receiver that does not say. Before Android 13 a signature permission of
      // the app (declared in its manifest) keeps other apps out.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(mediaControlReceiver, new IntentFilter(ACTION_MEDIA_CONTROL),
            Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(mediaControlReceiver, new IntentFilter(ACTION_MEDIA_CONTROL),
            context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
      }
    } else {
      // Leaving picture-in-picture when the receiver was never registered throws
      // IllegalArgumentException, which is swallowed so the mode change still completes.
      try {
        context.unregisterReceiver(mediaControlReceiver);
      } catch (IllegalArgumentException e) {
        // The receiver was not registered.
      }
    }
  }

  /** Notifies the listener to play when the activity starts while in picture-in-picture mode. */
  public void onActivityStarted() {
    if (eventListener != null) {
      if (isInPictureInPictureMode) {
        eventListener.onPictureInPicturePlay();
      }
    }
  }

  /** Notifies the listener to pause when the activity stops while in picture-in-picture mode. */
  public void onActivityStopped() {
    if (eventListener != null) {
      if (isInPictureInPictureMode) {
        eventListener.onPictureInPicturePause();
      }
    }
  }

  /**
   * Enter into picture in picture mode - if PIP is supported, allowed, and ready.
   *
   * @param context Application context.
   */
  public void enterInPictureInPicture(Context context) {
    Activity activity = (Activity) context;
    if (activity == null) {
      return;
    }
    if (isInPictureInPictureEnabled
        && !isInPictureInPictureMode
        && isPictureInPictureSupported(context)
        && isPictureInPicturePermissionGranted(context)) {
      if (eventListener != null && eventListener.shouldEnterInPictureInPictureMode()) {
        // The flag is set here before the system reports the change, so a second call before
        // onPictureInPictureModeChanged does not enter again.
        isInPictureInPictureMode = true;
        // Default params with no actions; onIsPlayingChanged supplies the play or pause action
        // afterwards. The flag falls back when the system declines.
        isInPictureInPictureMode = activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
      }
    }
  }

  /**
   * Updates picture-in-picture state.
   *
   * @param context  application context.
   * @param isPlayWhenReady playback is playing.
   */
  public void onIsPlayingChanged(Context context, boolean isPlayWhenReady) {
    if (isInPictureInPictureEnabled
        && isPictureInPictureSupported(context)
        && isPictureInPicturePermissionGranted(context)) {
      Activity activity = (Activity) context;
      if (context == null) {
        return;
      }
      // While playing, the single action offered is pause; while paused it is play, so the button
      // always toggles the current state.
      if (isPlayWhenReady) {
        updatePictureInPictureActions(
            activity,
                R.drawable.ic_pip_pause,
                R.string.exo_controls_pause_description,
            CONTROL_TYPE_PAUSE,
            REQUEST_PAUSE);
      } else {
        updatePictureInPictureActions(
            activity,
                R.drawable.ic_pip_play,
                R.string.exo_controls_play_description,
            CONTROL_TYPE_PLAY,
            REQUEST_PLAY);
      }
    }
  }

  private void updatePictureInPictureActions(
      Activity activity,
      int iconId,
      int titleResId,
      int controlType,
      int requestCode) {
    // A finishing activity, disabled feature or unsupported device gets no params update.
    if (activity == null || activity.isFinishing() || !isInPictureInPictureEnabled
        || !isPictureInPictureSupported(activity)) {
      return;
    }
    PictureInPictureParams.Builder pictureInPictureParamsBuilder =
        new PictureInPictureParams.Builder();
    final ArrayList<RemoteAction> actions = new ArrayList<>();
    // Play and pause use different request codes so their two PendingIntents stay distinct and
    // each keeps its own control-type extra. FLAG_IMMUTABLE keeps the system from changing the
    // extra.
    PendingIntent intent =
        PendingIntent.getBroadcast(
            activity,
            requestCode,
            new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
            PendingIntent.FLAG_IMMUTABLE);
    Icon icon = Icon.createWithResource(activity, iconId);
    String title = activity.getString(titleResId);
    // The same string serves as both title and content description.
    actions.add(new RemoteAction(icon, title, title, intent));
    pictureInPictureParamsBuilder.setActions(actions);
    activity.setPictureInPictureParams(pictureInPictureParamsBuilder.build());
  }
}

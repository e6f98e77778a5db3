/*
 * Host harness for the app under Robolectric (not part of the app): it launches the manifest's
 * launcher activity in the app Robolectric creates from the manifest, and from then on plays the
 * system's part: it runs the main looper while the app's background work goes on, starts each
 * activity the app asks for (when the manifest declares it), hands results back to the activity
 * that asked for them, grants the runtime permissions the app requests (as a user tapping Allow),
 * gives each SurfaceView of the screen shown a surface of the view's size (its holder callbacks)
 * and takes it away when the screen hides, and saves a PNG of every screen it shows under
 * target/screens/ (the build folder's screens/ when Maven is given -DbuildDir).
 */
package icg.telecomanda.pantallas.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import icg.common.android.guice.activity.GuiceActivity;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.Dependencies;
import icg.telecomanda.pantallas.dialogError.ShowError;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class AppRunner {

    /**
     * Lets TabHost run its own code, as on a device, in place of Robolectric's default shadow (which
     * keeps tabs in a list and leaves the TabWidget empty); tests that use this harness name it,
     * RealTabSpec and EmbeddedActivities in their {@code @Config(shadows = ...)}.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** Its tab specs, likewise. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Starts a tab's activity embedded in its parent, as LocalActivityManager does on a device
     * (Robolectric's ActivityThread cannot launch it): created, started and resumed with the parent
     * as getParent(), its window handed to the TabHost.
     */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        @RealObject
        private LocalActivityManager manager;
        private final Map<String, Activity> started = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // A tab shown again gets the activity it already has, as on a device.
            Activity running = started.get(id);
            if (running != null)
                return running.getWindow();
            Field parentField = LocalActivityManager.class.getDeclaredField("mParent");
            parentField.setAccessible(true);
            Activity parent = (Activity) parentField.get(manager);
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            shadowOf(controller.get()).setParent(parent);
            controller.create().start().postCreate(null).resume();
            started.put(id, controller.get());
            return controller.get().getWindow();
        }
    }

    /** One running activity, with the request that started it (-1 when no result was asked for). */
    private static class Running {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Running(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The surface the system gives a SurfaceView while its screen shows: a bitmap of the view's
     * size that one thread at a time draws on between lockCanvas and unlockCanvasAndPost.
     */
    private static class ViewSurface implements SurfaceHolder {
        final SurfaceView view;
        final Bitmap bitmap;
        final ReentrantLock lock = new ReentrantLock();
        volatile boolean valid = true;
        final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return valid;
            }
        };

        ViewSurface(SurfaceView view) {
            this.view = view;
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }

        @Override public void addCallback(Callback callback) { view.getHolder().addCallback(callback); }
        @Override public void removeCallback(Callback callback) { view.getHolder().removeCallback(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Surface getSurface() { return surface; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Canvas lockCanvas() { return lockCanvas(null); }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            lock.lock();
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            if (lock.isHeldByCurrentThread())
                lock.unlock();
        }

        List<Callback> callbacks() {
            return new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks());
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    private static final Map<Activity, List<ViewSurface>> surfaces = new HashMap<>();
    private static AppRunner last;
    private final List<PermissionsRequest> answered = new ArrayList<>();
    private final Deque<Running> stack = new ArrayDeque<>();
    private final List<String> shown = new ArrayList<>();
    private final List<Intent> handedOut = new ArrayList<>();
    private final Map<String, Function<Intent, Instrumentation.ActivityResult>> answers = new HashMap<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final File screens;
    private Dialog lastDialog;
    private Bitmap display;

    /**
     * A new device: the app's process starts afresh (Robolectric keeps the classes, and so the
     * statics, of earlier tests; the injector holding the app's settings, its getter, the
     * current activity, the progress notice and the error box's listener go; the screen an earlier device left shown is paused, its surfaces gone).
     */
    public AppRunner(String screensFolder) {
        for (Activity shown : new ArrayList<>(surfaces.keySet()))
            hideSurfaces(shown);
        if (last != null && !last.stack.isEmpty() && !last.top().isFinishing())
            last.stack.peek().controller.pause();
        last = this;
        try {
            for (Field field : new Field[] {Dependencies.class.getDeclaredField("injector"), InjectorAccess.class.getDeclaredField("injectorGetter"),
                    GuiceActivity.class.getDeclaredField("currentActivity"), Progress.class.getDeclaredField("implementation"),
                    ShowError.class.getDeclaredField("listener")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        screens = new File(new File(System.getProperty("buildDir", "target"), "screens"), screensFolder);
        screens.mkdirs();
    }

    /**
     * Starts the manifest's launcher activity, as tapping the app's icon does; activities left from
     * an earlier launch are dropped, while the process (its statics) and the app's files stay.
     */
    public Activity launch() throws Exception {
        for (Running running : stack)
            hideSurfaces(running.controller.get());
        stack.clear();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        List<ResolveInfo> launchers = application.getPackageManager().queryIntentActivities(main, 0);
        ActivityInfo info = launchers.get(0).activityInfo;
        main.setComponent(new ComponentName(info.packageName, info.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(main, -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Simple names of the activities shown so far, in order. */
    public List<String> shown() {
        return shown;
    }

    /** Intents the app handed to the system or to other apps (not its own activities), in order. */
    public List<Intent> handedOut() {
        return handedOut;
    }

    /** Runs the app until the condition holds, following started activities and results. */
    public void runUntil(String what, BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                step();
                return;
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for " + what + "; screens: " + shown + ", top: " + top());
            Thread.sleep(20);
        }
    }

    /** Runs until the top activity is of the given class. */
    public <T extends Activity> T runUntilShown(Class<T> type, long timeoutMillis) throws Exception {
        runUntil(type.getSimpleName(), () -> type.isInstance(top()), timeoutMillis);
        return type.cast(top());
    }

    /**
     * The dialog showing on top of the top activity (or of a tab embedded in it) now, if any: as on
     * a device, the dialogs of an activity below it or gone stay out of sight.
     */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity))
                context = ((ContextWrapper) context).getBaseContext();
            Activity owner = context instanceof Activity ? (Activity) context : null;
            if (dialogs.get(i).isShowing() && (owner == null || owner == top() || owner.getParent() == top()))
                return dialogs.get(i);
        }
        return null;
    }

    /** The message box showing now (not a progress notice), if any. */
    public AlertDialog alert() {
        Dialog dialog = dialog();
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) ? (AlertDialog) dialog : null;
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent service = shadowOf(application).getNextStartedService();
        if (service != null && services.containsKey(service.getComponent()))
            services.get(service.getComponent()).withIntent(service).startCommand(0, shown.size());
        Intent stopped = shadowOf(application).getNextStoppedService();
        if (stopped != null && services.containsKey(stopped.getComponent()))
            services.remove(stopped.getComponent()).destroy();
        Running current = stack.peek();
        if (current == null)
            return;
        Activity activity = current.controller.get();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && !answered.contains(asked)) {
            answered.add(asked);
            shadowOf(application).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            return;
        }
        showSurfaces(activity);
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next != null) {
            ActivityInfo info = resolve(next.intent);
            if (info != null) {
                hideSurfaces(activity);
                if (!activity.isFinishing())
                    current.controller.pause();
                start(next.intent, next.requestCode);
            } else if (answers.containsKey(next.intent.getAction())) {
                Instrumentation.ActivityResult result = answers.get(next.intent.getAction()).apply(next.intent);
                shadowOf(activity).receiveResult(next.intent, result.getResultCode(), result.getResultData());
            } else
                handedOut.add(next.intent);
            return;
        }
        if (activity.isFinishing()) {
            stack.pop();
            hideSurfaces(activity);
            current.controller.pause().stop().destroy();
            Running caller = stack.peek();
            if (caller != null) {
                if (current.requestCode >= 0)
                    shadowOf(caller.controller.get()).receiveResult(current.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                if (!caller.controller.get().isFinishing())
                    caller.controller.resume();
                shoot(caller.controller.get());
            }
            return;
        }
        Dialog dialog = dialog();
        if (dialog != null && dialog != lastDialog)
            shoot(activity);
        else
            frame(activity);
    }

    /** The display draws the screen again when its views changed, as each frame does on a device (the custom-drawn grids place their items as they draw). */
    private void frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0 || !decor.isDirty())
            return;
        if (display == null || display.getWidth() != decor.getWidth() || display.getHeight() != decor.getHeight())
            display = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(display));
    }

    /**
     * As the window manager does for a shown screen: each SurfaceView laid out with a size gets a
     * surface of that size, its holder's callbacks told that it was created and what size it has.
     */
    private void showSurfaces(Activity activity) {
        List<ViewSurface> given = surfaces.computeIfAbsent(activity, a -> new ArrayList<>());
        for (SurfaceView view : find(activity.getWindow().getDecorView(), SurfaceView.class)) {
            if (view.getWidth() <= 0 || view.getHeight() <= 0 || given.stream().anyMatch(s -> s.view == view))
                continue;
            ViewSurface surface = new ViewSurface(view);
            given.add(surface);
            for (SurfaceHolder.Callback callback : surface.callbacks())
                callback.surfaceCreated(surface);
            for (SurfaceHolder.Callback callback : surface.callbacks())
                callback.surfaceChanged(surface, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
    }

    /** When the screen hides, its surfaces go: the holders' callbacks are told they are destroyed. */
    private void hideSurfaces(Activity activity) {
        List<ViewSurface> given = surfaces.remove(activity);
        if (given != null)
            for (ViewSurface surface : given) {
                for (SurfaceHolder.Callback callback : surface.callbacks())
                    callback.surfaceDestroyed(surface);
                surface.valid = false;
            }
    }

    /** Taps the middle of the view, as a finger does. */
    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the view at (x, y) of its own coordinates. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The views of the given type in the tree under root (root included), in drawing order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** The manifest's activity for an explicit intent of this app, or null when the system would handle it elsewhere. */
    private ActivityInfo resolve(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !application.getPackageName().equals(component.getPackageName()))
            return null;
        try {
            return application.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError("Activity not declared in the manifest: " + component.getClassName());
        }
    }

    /**
     * Another app installed on the device (a host program): the app's intents with this action
     * resolve to it, and each one it is started with is answered with the result that the given
     * function, playing that app, makes of the intent the app sent.
     */
    public void answer(String action, Function<Intent, Instrumentation.ActivityResult> otherApp) {
        ComponentName component = new ComponentName("host." + action, action);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(component, filter);
        answers.put(action, otherApp);
    }

    /**
     * Runs one of the app's own services as the system does: its binds answered with its onBind,
     * each start the app makes delivered to its onStartCommand, destroyed when the app stops it.
     */
    public void runService(Class<? extends Service> type) {
        Intent intent = new Intent(application, type);
        ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
        services.put(intent.getComponent(), service);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
    }

    /**
     * A Bluetooth device paired with this one and switched on; the RFCOMM link the app opens to it
     * reaches the device's stand-in listening on 127.0.0.1 at the given port.
     */
    public static void pairBluetooth(String name, String address, int port) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> paired = new HashSet<>(adapter.getBondedDevices());
        paired.add(device);
        shadowOf(adapter).setBondedDevices(paired);
        BluetoothLink.ports.put(address, port);
    }

    /** A device's RFCOMM socket knows the device it was made for, as the system's does (Robolectric's knows none); tests name it in their shadows. */
    @Implements(BluetoothDevice.class)
    public static class BluetoothSocketMaker extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ReflectionHelpers.setField(socket, "mDevice", device);
            return socket;
        }
    }

    /** An RFCOMM socket whose link is a loopback connection to the paired device's stand-in (pairBluetooth); tests name it in their shadows. */
    @Implements(BluetoothSocket.class)
    public static class BluetoothLink extends ShadowBluetoothSocket {
        static final Map<String, Integer> ports = new HashMap<>();
        @RealObject
        private BluetoothSocket socket;
        private Socket link;
        private InputStream in;
        private OutputStream out;

        @Implementation
        protected void connect() throws IOException {
            Integer port = ports.get(socket.getRemoteDevice().getAddress());
            if (port == null)
                throw new IOException("Device out of reach");
            link = new Socket(InetAddress.getLoopbackAddress(), port);
            in = link.getInputStream();
            out = link.getOutputStream();
        }

        @Implementation
        protected boolean isConnected() {
            return link != null && !link.isClosed();
        }

        @Implementation
        protected InputStream getInputStream() {
            return in;
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return out;
        }

        @Implementation
        protected void close() throws IOException {
            if (link != null)
                link.close();
        }
    }

    private void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!stack.isEmpty() && requestCode >= 0)
            shadowOf(controller.get()).setCallingActivity(stack.peek().controller.get().getComponentName());
        stack.push(new Running(controller, intent, requestCode));
        controller.setup();
        shown.add(type.getSimpleName());
        shoot(controller.get());
    }

    /** Saves a PNG of the screen shown now (the top activity, with its dialog if one shows). */
    public void shoot() throws Exception {
        shoot(top());
    }

    /**
     * Trusts the certificate of a PKCS12 key store from now on, as a user installing a certificate
     * on the device does: the app's default TLS trust then holds it (and only it, on this JVM);
     * null goes back to the JVM's own trust.
     */
    public static void trustCertificate(File keyStore, String password) {
        String[][] settings = {{"javax.net.ssl.trustStore", keyStore == null ? null : keyStore.getPath()},
                {"javax.net.ssl.trustStoreType", "PKCS12"}, {"javax.net.ssl.trustStorePassword", password}};
        for (String[] setting : settings)
            if (keyStore == null)
                System.clearProperty(setting[0]);
            else
                System.setProperty(setting[0], setting[1]);
    }

    /** Draws the activity's window, and the dialog over it if one shows, into the next PNG. */
    private void shoot(Activity activity) throws Exception {
        // Lets the window transitions and layout passes of the screen run to their end first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        showSurfaces(activity);
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // A surface shows through its view's place in the window.
        for (ViewSurface surface : surfaces.getOrDefault(activity, new ArrayList<>())) {
            int[] at = new int[2];
            surface.view.getLocationInWindow(at);
            surface.lock.lock();
            try {
                canvas.drawBitmap(surface.bitmap, at[0], at[1], null);
            } finally {
                surface.lock.unlock();
            }
        }
        Dialog dialog = lastDialog = dialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File file = new File(screens, String.format("%02d-%s.png", screens.list().length + 1, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * The start: does the host program's part for one module. It makes an Activity and a page,
 * builds the named module, calls its methods with the given JSON, forwards activity results, and
 * prints every callback, toast, log line, spoken prompt and what each opened screen shows.
 *
 *   mvn -q test -Dtest=HostExample -Dmodule=ipsmap -Dcalls='init:{"appKey":"demoAppKey"};isInThisMap:{"mapId":"lGaWCUtqoj"}'
 *
 * -Dcalls   method:JSON;method:JSON  a module method, or one of the host's own steps:
 *           back: (back key on the top screen), tap:<view id name, or the text a view shows> (a
 *           person's tap on the top screen or its dialog), tapmap: (a tap at the map view's centre),
 *           type:<view id name>=<text> (typed, then the search key), speak:<text> (the phone's
 *           speech recognizer hears it and answers the screen that asked),
 *           feed:lon,lat,floor (the position the beacons would give; lon,lat alone: no fix), compass:accuracy,pitch,roll
 *           (the compass: accuracy 0-3, below 2 asks for calibration), wait:<seconds>
 * -Dlink    a shared link handed to ShareActivity, as the phone does
 * -Dgrant   true: the camera permission is granted, as a tap on the system prompt would
 * -Dsails.location=lon,lat,floor  the engine starts with that fix
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private MDWebview page;
    private MDModule module;
    private int printedCallbacks, printedToasts, printedSpeech;
    private TextToSpeech speech;
    private Activity listener; // the screen that asked the speech recognizer
    private Intent listening;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-phone"); // the phone's id
        if (Boolean.getBoolean("grant")) shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        screens.push(host);
        page = new MDWebview();
        String name = System.getProperty("module", "ipsmap");
        module = (MDModule) Class.forName("com.pelronor.hybird.module." + name + ".MD" + ("ipsmap".equals(name) ? "ipsmap" : "JYBFace"))
                .getConstructor(android.content.Context.class, MDWebview.class).newInstance(host, page);
        System.out.println("module " + module.getClass().getSimpleName());
        int id = 0;
        for (String call : System.getProperty("calls", "").split(";(?=[a-zA-Z]+:)")) {
            if (call.trim().isEmpty()) continue;
            String method = call.substring(0, call.indexOf(':')).trim();
            String arg = call.substring(call.indexOf(':') + 1).trim();
            System.out.println("> " + method + " " + arg);
            double seconds = 3;
            switch (method) {
                case "back": screens.peek().onBackPressed(); break;
                case "tap": find(arg).performClick(); break;
                case "tapmap": {
                    View map = find(screens.peek().getWindow().getDecorView(), v -> v.getClass().getName().equals("com.sails.engine.SAILSMapView"));
                    map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
                    break;
                }
                case "speak":
                    shadowOf(listener).receiveResult(listening, Activity.RESULT_OK,
                            new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(arg))));
                    break;
                case "type": { // text typed into a box, then the keyboard's search key
                    TextView box = (TextView) find(arg.substring(0, arg.indexOf('=')));
                    box.setText(arg.substring(arg.indexOf('=') + 1));
                    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                    break;
                }
                case "feed": {
                    String[] p = arg.split(",");
                    Class.forName("com.sails.engine.SAILS").getMethod("feedLocation", double.class, double.class, String.class)
                            .invoke(null, Double.parseDouble(p[0]), Double.parseDouble(p[1]), p.length > 2 ? p[2] : null);
                    break;
                }
                case "compass": {
                    String[] p = arg.split(",");
                    Class.forName("com.sails.engine.SAILS").getMethod("feedCalibration", int.class, float.class, float.class)
                            .invoke(null, Integer.parseInt(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
                    break;
                }
                case "wait": seconds = Double.parseDouble(arg); break;
                default:
                    module.getClass().getMethod(method, String.class, String.class).invoke(module, arg, "cb" + (++id));
                    seconds = 12;
            }
            settle(seconds);
        }
        String link = System.getProperty("link");
        if (link != null) {
            System.out.println("> link " + link);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
            intent.setClassName(app, "com.pelronor.hybird.module.ipsmap.ShareActivity");
            open(intent, -1);
            settle(12);
        }
        module.clean();
        settle(1);
    }

    /** Lets the screens run for the given time, as the phone would, and prints what happened. */
    private void settle(double seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            ShadowActivity.IntentForResult started = shadowOf(screens.peekLast()).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() == null) {
                System.out.println("system asks: " + started.intent.getAction());
                if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(started.intent.getAction())) {
                    listener = screens.peek();
                    listening = started.intent;
                }
            }
            else if (started != null) open(started.intent, started.requestCode);
            Activity top = screens.peek();
            if (screens.size() > 1 && top.isFinishing()) {
                screens.pop();
                int code = requestCodes.pop();
                System.out.println("screen closed: " + top.getClass().getSimpleName() + " result " + shadowOf(top).getResultCode());
                if (code >= 0 && screens.size() > 1) shadowOf(screens.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                else if (code >= 0) module.onActivityResult(code, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
            while (printedToasts < ShadowToast.shownToastCount()) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                printedToasts = ShadowToast.shownToastCount();
            }
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts != null && tts != speech) { // the phone's speech engine is there
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                speech = tts;
                printedSpeech = 0;
            }
            while (tts != null && printedSpeech < shadowOf(tts).getSpokenTextList().size())
                System.out.println("speaks: " + shadowOf(tts).getSpokenTextList().get(printedSpeech++));
            while (printedCallbacks < page.callbacks.size()) {
                CallbackInfo info = page.callbacks.get(printedCallbacks++);
                System.out.println("callback " + info);
            }
        }
        Activity top = screens.peek();
        if (screens.size() > 1) System.out.println("screen " + top.getClass().getSimpleName() + " shows: " + texts(top.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("dialog shows: " + texts(dialog.getWindow().getDecorView()));
    }

    /** A view of the top screen, or of its dialog, by its id name, else a shown view with that text. */
    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = screens.peek().findViewById(id);
        if (view == null && dialog != null) view = dialog.findViewById(id);
        Predicate<View> shows = v -> v instanceof TextView && idName.equals(((TextView) v).getText().toString());
        if (view == null && dialog != null && dialog.isShowing()) view = find(dialog.getWindow().getDecorView(), shows);
        return view != null ? view : find(screens.peek().getWindow().getDecorView(), shows);
    }

    /** The first shown view in the tree that matches. */
    private static View find(View view, Predicate<View> matches) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (matches.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), matches);
            if (found != null) return found;
        }
        return null;
    }

    private void open(Intent intent, int requestCode) throws Exception {
        System.out.println("opens " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
        requestCodes.push(requestCode);
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            return t.length() > 0 ? "[" + t + "] " : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}

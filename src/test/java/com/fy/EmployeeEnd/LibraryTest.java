/*
 * Checks library helpers the app relies on: Glide picture loaders and their transformations,
 * dip2px, StatusBarHeightView, the notification socket and the HTTP requester. Pictures are
 * checked by sampling bitmap pixels against two colours the backend's files are expected to have,
 * F1 for the employee's avatar and F2 for the file named F2. Native graphics mode makes
 * Robolectric decode and transform real bitmaps, so these pixel values are meaningful. The socket
 * test shortens the heartbeat and always restores it and stops the connection in a finally block,
 * so later tests start without a live socket.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvodex.SocketUtil;
import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.loginactivity.Login_Activity;
import com.fy.EmployeeEnd.ui.minefragment.activity.PersonalInfor_Activity;

import core.library.com.Utils.GlideUtils;
import core.library.com.Utils.ImmersionUtils.StatusBarHeightView;
import core.library.com.http.BaseModel;
import core.library.com.http.HttpRequst;
import core.library.com.http.HttpResponse;
import core.library.com.http.Method;
import core.library.com.http.wsSocket.WsManager;

import java.util.ArrayList;
import java.util.List;

import java.util.stream.IntStream;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest extends BackendTest {
    /**
     * Opaque ARGB colours: F1 is expected at the avatar's centre, F2 at the centre of the F2 file.
     */
    private static final int F1 = 0xFF006F6B, F2 = 0xFFF54966;
    /**
     * Text the socket shows as a toast when the server answers a heartbeat.
     */
    private static final String PONG = "{\"action\":\"pong\"}";

    /** The picture's pixel at a fraction of its width and height, or 1 while no picture is shown. */
    private static int px(ImageView v, float fx, float fy) {
        Drawable d = v.getDrawable();
        // 1 can never equal F1 or F2 and has no alpha, so an await on a colour keeps polling until
        // a bitmap is actually shown.
        if (!(d instanceof BitmapDrawable)) return 1;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Maps the fraction onto the last pixel index: on a 32 px bitmap, 0.5 gives (int)(0.5*31)
        // = 15 and 1 gives 31, so 0 and 1 address the two edges.
        return b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1)));
    }

    private static ImageView view(Activity a) {
        ImageView v = new ImageView(a);
        // A fixed 32 by 32 size lets Glide size the request although these views are never
        // attached to a window.
        v.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
        return v;
    }

    @Test
    public void glideLoadersShowServerPicturesWithTheirTransformations() throws Exception {
        logIn(PHONE, PASSWORD);
        PersonalInfor_Activity me = Robolectric.buildActivity(PersonalInfor_Activity.class).setup().get();
        ImageView avatar = me.findViewById(R.id.heard_imageview);
        await(() -> px(avatar, .5f, .5f) == F1);
        // A transparent corner around an F1 centre shows the avatar is drawn with its corners cut
        // away.
        assertEquals(0, Color.alpha(px(avatar, 0, 0)));

        // Builds the picture address from the test base URL by swapping its "/api/" part for
        // "/files/F2".
        String url = System.getProperty("app.baseurl").replace("/api/", "/files/F2");
        ImageView plain = view(me), round = view(me), corner = view(me), blur = view(me), gray = view(me);
        GlideUtils.loadImage(me, url, plain);
        GlideUtils.loadRoundCircleImage(me, url, round);
        GlideUtils.loadCustRoundCircleImage(me, url, corner, RoundedCornersTransformation.CornerType.TOP_LEFT);
        GlideUtils.loadBlurImage(me, url, blur, 10);
        GlideUtils.loadBlackImage(me, url, gray);
        // The gray loader is left out because its centre is not meant to stay F2.
        for (ImageView v : new ImageView[] {plain, round, corner, blur}) await(() -> px(v, .5f, .5f) == F2);
        assertEquals(F2, px(plain, 0, 0));
        // The sum is zero only if all three corners are fully transparent: both opposite corners
        // of the round picture and the top-left one of the corner-rounded picture.
        assertEquals(0, Color.alpha(px(round, 0, 0)) + Color.alpha(px(round, 1, 1)) + Color.alpha(px(corner, 0, 0)));
        // With only TOP_LEFT rounded, the opposite corner keeps the picture's own colour.
        assertEquals(F2, px(corner, 1, 1));
        await(() -> px(gray, .5f, .5f) != 1);
        int g = px(gray, .5f, .5f);
        // Equal channels mean gray, and a red above zero means it is not simply black.
        assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g) && Color.red(g) > 0);
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void dip2pxRoundsByTheScreenDensity() {
        Activity a = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // At 420dpi the density is 2.625, and 3 shows the result is rounded to nearest; truncation
        // would give 2.
        assertEquals(3, GlideUtils.dip2px(a, 1)); // 2.625 px
        // 80 times 2.625 is exactly 210, so no rounding is involved.
        assertEquals(210, GlideUtils.dip2px(a, 80));
    }

    @Test
    public void statusBarHeightViewTakesTheStatusBarAsPaddingOrAsHeight() {
        Activity a = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // The platform's own status bar height, which the view is expected to reproduce.
        int bar = a.getResources().getDimensionPixelSize(a.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(bar > 0);
        // BaseActivity sets the status bar up once its layout is in, so the screen's root keeps the bar's room.
        assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
        // Without a use_type attribute the view reserves the bar's room as top padding.
        assertEquals(bar, new StatusBarHeightView(a, null).getPaddingTop());

        StatusBarHeightView height = new StatusBarHeightView(a,
                Robolectric.buildAttributeSet().addAttribute(R.attr.use_type, "use_height").build());
        height.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // With use_height the bar becomes the measured height instead: no padding, the exact 300
        // width kept and the exact 500 height overridden by the bar.
        assertEquals(0, height.getPaddingTop());
        assertEquals(300, height.getMeasuredWidth());
        assertEquals(bar, height.getMeasuredHeight());
    }

    /** Runs the main looper for the given time and tells whether a pong was shown meanwhile. */
    private static boolean pongWithin(long millis) throws Exception {
        // Clearing earlier toasts first means only a pong shown during this window counts.
        ShadowToast.reset();
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
        return ShadowToast.showedToast(PONG);
    }

    @Test
    public void socketShowsServerTextsKeepsAHeartbeatAndStops() throws Exception {
        Intent intent = logIn(PHONE, PASSWORD);
        // A short heartbeat setting makes pongs arrive within the 600 ms windows below; the
        // finally block sets it back to 0.
        SocketUtil.Companion.setKeepSend(200);
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            SocketUtil socket = SocketUtil.Companion.getInstance();
            // The pending count depends on the backend's data, so any count from 0 to 19 is
            // accepted.
            await(() -> IntStream.range(0, 20).anyMatch(n -> ShadowToast.showedToast(
                    "{\"action\":\"notice\",\"employeeId\":\"E1\",\"pendingCount\":" + n + ",\"message\":\"您有" + n + "个待处理工单\"}")));
            // Two windows in a row, each with its own pong, show the heartbeat repeats rather than
            // firing once.
            assertTrue(pongWithin(600) && pongWithin(600));
            // A new main screen connects again: the first connection is closed, not left open beside it.
            WsManager first = socket.getWsManager();
            Robolectric.buildActivity(MainActivity.class, intent).setup();
            await(() -> !first.isWsConnected() && socket.getWsManager() != first && socket.getWsManager().isWsConnected());
            // Empty and null texts are not sent and report false.
            assertFalse(socket.send(""));
            assertFalse(socket.send(null));

            main.pause().stop().destroy();
            // Destroying the main screen closes the connection and clears the heartbeat timer, so
            // no pong comes within the next second.
            assertFalse(socket.getWsManager().isWsConnected());
            assertNull(socket.getTimer());
            assertFalse(pongWithin(1000));

            // Closed: send connects again first, then the text goes out and is answered.
            assertTrue(socket.send(socket.createMessage("ping")));
            await(() -> ShadowToast.showedToast(PONG));
        } finally {
            SocketUtil.Companion.setKeepSend(0);
            SocketUtil.Companion.getInstance().stopConnect();
        }
    }

    @Test
    public void putAndDeleteWithoutParamsAnswerAndAnUntypedCallbackGetsAnError() throws Exception {
        Robolectric.buildActivity(Login_Activity.class).setup();
        List<Object> got = new ArrayList<>();
        // PUT and DELETE without parameters both reach the server, whose reply message is checked
        // below.
        for (Method m : new Method[] {Method.PUT, Method.DELETE})
            HttpRequst.getInstance().go("dict/apidict/getDictList", null, null, m, new HttpResponse<BaseModel>() {
                @Override
                public void onResponse(BaseModel data) {
                    got.add(data.getMessage());
                }
            });
        // A raw HttpResponse with no type argument cannot take the reply, so the failure arrives
        // in onError as a ClassCastException.
        HttpRequst.getInstance().go("dict/apidict/getDictList", new HttpResponse() {
            @Override
            public void onError(Exception e, String state) {
                got.add(e.getClass());
            }
        });
        // Two replies plus one error make three entries once every callback has run.
        await(() -> got.size() == 3);
        assertEquals(2, got.stream().filter("字典类型不存在"::equals).count());
        assertTrue(got.contains(ClassCastException.class));
    }
}

package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A game open for booking, as the booking list and the welfare entries open it: the page shows
 * the stand-in's topic, and the booking dialog books it with the SMS code the stand-in sends.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBookingTest {

    private static final int TOPIC = 401;
    private static final String PHONE = "13912345678";

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGameIsBookedWithTheSmsCodeAndASecondBookingIsAlreadyBooked() throws Exception {
        Activity page = openTopic();
        String shown = AppDriver.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Star Fleet]"));
        assertTrue(shown, shown.contains("[2024-07-01 上线]"));

        Dialog dialog = openDialog(page);
        ((EditText) dialog.findViewById(R.id.phone_number)).setText(PHONE);
        tap(dialog.findViewById(R.id.get_captcha));
        String code = awaitCode();
        ((EditText) dialog.findViewById(R.id.captcha)).setText(code);
        tap(dialog.findViewById(R.id.tv_game_booking_commit));
        awaitToast(context.getString(R.string.booking_successfull));
        TextView book = (TextView) page.findViewById(R.id.btn_book);
        assertEquals(context.getString(R.string.game_book_successfully), book.getText().toString());
        assertFalse(book.isEnabled());

        // the same phone on a device that kept nothing: the server knows the booking
        PrefUtil.put("key_booked_topic_" + TOPIC, 0);
        com.melrevik.util.AppSettings2.setBookedPhone("");
        Activity again = openTopic();
        Dialog second = openDialog(again);
        ((EditText) second.findViewById(R.id.phone_number)).setText(PHONE);
        tap(second.findViewById(R.id.get_captcha));
        awaitToast(context.getString(R.string.booked_successfull));
        assertEquals(context.getString(R.string.game_book_successfully),
                ((TextView) again.findViewById(R.id.btn_book)).getText().toString());
    }

    @Test
    public void anEmptyPhoneIsRefusedInTheDialogAndSendsNothing() throws Exception {
        Dialog dialog = openDialog(openTopic());
        tap(dialog.findViewById(R.id.get_captcha));
        assertEquals(context.getString(R.string.wrong_phone_numer),
                ((TextView) dialog.findViewById(R.id.warning)).getText().toString());
        AppDriver.settle();
        for (RecordedRequest request : server.requests()) {
            assertFalse("no code is asked for", "sendSmsCode".equals(request.d()));
        }
    }

    private Activity openTopic() throws Exception {
        Activity page = AppDriver.start(new Intent(context, ClassifyActivity.class)
                .setAction("show_game_booking_page").putExtra("topic_id", TOPIC));
        AppDriver.settle();
        return page;
    }

    private static Dialog openDialog(Activity page) {
        tap(page.findViewById(R.id.btn_book));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the booking dialog shows", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String awaitCode() throws InterruptedException {
        for (int i = 0; i < 200 && server.bookingCode(TOPIC, PHONE) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        String code = server.bookingCode(TOPIC, PHONE);
        assertNotNull("the stand-in sent a code", code);
        return code;
    }

    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void tap(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.telreren.multitextersms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import smsservice.SmsService;

/** Runs the app under Robolectric against the SMS service stand-in, started once for the run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        if (System.getProperty("multitexter.base_url") == null) {
            try {
                SmsService service = new SmsService(0);
                System.setProperty("multitexter.base_url", "http://127.0.0.1:" + service.port() + SmsService.PATH);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The intent that a launcher sends to start the app, from its manifest. */
    static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static Navigation start() {
        return Robolectric.buildActivity(Navigation.class, launcher()).setup().get();
    }

    static void open(Navigation navigation, int menuId) {
        shadowOf(navigation).clickMenuItem(menuId);
        idle();
    }

    static Fragment screen(Navigation navigation) {
        return navigation.getSupportFragmentManager().findFragmentById(R.id.placeholder);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, as a Volley answer arrives from another thread. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for a MaterialDialog and returns its title and content. */
    static String awaitMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String text = dialog.getTitleView().getText() + ": " + dialog.getContentView().getText();
        dialog.dismiss();
        return text;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Navigation navigation) {
        return screen(navigation).getView().findViewById(R.id.recycler_view);
    }

    /** The list of the screen shown, once its first rows have arrived. */
    static RecyclerView loaded(Navigation navigation) {
        waitFor(() -> list(navigation).getAdapter().getItemCount() > 0);
        return list(navigation);
    }

    /** The row view of an item, after laying the list out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

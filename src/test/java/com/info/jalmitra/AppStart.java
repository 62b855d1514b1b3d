package com.info.jalmitra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test (surefire's default names leave it out): opens the launcher
 * activity that the manifest names, as a phone would, against the server that jalmitra.server
 * names (the stand-in stubs/ApiServer.java on port 8099 unless told otherwise), and prints the
 * texts the screen shows. Run by name: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        if (System.getProperty("jalmitra.server") == null)
            System.setProperty("jalmitra.server", "http://127.0.0.1:8099/");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        long settle = System.currentTimeMillis() + 2000;
        ServerRule.waitFor(() -> System.currentTimeMillis() > settle);

        System.out.println("Server: " + System.getProperty("jalmitra.server"));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0)
                System.out.println("  " + text.getText());
            else if (text.getHint() != null)
                System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
